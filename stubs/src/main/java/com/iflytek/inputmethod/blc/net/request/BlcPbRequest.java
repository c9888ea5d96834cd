package com.iflytek.inputmethod.blc.net.request;

import com.iflytek.common.lib.net.request.NetRequest;
import com.iflytek.inputmethod.blc.net.listener.RequestListener;

/**
 * Stand-in for the host's operation request: where it goes, its body and who hears the answer.
 */
public class BlcPbRequest {
    public final RequestListener<?> listener;
    public final String url;
    public final Object body;
    public final NetRequest.RequestType method;

    BlcPbRequest(Builder builder) {
        listener = builder.listener;
        url = builder.url;
        body = builder.body;
        method = builder.method;
    }

    public static class Builder {
        RequestListener<?> listener;
        String url;
        Object body;
        NetRequest.RequestType method = NetRequest.RequestType.GET;

        public Builder listener(RequestListener<?> listener) {
            this.listener = listener;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder operionType(int type) {
            return this;
        }

        public Builder version(String version) {
            return this;
        }

        public Builder cmd(String cmd) {
            return this;
        }

        public Builder body(Object body) {
            this.body = body;
            return this;
        }

        public Builder method(NetRequest.RequestType method) {
            this.method = method;
            return this;
        }

        public BlcPbRequest build() {
            return new BlcPbRequest(this);
        }
    }
}

package com.iflytek.inputmethod.blc.net.manager;

import com.google.gson.Gson;
import com.iflytek.common.lib.net.exception.FlyNetException;
import com.iflytek.common.lib.net.request.NetRequest;
import com.iflytek.inputmethod.blc.net.listener.RequestListener;
import com.iflytek.inputmethod.blc.net.request.BlcPbRequest;
import com.iflytek.sdk.thread.AsyncExecutor;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the host's request queue: fetches the request's url on a thread of its own (POSTing
 * the body as JSON to an http address), reads the answer as JSON of the listener's message type
 * and answers through the listener.
 */
public class RequestManager {
    private static final AtomicLong seq = new AtomicLong();

    public static long addRequest(final BlcPbRequest request) {
        final long id = seq.incrementAndGet();
        AsyncExecutor.execute(new Runnable() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public void run() {
                RequestListener listener = request.listener;
                try {
                    URLConnection connection = new URL(request.url).openConnection();
                    Gson gson = new Gson();
                    if (connection instanceof HttpURLConnection && request.method == NetRequest.RequestType.POST) {
                        ((HttpURLConnection) connection).setRequestMethod("POST");
                        connection.setDoOutput(true);
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(gson.toJson(request.body).getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    Object answer;
                    try (InputStream in = connection.getInputStream()) {
                        answer = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), messageType(listener));
                    }
                    listener.onSuccess(answer, id);
                } catch (Exception e) {
                    listener.onError(new FlyNetException(e), id);
                }
                listener.onComplete(id);
            }
        });
        return id;
    }

    private static Type messageType(RequestListener<?> listener) {
        for (Type type : listener.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == RequestListener.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }
}

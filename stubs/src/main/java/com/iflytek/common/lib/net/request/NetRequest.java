package com.iflytek.common.lib.net.request;

/**
 * Stand-in for the host's request kinds.
 */
public class NetRequest {
    public enum RequestType {
        GET, POST
    }
}

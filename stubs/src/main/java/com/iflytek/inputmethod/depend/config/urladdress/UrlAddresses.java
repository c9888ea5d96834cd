package com.iflytek.inputmethod.depend.config.urladdress;

/**
 * Stand-in for the host's server address book: the address of each named service is the system
 * property "url." + name.
 */
public class UrlAddresses {
    public static String getUrlNonblocking(String name) {
        return System.getProperty("url." + name);
    }
}

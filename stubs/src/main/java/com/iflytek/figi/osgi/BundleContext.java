package com.iflytek.figi.osgi;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's bundle context: hands the bundle the app context and keeps the services
 * it publishes, by name, for the host's side.
 */
public class BundleContext {
    private final Context appContext;
    private final Map<String, Object> services = new HashMap<>();

    public BundleContext(Context appContext) {
        this.appContext = appContext;
    }

    public Context getBundleAppContext(Object activator) {
        return appContext;
    }

    public synchronized void publishService(String name, Object service) {
        services.put(name, service);
    }

    public synchronized void removeService(String name) {
        services.remove(name);
    }

    public synchronized Object getService(String name) {
        return services.get(name);
    }
}

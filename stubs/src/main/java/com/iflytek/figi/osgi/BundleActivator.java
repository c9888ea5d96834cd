package com.iflytek.figi.osgi;

/**
 * Stand-in for the host's bundle framework: the entry point the host calls when it starts or
 * stops a bundle.
 */
public interface BundleActivator {
    void start(BundleContext context);

    void stop(BundleContext context);
}

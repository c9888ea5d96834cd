/*
 * Plugs the recognizer into the bundle framework. start stores the bundle's app context and
 * publishes a binder stub under the OnMMrecRecognizer name, and stop withdraws it. Every call to
 * the stub goes to a RecognizerDelegate, which keeps the recognizer and the listener in this
 * object's fields.
 */
package com.iflytek.inputmethod.mmrec;

import android.content.Context;

import com.iflytek.figi.osgi.BundleActivator;
import com.iflytek.figi.osgi.BundleContext;
import com.iflytek.inputmethod.depend.input.aitalk.interfaces.IAitalkListener;
import com.iflytek.inputmethod.depend.input.aitalk.services.OnMMrecRecognizer;

public class BundleActivatorImpl implements BundleActivator
{
    /**
     * Null until RecognizerDelegate.createEngine or initEngine creates it.
     */
    MMrecRecognizer recognizer;
    IAitalkListener listener;
    Context appContext;

    private OnMMrecRecognizer recognizerService = new RecognizerDelegate(this);

    @Override
    public void start(BundleContext bundleContext)
    {
        // Must run before any recognizer is created, because the delegate hands this context to
        // it.
        appContext = bundleContext.getBundleAppContext(this);
        bundleContext.publishService(OnMMrecRecognizer.class.getName(),
                new OnMMrecRecognizer.Wrapper(new IMMrecRecognizerStub(recognizerService), OnMMrecRecognizer.class.getName()));
    }

    @Override
    public void stop(BundleContext bundleContext)
    {
        bundleContext.removeService(OnMMrecRecognizer.class.getName());
    }
}

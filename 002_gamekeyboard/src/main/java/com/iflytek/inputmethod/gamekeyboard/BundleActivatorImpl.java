/*
 * When the bundle starts, it creates one game-keyboard object and publishes it under two service
 * names: directly as IGameKeyboard, and wrapped in the binder stub as IRemoteGameKeyboard. When
 * the bundle stops, it removes both names before recycling that object and clearing the field, so
 * a second stop recycles nothing.
 */
package com.iflytek.inputmethod.gamekeyboard;

import android.content.Context;

import com.iflytek.common.util.log.Logging;
import com.iflytek.figi.osgi.BundleActivator;
import com.iflytek.figi.osgi.BundleContext;
import com.iflytek.inputmethod.depend.input.gamekeyboard.IGameKeyboard;
import com.iflytek.inputmethod.depend.input.gamekeyboard.IRemoteGameKeyboard;

public class BundleActivatorImpl implements BundleActivator {
    private IGameKeyboard gameKeyboard;

    public void start(BundleContext bundleContext) {
        Context context = bundleContext.getBundleAppContext(this);
        gameKeyboard = new ListPanelSwitcher(context);
        if (Logging.isDebugLogging()) {
            Logging.e("TAG","ready to publish magic keyboard service");
        }
        bundleContext.publishService(IGameKeyboard.class.getName(), gameKeyboard);

        // The stub delegates to the same instance, so both published services act on one object.
        IRemoteGameKeyboard.Wrapper remoteGameKeyboard = new IRemoteGameKeyboard.Wrapper(new IRemoteGameKBStub(gameKeyboard), IRemoteGameKeyboard.class.getName());
        bundleContext.publishService(IRemoteGameKeyboard.class.getName(), remoteGameKeyboard);
    }

    public void stop(BundleContext bundleContext) {
        bundleContext.removeService(IGameKeyboard.class.getName());
        bundleContext.removeService(IRemoteGameKeyboard.class.getName());
        if (gameKeyboard != null) {
            gameKeyboard.recycle();
        }
        gameKeyboard = null;
    }
}

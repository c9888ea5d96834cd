package com.iflytek.inputmethod.depend.input.gamekeyboard;

import android.os.IBinder;

/**
 * Stand-in for the host's remote game keyboard service; Wrapper is what a bundle publishes,
 * keeping the binder for the host.
 */
public interface IRemoteGameKeyboard {
    class Wrapper {
        private final IGameKeyboardBinder.Stub binder;

        public Wrapper(IGameKeyboardBinder.Stub binder, String name) {
            this.binder = binder;
        }

        public IBinder getBinder() {
            return binder;
        }
    }
}

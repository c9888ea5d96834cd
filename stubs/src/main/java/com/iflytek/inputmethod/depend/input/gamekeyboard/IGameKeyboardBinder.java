package com.iflytek.inputmethod.depend.input.gamekeyboard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.iflytek.inputmethod.depend.input.gamekeyboard.entities.GamePhraseData;

import java.util.List;

/**
 * Stand-in for the host's AIDL interface for phrase import and export from another process; Stub
 * is the local binder a bundle extends.
 */
public interface IGameKeyboardBinder extends IInterface {
    void getPhraseData(IPhraseLoadListener cb);

    void setPhraseData(List<GamePhraseData> phraseDatas);

    boolean exportPhraseDataToJSON(List<GamePhraseData> datas, String path);

    boolean importPhraseDataFromJSON(String path);

    /**
     * Unlike an AIDL-generated Stub, this has no onTransact or proxy, so asInterface gives null
     * for another process's binder.
     */
    abstract class Stub extends Binder implements IGameKeyboardBinder {
        private static final String DESCRIPTOR = "com.iflytek.inputmethod.depend.input.gamekeyboard.IGameKeyboardBinder";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGameKeyboardBinder asInterface(IBinder binder) {
            return binder == null ? null : (IGameKeyboardBinder) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

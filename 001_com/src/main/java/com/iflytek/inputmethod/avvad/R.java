package com.iflytek.inputmethod.avvad;

public final class R {
    private R() {
        //Do nothing
    }

    public static final class string {
        private string(){

        }

        public static final int permission_reject = 0x76020000;
    }
}

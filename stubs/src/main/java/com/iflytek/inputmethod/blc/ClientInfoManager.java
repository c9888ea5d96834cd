package com.iflytek.inputmethod.blc;

import com.iflytek.inputmethod.blc.pb.nano.CommonProtos;

/**
 * Plain stand-in for the host's client information.
 */
public class ClientInfoManager {
    private static final ClientInfoManager instance = new ClientInfoManager();

    public static ClientInfoManager getInstance() {
        return instance;
    }

    public CommonProtos.CommonRequest getCommonProtos() {
        return new CommonProtos.CommonRequest();
    }
}

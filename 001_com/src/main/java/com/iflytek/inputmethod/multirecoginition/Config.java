/*
 * Holds the AVAD resource file name and the AVAD configuration file name, and switches debug and
 * dump flags through static setters on AVVadLogger, so those flags are shared by every Config in
 * the process. Each flag setter returns this, so calls can be chained after the constructor.
 * Enabling any flag other than logging and desocket also creates the H264PATH directory if it is
 * missing.
 */
package com.iflytek.inputmethod.multirecoginition;

import com.iflytek.common.util.io.FileUtils;
import com.iflytek.inputmethod.avvad.utils.AVVadLogger;

import java.io.File;

/**
 * AvAd 资源文件和前配置文件
 *
 */
public class Config {

    /**
     * 带两个参数，一个是AVAD RES资源的文件名,还有就是AVAD CFG 配置文件
     */
    private String mAVAD_RES = "";
    private String mAVAD_CFG = "";

    /**
     * Stores both strings as given, with no checks, so the empty-string field defaults are always
     * replaced here.
     */
    public Config(String AVAD_RES, String AVAD_CFG) {
        mAVAD_RES = AVAD_RES;
        mAVAD_CFG = AVAD_CFG;
    }

    public String getAVAD_RES() {
        return mAVAD_RES;
    }

    public String getAVAD_CFG() {
        return mAVAD_CFG;
    }

    public Config setLoggingEnabled(boolean enabled) {
        AVVadLogger.setDebugLogging(enabled);
        return this;
    }

    public Config setDeOpusPcm(boolean enabled) {
        AVVadLogger.setmDeOpusPcm(enabled);
        if (enabled) {
            checkPathExits();
        }
        return this;
    }

    public Config setDeAvadINPcm(boolean enabled) {
        AVVadLogger.setmDeAvadINPcm(enabled);
        if (enabled) {
            checkPathExits();
        }
        return this;
    }

    public Config setDeAvadOutPcm(boolean enabled) {
        AVVadLogger.setmDeAvadOutPcm(enabled);
        if (enabled) {
            checkPathExits();
        }
        return this;
    }

    public Config setDeH264(boolean enabled) {
        AVVadLogger.setmDeH264(enabled);
        if (enabled) {
            checkPathExits();
        }
        return this;
    }

    /**
     * Reads MMRecConstantManager.H264PATH when it runs, so a path changed beforehand is the one
     * created. The directory is created only when missing, so enabling several flags creates it at
     * most once.
     */
    private void checkPathExits() {
        File file = new File(MMRecConstantManager.H264PATH);
        if (!file.exists()) {
            FileUtils.createNewFileDir(MMRecConstantManager.H264PATH);
        }
    }

    public Config setRGB(boolean enabled) {
        AVVadLogger.setmRGB(enabled);
        if (enabled) {
            checkPathExits();
        }
        return this;
    }

    public Config setNV21(boolean enabled) {
        AVVadLogger.setmNV12(enabled);
        if (enabled) {
            checkPathExits();
        }
        return this;
    }

    public Config setAVAVAD(boolean enabled) {
        AVVadLogger.setmAVAVAD(enabled);
        if (enabled) {
            checkPathExits();
        }
        return this;
    }

    public Config setDesocket(boolean enabled) {
        AVVadLogger.setmDesocket(enabled);
        return this;
    }
}

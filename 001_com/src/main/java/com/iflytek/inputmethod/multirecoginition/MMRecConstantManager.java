/*
 * Gathers the shared constants of multimodal recognition: frame status codes 0 to 3, result status
 * codes 0 to 2, append and replace markers, thread names, log tags, and the fixed 112 by 112 image
 * size that ImageUtils uses to size its buffers. A few fields are public static and writable: the
 * rotated camera width and height, the dump folders and the H.264 frame size. Any caller can
 * change these, and the change applies to the whole process.
 */
package com.iflytek.inputmethod.multirecoginition;

import android.os.Environment;

import java.io.File;

public class MMRecConstantManager {

    /**
     * 第一次FrameImage
     */
    public static final int FRAME_STATUS_FIRST = 0;
    /**
     * 第一次FrameImage后续数据
     */
    public static final int FRAME_STATUS_CONTINUE = 1;
    /**
     * 第一次FrameImage尾帧数据
     */
    public static final int FRAME_STATUS_LAST = 2;
    /**
     * 停止
     */
    public static final int FRAME_STATUS_STOP = 3;

    /**
     * result status
     */
    public static final String STATUS = "status";


    /**
     * 快速结果返回（avad 唤醒到第一次的结果）
     */
    public static final int RESULT_STATUS_QUICK = 0;
    /**
     * 暂停结果返回（第二次结果 ）
     */
    public static final int RESULT_STATUS_PAUSE = 1;
    /**
     * 最终结果返回
     */
    public static final int RESULT_STATUS_END = 2;
    /**
     * 追加数据
     */
    public static final String PGS_A = "apd";

    /**
     * 替换数据
     */
    public static final String PGS_R = "rpl";

    /**
     * SID的key，key="clientsid" value=sid
     */
    public static final String SID = "clientsid";

    /**
     * rgb 宽
     */
    public static final int BGRIMAGE_WIDTH = 112;
    /**
     * rgb 高
     */
    public static final int BGRIMAGE_HEIGHT = 112;

    /***
     * 线程名
     */
    public static final String MMREC = "mmrec";

    /**
     * 多模识别sdk
     */
    public static final String SREC = "srec";

    /**
     * avad 线程名
     */
    public static final String AV_THREAD = "avthread";

    /***
     * fuction name
     */
    public static final String FUNSTART = "fun####start";
    /**
     * FUNSTOP and FUNCOST follow the same fun#### pattern as FUNSTART; RecordUtil passes FUNSTART
     * and FUNAVAD to AVVadLogger.d as log tags.
     */
    public static final String FUNSTOP = "fun####stop";
    public static final String FUNCOST = "fun####cost";
    /**
     * fuction name
     */
    public static final String FUNSOCKET = "fun####socket";
    /**
     * fuction name
     */
    public static final String FUNAVAD = "fun####avad";

    /**
     * 摄像头旋转后的宽高
     */
    public static int mMCAMERA_ROTATEDW = 240;
    public static int mMCAMERA_ROTATEDH = 320;
    /**
     * Built once, when the class loads, from the external storage root, and ends in a slash. It is
     * not final, so a value assigned later is the one that Config.checkPathExits creates.
     */
    public static String H264PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/iflytek/h264/";
    public static String path = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator
            + "iflytek" + File.separator;

    /**
     * Defaults to 112, matching BGRIMAGE_WIDTH and BGRIMAGE_HEIGHT; setH264WH accepts any int
     * without a range check.
     */
    private static int mH264WH = 112;

    public static int getH264WH() {
        return mH264WH;
    }

    public static void setH264WH(int h264WH) {
        mH264WH = h264WH;
    }

    public static void setMCAMERA_ROTATEDW(int anInt) {
        mMCAMERA_ROTATEDW = anInt;
    }

    public static void setMCAMERA_ROTATEDH(int anInt) {
        mMCAMERA_ROTATEDH = anInt;
    }


}

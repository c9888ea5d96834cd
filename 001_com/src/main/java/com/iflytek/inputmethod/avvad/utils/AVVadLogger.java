/*
 * Keeps process-wide static switches for debug logging and for several data-dump kinds, and wraps
 * android.util.Log. Each v/d/i/w/e wrapper logs only while setDebugLogging(true) is in effect.
 * Otherwise it returns 0 without calling Log; when enabled it returns Log's own result. Tags come
 * from getTag, which joins a fixed prefix, a prefix that can be set once, the caller's tag and the
 * calling thread's name. The dump flags are only stored and read here; this class does not act on
 * them.
 */
package com.iflytek.inputmethod.avvad.utils;

public class AVVadLogger {
    protected volatile static boolean mLoggingEnabled;
    /**
     * Unlike the other flags this one is not volatile, so Java gives no cross-thread visibility
     * guarantee for its writes.
     */
    private static boolean mDeAvadINPcm;
    protected volatile static boolean mDeAvadPcm;
    protected volatile static boolean mDeOpusPcm;
    protected volatile static boolean mDeH264;
    protected volatile static boolean mRGB;
    protected volatile static boolean mNV12;
    protected volatile static boolean mAVAVAD;
    protected volatile static boolean mDesocket;



    private final static String PRE_TAG = "SDK_";
    /**
     * Starts equal to PRE_TAG; setPreTag compares against that value to tell whether the prefix
     * has been replaced yet.
     */
    private static String mPreTag = PRE_TAG;
    public static boolean ismDeAvadINPcm() {return mDeAvadINPcm;}
    public static void setmDeAvadINPcm(boolean mDeAvadINPcm) {AVVadLogger.mDeAvadINPcm = mDeAvadINPcm;}
    /**
     * The accessor names say Out, but this pair reads and writes mDeAvadPcm.
     */
    public static boolean ismDeAvadOutPcm() {
        return mDeAvadPcm;
    }
    public static void setmDeAvadOutPcm(boolean mDeAvadPcm) {
        AVVadLogger.mDeAvadPcm = mDeAvadPcm;
    }
    public static boolean ismDeOpusPcm() {
        return mDeOpusPcm;
    }

    public static void setmDeOpusPcm(boolean deopusPcm) {
        mDeOpusPcm = deopusPcm;
    }

    public static boolean ismDeH264() {
        return mDeH264;
    }

    public static void setmDeH264(boolean deH264) {
        mDeH264 = deH264;
    }

    public static boolean ismRGB() {
        return mRGB;
    }

    public static void setmRGB(boolean mRGB) {
        AVVadLogger.mRGB = mRGB;
    }

    public static boolean ismNV12() {
        return mNV12;
    }

    public static void setmNV12(boolean mNV12) {
        AVVadLogger.mNV12 = mNV12;
    }

    public static boolean ismAVAVAD() {return mAVAVAD;}
    public static void setmAVAVAD(boolean AVAVAD) {
        AVVadLogger.mAVAVAD = AVAVAD;
    }

    public static boolean ismDesocket() {
        return mDesocket;
    }

    public static void setmDesocket(boolean desocket) {
        mDesocket = desocket;
    }

    /**
     * 设置日志标签前缀(只允许设置一次)
     */
    public static void setPreTag(String tag) {
        //只允许设置一次
        if (null != tag && tag.length() > 0 && PRE_TAG.equals(mPreTag)) {
            // Only the first non-empty tag is accepted; later calls, null and empty tags are
            // ignored. A tag equal to "SDK_" leaves the prefix looking unset, so a later call can
            // still replace it.
            mPreTag = tag;
        }
    }

    /**
     * 是否开启debug模式.
     * <p>debug模式下会输入程序执行的一些详细信息</p>
     *
     * @param enable true开启,false关闭
     */
    public static void setDebugLogging(boolean enable) {
        // The field is volatile, so a toggle made on one thread is seen by logging calls on other
        // threads.
        mLoggingEnabled = enable;
    }

    public static boolean isDebugLogging() {
        return mLoggingEnabled;
    }

    public static int v(String tag, String msg) {
        return mLoggingEnabled ? android.util.Log.v(getTag(tag), msg) : 0;
    }

    public static int v(String tag, String msg, Throwable tr) {
        return mLoggingEnabled ? android.util.Log.v(getTag(tag), msg, tr) : 0;
    }

    public static int d(String tag, String msg) {
        return mLoggingEnabled ? android.util.Log.d(getTag(tag), msg) : 0;
    }

    public static int d(String tag, String msg, Throwable tr) {
        return mLoggingEnabled ? android.util.Log.d(getTag(tag), msg, tr) : 0;
    }

    public static int i(String tag, String msg) {
        return mLoggingEnabled ? android.util.Log.i(getTag(tag), msg) : 0;
    }

    public static int i(String tag, String msg, Throwable tr) {
        return mLoggingEnabled ? android.util.Log.i(getTag(tag), msg, tr) : 0;
    }

    public static int w(String tag, String msg) {
        return mLoggingEnabled ? android.util.Log.w(getTag(tag), msg) : 0;
    }

    public static int w(String tag, String msg, Throwable tr) {
        return mLoggingEnabled ? android.util.Log.w(getTag(tag), msg, tr) : 0;
    }

    public static int w(String tag, Throwable tr) {
        // Logs only the throwable, with no message.
        return mLoggingEnabled ? android.util.Log.w(getTag(tag), tr) : 0;
    }

    public static int e(String tag, String msg) {
        return mLoggingEnabled ? android.util.Log.e(getTag(tag), msg) : 0;
    }

    public static int e(String tag, String msg, Throwable tr) {
        return mLoggingEnabled ? android.util.Log.e(getTag(tag), msg, tr) : 0;
    }

    public static String getTag(String tag) {
        // With prefix AVVad_ and tag Cam on thread main this gives IFLY_AVVad_Cam[main]. The
        // thread name is read on every call, so the same tag differs between threads.
        return "IFLY_" + mPreTag + tag + "[" + Thread.currentThread().getName() + "]";
    }

}

package example.sszpf.x264;

public class x264sdk {

    static {
        // Loads the native encoder once, when the class initializes; the native methods fail to
        // link without it.
        System.loadLibrary("x264encoder");
    }

    /**
     * @param W         宽
     * @param H         高
     * @param fps       帧率
     * @param bit_pers_second   码率
     */
    public native void initX264Encode(int W, int H, int fps, int bit_pers_second);

    /**
     * Takes only a length and timestamp, so the frame data must reach the native side some other
     * way.
     */
    public native int encoderH264(int nlen, long pts);

    public native void CloseX264Encode();
}

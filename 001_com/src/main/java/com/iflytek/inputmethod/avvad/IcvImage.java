package com.iflytek.inputmethod.avvad;

import java.util.Arrays;

public class IcvImage {
    public static final int ICV_PIX_FMT_DEFAULT     = 0;
    public static final int ICV_PIX_FMT_GRAY8       = 1;         ///< Y    8  bits  
    public static final int ICV_PIX_FMT_RGB888      = 2;         ///< R    8  bits  G    8  bits  B    8  bits
    public static final int ICV_PIX_FMT_BGR888      = 3;         ///< B    8  bits  G    8  bits  R    8  bits
    public static final int ICV_PIX_FMT_RGBA8888    = 4;         ///< R    8  bits  G    8  bits  B    8  bits  A 8 bits
    public static final int ICV_PIX_FMT_BGRA8888    = 5;         ///< B    8  bits  G    8  bits  R    8  bits  A 8 bits
    public static final int ICV_PIX_FMT_NV21        = 6;         ///< Y plane, interleaved VU
    public byte[] data;
    public int format;
    public int width;
    public int height;
    public int step;
    public int status;

    public boolean hasFace;  		//是否有脸
    public boolean hasFaceMask;  	//是否有口罩


    /**
     * status is not a parameter and stays 0 until assigned directly.
     */
    public IcvImage(byte[] data, int format, int width, int height, int step, boolean hasFace, boolean hasFaceMask){
        this.data = data;
        this.format = format;
        this.width = width;
        this.height = height;
        this.step = step;

        this.hasFace = hasFace;
        this.hasFaceMask = hasFaceMask;

    }

    public int getFormat() {
        return format;
    }

    @Override
    public String toString() {
        // Arrays.toString prints every pixel byte; a 640x480 frame yields hundreds of thousands of
        // numbers, so avoid this on hot paths.
        return "IcvImage{" +
                "data=" + Arrays.toString(data) +
                ", format=" + format +
                ", width=" + width +
                ", height=" + height +
                ", step=" + step +
                ", status=" + status +
                '}';
    }
}

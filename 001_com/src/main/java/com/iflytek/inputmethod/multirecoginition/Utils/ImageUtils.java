/*
 * Converts pixels between packed three-byte RGB and the semi-planar YUV 4:2:0 layouts NV21 and
 * NV12, and rotates semi-planar frames by 90 degrees. Each YUV output has a luma plane of width
 * times height bytes followed by one interleaved chroma plane half that size, so a 112 by 112
 * frame takes 18816 bytes. convertRGB2Nv12 feeds the byte-based encodeYUV420SP, which writes V
 * before U, into nv21ToNv12, which swaps each pair; getNV21 drives the int-based overload from a
 * Bitmap. For the in-place methods, the caller allocates and sizes the output arrays.
 */
package com.iflytek.inputmethod.multirecoginition.Utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.iflytek.inputmethod.multirecoginition.MMRecConstantManager;

public class ImageUtils {
    private static byte[] mEmptyImageData = null;

    /**
     * Synchronized, so concurrent first calls build the cached frame only once. A black ARGB pixel
     * gives R, G and B bytes of zero, so the result is 112*112*3 = 37632 zero bytes; every caller
     * gets this same array, so writing into it changes it for all of them.
     */
    public synchronized static byte[] createPureImage() {
        if (mEmptyImageData == null) {
            Bitmap rgbBitmap = Bitmap.createBitmap(MMRecConstantManager.BGRIMAGE_WIDTH, MMRecConstantManager.BGRIMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
            rgbBitmap.eraseColor(Color.parseColor("#000000"));
            mEmptyImageData = ImageUtils.bitmap2RGBData(rgbBitmap, MMRecConstantManager.BGRIMAGE_WIDTH, MMRecConstantManager.BGRIMAGE_HEIGHT);
        }
        return mEmptyImageData;
    }

    /**
     * Reads w*h ARGB ints from the bitmap and writes three bytes per pixel in R, G, B order,
     * dropping alpha; for example, 0xFF102030 becomes 0x10, 0x20, 0x30. The bitmap must be at
     * least w by h.
     */
    public static byte[] bitmap2RGBData(Bitmap bmp, int w, int h) {
        int[] arrPix = new int[w * h];
        byte[] arrRGB = new byte[w * h * 3];
        bmp.getPixels(arrPix, 0, w, 0, 0, w, h);
        int pixR;
        int pixG;
        int pixB;
        int pix = 0;
        for (int i = 0; i < arrPix.length; i++) {
            pix = arrPix[i];
            pixR = ((pix >> 16) & 255);
            pixG = ((pix >> 8) & 255);
            pixB = (pix & 255);
            arrRGB[i * 3] = (byte) (pixR);
            arrRGB[i * 3 + 1] = (byte) (pixG);
            arrRGB[i * 3 + 2] = (byte) (pixB);
        }
        return arrRGB;
    }

    /**
     * 图像逆时针旋转90度
     *
     * @param decodeData 要旋转的nv12数组
     * @param encodeData 旋转后得到的nv12数组
     * @param h
     * @param w
     */
    public static void YUV420spRotate90Anticlockwise(byte[] decodeData, byte[] encodeData, int h, int w) {
        // Treats the source as w rows of h bytes each: output row i is source column h-1-i read
        // from top to bottom, which gives h rows of w bytes. With h=3, w=2 and luma rows abc and
        // def, the output rows are cf, be and ad.
        int wh = h * w;
        int encodeIndex = 0;
        for (int i = 0; i < h; i++) {
            int data_index = h - 1;
            for (int j = 0; j < w; j++) {
                encodeData[encodeIndex++] = decodeData[data_index - i];
                data_index += h;
            }
        }
        // The chroma plane starts at wh and holds w/2 rows of h bytes. For each even i, the pair
        // at byte columns h-2-i and h-1-i is taken from every chroma row, keeping the order inside
        // the pair, which yields h/2 rows of w bytes. h must be even for the pairs to line up.
        for (int i = 0; i < h; i += 2) {
            int data_index = h - 1 + wh;
            for (int j = 0; j < w / 2; j++) {
                encodeData[encodeIndex + 0] = decodeData[data_index - i - 1];
                encodeData[encodeIndex + 1] = decodeData[data_index - i];
                encodeIndex = encodeIndex + 2;
                data_index = data_index + h;
            }
        }
    }

    /**
     * 将NV21转化为NV12
     *
     * @param nv21
     * @param nv12
     */
    public static void nv21ToNv12(byte[] nv21, byte[] nv12, int w, int h) {

        // Returns without writing when either array is null. Luma is copied unchanged, then each
        // two-byte chroma pair is swapped: with frameSize 12544, nv12[12544] gets nv21[12545] and
        // nv12[12545] gets nv21[12544]. Both arrays need w*h*3/2 bytes.
        if (nv21 == null || nv12 == null)
            return;
        int frameSize = w * h;

        System.arraycopy(nv21, 0, nv12, 0, frameSize);
        for (int i = 0; i < frameSize; i++) {
            nv12[i] = nv21[i];
        }

        for (int j = 0; j < frameSize / 2; j += 2) {
            nv12[frameSize + j + 1] = nv21[j + frameSize];
        }

        for (int j = 0; j < frameSize / 2; j += 2) {
            nv12[frameSize + j] = nv21[j + frameSize + 1];
        }

    }

    /**
     * Expects at least 37632 input bytes. Encodes into an 18816-byte buffer with V first in each
     * chroma pair, then copies that into a second buffer with every pair swapped so U comes first;
     * each call returns a new array.
     */
    public static byte[] convertRGB2Nv12(byte[] arrRGB) {
        byte[] yuv420sp = new byte[MMRecConstantManager.BGRIMAGE_WIDTH * MMRecConstantManager.BGRIMAGE_HEIGHT * 3 / 2];
        encodeYUV420SP(arrRGB, yuv420sp, MMRecConstantManager.BGRIMAGE_WIDTH, MMRecConstantManager.BGRIMAGE_HEIGHT);
        byte[] newyuv420sp = new byte[yuv420sp.length];
        nv21ToNv12(yuv420sp, newyuv420sp, MMRecConstantManager.BGRIMAGE_WIDTH, MMRecConstantManager.BGRIMAGE_HEIGHT);
        return newyuv420sp;
    }

    /**
     * 将RGB 转变为NV12
     *
     * @param argb
     * @param yuv420sp
     * @param w
     * @param h
     */
    public static void encodeYUV420SP(byte[] argb, byte[] yuv420sp, int w, int h) {

        // The packing below puts the byte at offset 2 under the mask named R, offset 1 under G and
        // offset 0 under B, so the weights 66, 129 and 25 apply to offsets 2, 1 and 0. yuv420sp
        // needs w*h*3/2 bytes.
        final int frameSize = w * h;
        int[] rgba = new int[w * h];
        int a = 0;

        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                a = 0xFF;
                a = a & 0xFF;

                // Builds 0xFF in the top byte, then the bytes at offsets 2, 1 and 0, each read
                // unsigned.
                rgba[i * w + j] = a << 8;

                rgba[i * w + j] = rgba[i * w + j] + (argb[3 * (i * w + j) + 2] & 0xFF);
                //0,3,6
                rgba[i * w + j] = rgba[i * w + j] << 8;
                rgba[i * w + j] = rgba[i * w + j] + (argb[3 * (i * w + j) + 1] & 0xFF);
                //1,4,7
                rgba[i * w + j] = rgba[i * w + j] << 8;
                rgba[i * w + j] = rgba[i * w + j] + (argb[3 * (i * w + j)] & 0xFF);
                //2,5,8

            }
        }


        final int R = (0xFF0000);
        final int G = (0x00FF00);
        final int B = (0x0000FF);

        final int YRGB_RY = (66);
        final int YRGB_GY = (129);
        final int YRGB_BY = (25);
        // 128不能取反
        final int YRGB_Y = (128) + (16 << 8);
        final int UR = (-38);
        final int UG = (-74);
        final int UB = (112);
        final int U_RGB_U = (128) + (128 << 8);
        final int VR = (112);
        final int VG = (-94);
        final int VB = (-18);
        final int V_RGB_V = (128) + (128 << 8);
        int index = 0;
        int UVIindex = frameSize;

        for(int j=0; j<h; j++)
        {
            for(int i=0; i<w; i++)
            {
                // 偶数行的偶数位置像素同时存v和u
                int Y = (rgba[index] & R) >> 16;
                int U = (rgba[index] & G) >> 8;
                int V = (rgba[index] & B) >> 0;
                // Despite their names, Y, U and V here hold the three colour channels. The
                // constants are the integer studio-range BT.601 coefficients scaled by 256: black
                // gives y = (128 + 4096) >> 8 = 16 and u = v = (128 + 32768) >> 8 = 128, while
                // white gives y = (255*220 + 4224) >> 8 = 235.
                int y = ((Y * YRGB_RY + U * YRGB_GY + V * YRGB_BY
                        + YRGB_Y) >> 8) ;
                int u = ((Y * UR + U * UG + V * UB
                        + U_RGB_U) >> 8);
                int v = ((Y * VR + U * VG + V * VB
                        + V_RGB_V) >> 8);

                int ty = y;
                int tu = u;
                int tv = v;
                yuv420sp[index] = (byte) ((ty < 0) ? 0 : ((ty > 255) ? 255:ty));

                // One V-then-U pair is written per 2x2 block. With an even w, the parity of index
                // equals the column parity, so a 112-wide frame gets 56 pairs on each of 56 even
                // rows, 6272 bytes in all, which fills the chroma plane exactly.
                if(j%2==0&&index%2==0)
                {
                    yuv420sp[UVIindex++] = (byte)((tv < 0) ? 0 : ((tv > 255) ? 255 : tv));
                    yuv420sp[UVIindex++] = (byte)((tu < 0) ? 0 : ((tu > 255) ? 255 : tu));
                }
                index++;


            }
        }


    }

    /**
     * Same conversion for packed ARGB ints from Bitmap.getPixels, where the masks pick out red,
     * green and blue; alpha is ignored, and chroma pairs again go V then U.
     */
    static void encodeYUV420SP(byte[] yuv420s, int[] rgba, int width,
                               int height) {
        final int frameSize = width * height;

        final int R = (0xFF0000);
        final int G = (0x00FF00);
        final int B = (0x0000FF);

        final int YRGB_RY = (66);
        final int YRGB_GY = (129);
        final int YRGB_BY = (25);
        final int YRGB_Y = (128) + (16 << 8);
        final int YRGB_U = (128) + (128 << 8);
        final int UR = (-38);
        final int UG = (-74);
        final int UB = (112);
        final int VR = (112);
        final int VG = (-94);
        final int VB = (-18);
        final int V_RGB_V = (128) + (128 << 8);
        int index = 0;
        int UVIindex = frameSize;

        for (int i = 0; i < height; ++i) {
            for (int j = 0; j < width; ++j) {
                // 偶数行的偶数位置像素同时存v和u
                int Y = (rgba[index] & R) >> 16;
                int U = (rgba[index] & G) >> 8;
                int V = (rgba[index] & B) >> 0;

                int y = ((Y * YRGB_RY + U * YRGB_GY + V
                        * YRGB_BY + YRGB_Y) >> 8);
                int u = ((Y * UR + U * UG + V * UB + YRGB_U) >> 8);
                int v = ((Y * VR + U * VG + V * VB + V_RGB_V) >> 8);
                int ty = y;
                int tu = u;
                int tv = v;
                yuv420s[index] = (byte) ((ty < 0) ? 0 : ((ty > 255) ? 255
                        : ty));

                if (i % 2 == 0 && index % 2 == 0) {
                    yuv420s[UVIindex++] = (byte) ((tv < 0) ? 0
                            : ((tv > 255) ? 255 : tv));

                    yuv420s[UVIindex++] = (byte) ((tu < 0) ? 0
                            : ((tu > 255) ? 255 : tu));

                }
                index++;

            }
        }

    }

    /**
     * Encodes inputWidth by inputHeight pixels into a new NV21 array of w*h*3/2 bytes, then
     * recycles the bitmap, so the caller must not use it afterwards.
     */
    static byte[] getNV21(int inputWidth, int inputHeight, Bitmap scaled) {

        int[] argb = new int[inputWidth * inputHeight];

        scaled.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);

        byte[] yuv = new byte[inputWidth * inputHeight * 3 / 2];
        encodeYUV420SP(yuv, argb, inputWidth, inputHeight);

        scaled.recycle();

        return yuv;
    }


    /**
     * Copies rgb into bgrdata with the rows reversed, then walks bgrdata from its last row and
     * last column backward, so the output keeps the original row order but mirrors each row left
     * to right. Luma is (306r + 601g + 117b) >> 10, whose weights sum to 1024, with a floor of 16:
     * white gives 255 and black gives 16. nv21 needs width*height*3/2 bytes.
     */
    public static void encodeNV21(byte nv21[], byte[] rgb, int width, int height,
                                  boolean bfirstbyteui) {

        int bgrdatalen = width * height * 3;


        byte[] bgrdata = new byte[bgrdatalen];
        int bgrarry_idx = 0;

        for (int brgy = height - 1; brgy >= 0; brgy--) {
            for (int brgx = 0; brgx < width; brgx++) {
                bgrdata[(bgrarry_idx * width + brgx) * 3] = rgb[ (brgy * width + brgx) * 3];
                bgrdata[(bgrarry_idx * width + brgx) * 3 + 1] = rgb[(brgy * width + brgx) * 3 + 1];
                bgrdata[(bgrarry_idx * width + brgx) * 3 + 2] = rgb[(brgy * width + brgx) * 3 + 2];
            }
            bgrarry_idx++;
        }

        int yuvi = 0;
        // Chroma pairs go to their own plane after the luma.
        int uvi = width * height;
        for (int yuvy = height - 1; yuvy >= 0; yuvy--) {
            for (int yuvx = width - 1; yuvx >= 0; yuvx--) {
                int trueidx = (yuvy * width + yuvx) * 3;
                int r = byte2int(bgrdata[trueidx]);
                int g = byte2int(bgrdata[trueidx + 1]);
                int b = byte2int(bgrdata[trueidx + 2]);

                int y = MAX(((306 * r + 601 * g + 117 * b) >> 10), 16);

                int u = (((-173 * r - 339 * g + 512 * b) >> 10)) + 128;

                int v = (((512 * r - 429 * g - 83 * b) >> 10)) + 128;
                u = VALID(u);
                v = VALID(v);
                y = VALID(y);
                nv21[yuvi++] = (byte) y;

                // Odd coordinates keep x-1 and y-1 in range. The chroma value is the average of
                // this pixel and its left, upper and upper-left neighbours, one pair per 2x2
                // block. Four white pixels each give u = v = 0 + 128, so every averaged byte is
                // 512 / 4 = 128.
                if (((yuvy & 1) == 1) && ((yuvx & 1) == 1)) {

                    int uvx_1 = trueidx - 3;
                    int uvx_4 = trueidx - width * 3;
                    int uvx_3 = trueidx - width * 3 - 3;

                    int[] tuv = {0, 0, 0};
                    int[] tvv = {0, 0, 0};

                    int uv_x_ui = 0;
                    int uv_x_vi = 0;
                    for (int uv_x = 0; uv_x < 3; uv_x++) {
                        int trueidx2 = 0;
                        if (uv_x == 0) {
                            trueidx2 = uvx_1;
                        } else if (uv_x == 1) {
                            trueidx2 = uvx_4;
                        } else {
                            trueidx2 = uvx_3;
                        }

                        int tuv_r = byte2int(bgrdata[trueidx2]);
                        int tuv_g = byte2int(bgrdata[trueidx2 + 1]);
                        int tuv_b = byte2int(bgrdata[trueidx2 + 2]);

                        tuv[uv_x] = (((-173 * tuv_r - 339 * tuv_g + 512 * tuv_b) >> 10)) + 128;
                        tvv[uv_x] = (((512 * tuv_r - 429 * tuv_g - 83 * tuv_b) >> 10)) + 128;

                        tuv[uv_x] = VALID(tuv[uv_x]);
                        tvv[uv_x] = VALID(tvv[uv_x]);

                        uv_x_ui += tuv[uv_x];
                        uv_x_vi += tvv[uv_x];

                    }
                    // bfirstbyteui为true时先u后v，否则先v后u
                    if (bfirstbyteui == true) {
                        nv21[uvi++] = (byte) ((u + uv_x_ui) / 4);
                        nv21[uvi++] = (byte) ((v + uv_x_vi) / 4);
                    } else {
                        nv21[uvi++] = (byte) ((v + uv_x_vi) / 4);
                        nv21[uvi++] = (byte) ((u + uv_x_ui) / 4);
                    }


                }


            }
        }

    }

    private static int MAX(int x, int y) {
        if (x > y) {
            return x;
        } else {
            return y;
        }
    }

    private static int MIN(int x, int y) {
        if (x < y) {
            return x;
        } else {
            return y;
        }
    }

    /**
     * Clamps to 0..255 so that the later byte cast keeps the value; 300 becomes 255 and -5 becomes
     * 0.
     */
    private static int VALID(int x) {
        if (x > 255)
            return 255;
        if (x < 0)
            return 0;
        return x;
    }

    /**
     * Reads the byte as unsigned, so (byte) -1 gives 255.
     */
    private static int byte2int(byte x) {
        return x & 0xFF;
    }
}

package stubs;

import org.robolectric.shadows.ShadowMediaCodec;

/**
 * Stand-in for the device's hardware H.264 encoder under Robolectric: a "video/avc" codec whose
 * buffers hold an NV21 frame of up to 224x224 (the encoder's 112 side, or its doubled fallback),
 * passing each frame's bytes through unencoded.
 */
public final class AvcEncoderStandIn {
    private static final int FRAME_BYTES = 224 * 224 * 3 / 2;

    private AvcEncoderStandIn() {
    }

    /**
     * Call before the encoder is created.
     */
    public static void register() {
        // Output buffers get the raw NV21 frame bytes, unlike a device encoder, which emits a
        // compressed H.264 stream.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(FRAME_BYTES, FRAME_BYTES,
                (in, out) -> out.put(in)));
    }
}

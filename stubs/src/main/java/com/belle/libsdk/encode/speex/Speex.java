package com.belle.libsdk.encode.speex;

/**
 * Stand-in for the maker's Speex encoder SDK (not served by any registry), written from its
 * callers. No Speex codec is available here, so the stand-in codes each 16-bit PCM sample as one
 * G.711 mu-law byte: a frame of n samples becomes n bytes, which the callers' output buffers (one
 * byte per sample) always hold, and {@link #decode} turns them back. The frame is narrowband:
 * {@link #NB_FRAME_SIZE} samples.
 */
public class Speex {
    /** Samples per narrowband frame, the count the callers' Ogg writer assumes per packet. */
    public static final int NB_FRAME_SIZE = 160;

    private static final int BIAS = 0x84;
    private static final int CLIP = 32635;

    private int frameSize;

    /** Prepares the encoder; {@link #getFrameSize()} is 0 until this is called. */
    public void init() {
        frameSize = NB_FRAME_SIZE;
    }

    /** Samples per frame the callers should feed to {@link #encode}. */
    public int getFrameSize() {
        return frameSize;
    }

    /**
     * Encodes {@code size} samples of {@code in} from {@code offset} into the start of
     * {@code out}, as far as both arrays reach.
     *
     * @return the number of bytes written (0 for a non-positive size)
     */
    public int encode(short[] in, int offset, byte[] out, int size) {
        if (in == null || out == null || size <= 0 || offset < 0) {
            return 0;
        }
        int count = Math.min(size, Math.min(out.length, in.length - offset));
        for (int i = 0; i < count; i++) {
            out[i] = linearToMuLaw(in[offset + i]);
        }
        return Math.max(0, count);
    }

    /**
     * Decodes {@code size} bytes of {@code encoded}, as {@link #encode} wrote them, into the start
     * of {@code lin}, as far as both arrays reach.
     *
     * @return the number of samples written (0 for a non-positive size)
     */
    public int decode(byte[] encoded, short[] lin, int size) {
        if (encoded == null || lin == null || size <= 0) {
            return 0;
        }
        int count = Math.min(size, Math.min(encoded.length, lin.length));
        for (int i = 0; i < count; i++) {
            lin[i] = muLawToLinear(encoded[i]);
        }
        return count;
    }

    private static short muLawToLinear(byte code) {
        int value = ~code & 0xFF;
        int sign = value & 0x80;
        int exponent = (value >> 4) & 0x07;
        int mantissa = value & 0x0F;
        int sample = (((mantissa << 3) + BIAS) << exponent) - BIAS;
        return (short) (sign != 0 ? -sample : sample);
    }

    private static byte linearToMuLaw(short pcm) {
        int sample = pcm;
        int sign = 0;
        if (sample < 0) {
            sign = 0x80;
            sample = -sample;
        }
        if (sample > CLIP) {
            sample = CLIP;
        }
        sample += BIAS;
        int exponent = 7;
        for (int mask = 0x4000; (sample & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (sample >> (exponent + 3)) & 0x0F;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }
}

package com.nlspeech.nlscodec;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the NLS speech codec library (native "ztcodec2"; not served by any registry). The
 * stand-in codes with 4-bit IMA ADPCM instead of the vendor's codec.
 *
 * <p>Encoders and decoders are handles (non-zero longs) made by {@link #createEncoder()} and
 * {@link #createDecoder()}. {@link #encode} codes one frame of {@link #FRAME_SAMPLES} 16-bit
 * samples into {@link #ENCODED_FRAME_BYTES} bytes: the predictor before the frame (2 bytes, little
 * endian), the step index (1 byte), then two samples per byte, low nibble first. An encoder keeps
 * its state from frame to frame.
 */
public final class NlsCodec2 {
    /** Samples per frame (20 ms at 16 kHz). */
    public static final int FRAME_SAMPLES = 320;
    /** Bytes of one encoded frame. */
    public static final int ENCODED_FRAME_BYTES = 3 + FRAME_SAMPLES / 2;

    private static final int[] INDEX_TABLE = {
        -1, -1, -1, -1, 2, 4, 6, 8,
        -1, -1, -1, -1, 2, 4, 6, 8
    };

    private static final int[] STEP_TABLE = {
        7, 8, 9, 10, 11, 12, 13, 14, 16, 17,
        19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
        50, 55, 60, 66, 73, 80, 88, 97, 107, 118,
        130, 143, 157, 173, 190, 209, 230, 253, 279, 307,
        337, 371, 408, 449, 494, 544, 598, 658, 724, 796,
        876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066,
        2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358,
        5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899,
        15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767
    };

    private static final NlsCodec2 INSTANCE = new NlsCodec2();

    /** ADPCM state of one encoder or decoder. */
    private static final class State {
        int predictor;
        int index;
    }

    private final Map<Long, State> encoders = new HashMap<>();
    private final Map<Long, State> decoders = new HashMap<>();
    private long nextHandle = 1;

    private NlsCodec2() {
    }

    /** The shared codec library. */
    public static NlsCodec2 b() {
        return INSTANCE;
    }

    public synchronized long createEncoder() {
        long handle = nextHandle++;
        encoders.put(handle, new State());
        return handle;
    }

    public synchronized long createDecoder() {
        long handle = nextHandle++;
        decoders.put(handle, new State());
        return handle;
    }

    public synchronized void destroyEncoder(long handle) {
        encoders.remove(handle);
    }

    public synchronized void destroyDecoder(long handle) {
        decoders.remove(handle);
    }

    /**
     * Encodes the frame of {@link #FRAME_SAMPLES} samples that starts at {@code offset} in
     * {@code input} (missing samples count as silence) into {@code output}.
     *
     * @return the number of bytes written ({@link #ENCODED_FRAME_BYTES}), or 0 when the handle is
     *         unknown or {@code output} is too small
     */
    public synchronized int encode(long handle, short[] input, int offset, byte[] output) {
        State state = encoders.get(handle);
        if (state == null || input == null || output == null
                || output.length < ENCODED_FRAME_BYTES || offset < 0) {
            return 0;
        }
        output[0] = (byte) state.predictor;
        output[1] = (byte) (state.predictor >> 8);
        output[2] = (byte) state.index;
        for (int i = 0; i < FRAME_SAMPLES; i++) {
            int pos = offset + i;
            int sample = pos < input.length ? input[pos] : 0;
            int nibble = encodeSample(state, sample);
            int at = 3 + i / 2;
            if ((i & 1) == 0) {
                output[at] = (byte) nibble;
            } else {
                output[at] = (byte) (output[at] | (nibble << 4));
            }
        }
        return ENCODED_FRAME_BYTES;
    }

    private static int encodeSample(State state, int sample) {
        int step = STEP_TABLE[state.index];
        int diff = sample - state.predictor;
        int nibble = 0;
        if (diff < 0) {
            nibble = 8;
            diff = -diff;
        }
        int delta = step >> 3;
        if (diff >= step) {
            nibble |= 4;
            diff -= step;
            delta += step;
        }
        step >>= 1;
        if (diff >= step) {
            nibble |= 2;
            diff -= step;
            delta += step;
        }
        step >>= 1;
        if (diff >= step) {
            nibble |= 1;
            delta += step;
        }
        state.predictor += (nibble & 8) != 0 ? -delta : delta;
        state.predictor = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, state.predictor));
        state.index = Math.max(0, Math.min(STEP_TABLE.length - 1,
                state.index + INDEX_TABLE[nibble]));
        return nibble;
    }
}

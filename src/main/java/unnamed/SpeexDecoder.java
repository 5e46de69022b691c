/*
 * Decoding runs on a background executor in three stages. OggPacketReader cuts the file into
 * packets. decodeToWav checks the Speex header packet, skips the comment packet and feeds each
 * later packet through Speex into a WavWriter. deliver then posts the outcome to the main thread.
 * FormatError is an IOException, so both kinds of failure leave decodeToWav the same way and are
 * told apart only in decode.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.belle.libsdk.encode.speex.Speex;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes an Ogg Speex file, as {@link OggWriter} writes it, into a WAV file in
 * {@link RecordFiles#getCacheDir()} named after the source. The first packet is the Speex header
 * (its rate is used for the WAV), the second the comment, and every later packet one encoded
 * frame. Decoding runs on a background thread; the callback runs on the main thread.
 */
public class SpeexDecoder {

    /** The file cannot be read, or the WAV file cannot be written. */
    public static final int ERROR_IO = 5001;
    /** The file is not an Ogg Speex stream. */
    public static final int ERROR_FORMAT = 5002;

    /**
     * The header packet must hold at least this many bytes, so the fields read at offsets 36 and
     * 56 lie inside it.
     */
    private static final int SPEEX_HEADER_SIZE = 80;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Decodes the Speex file at path and reports the WAV path or an error to callback. */
    public void decode(final String path, final DecodeCallback callback) {
        ExecutorHub.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The source's file name plus .wav is appended to the cache folder path, so
                // rec.spx becomes rec.spx.wav, and a second decode of it reuses that path.
                String wavPath = RecordFiles.getCacheDir() + new File(path).getName() + ".wav";
                try {
                    decodeToWav(path, wavPath);
                    deliver(callback, 0, null, wavPath);
                } catch (FormatError e) {
                    LogUtil.error("spx decode: " + e.getMessage());
                    deliver(callback, ERROR_FORMAT, e.getMessage(), null);
                } catch (IOException e) {
                    LogUtil.error("spx decode: " + e.getMessage());
                    deliver(callback, ERROR_IO, "读取或写入音频文件失败", null);
                }
            }
        });
    }

    private void deliver(final DecodeCallback callback, final int code, final String msg,
                         final String wavPath) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (wavPath != null) {
                    callback.onDecoded(wavPath);
                } else {
                    callback.onError(code, msg);
                }
            }
        });
    }

    private void decodeToWav(String spxPath, String wavPath) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(spxPath)));
        WavWriter writer = null;
        Speex speex = new Speex();
        speex.init();
        try {
            OggPacketReader reader = new OggPacketReader(in);
            byte[] header = reader.next();
            if (header == null || header.length < SPEEX_HEADER_SIZE
                    || !"Speex   ".equals(new String(header, 0, 8, "US-ASCII"))) {
                throw new FormatError("不是Speex音频文件");
            }
            // Both fields are read little-endian. The rate goes into the WAV header, and the frame
            // size only sizes the first sample buffer.
            int sampleRate = readInt32(header, 36);
            int frameSize = readInt32(header, 56);
            if (reader.next() == null) {
                throw new FormatError("缺少Speex注释头");
            }
            File wavFile = new File(wavPath);
            wavFile.delete();
            writer = new WavWriter(wavFile, sampleRate);
            // The buffer holds at least one sample, even if the header gives a frame size of 0 or
            // less.
            short[] samples = new short[Math.max(frameSize, 1)];
            byte[] packet;
            while ((packet = reader.next()) != null) {
                if (samples.length < packet.length) {
                    samples = new short[packet.length];
                }
                // decode returns how many samples it produced, and only that many are written, so
                // values left over from an earlier, longer packet never reach the WAV.
                int count = speex.decode(packet, samples, packet.length);
                for (int i = 0; i < count; i++) {
                    writer.writeShort(samples[i]);
                }
            }
            writer.writeHeader();
        } finally {
            // Both streams are closed even when decoding fails. writer is still null if the
            // failure came before it was created.
            in.close();
            if (writer != null) {
                writer.close();
            }
        }
    }

    private static int readInt32(byte[] data, int offset) {
        // Little-endian, with byte 0 lowest. Masking with 0xff stops negative bytes from
        // sign-extending: bytes 01 02 00 00 give 513, and FF 00 00 00 gives 255 rather than -1.
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8
                | (data[offset + 2] & 0xff) << 16 | (data[offset + 3] & 0xff) << 24;
    }

    /** The stream is not what the decoder expects. */
    private static class FormatError extends IOException {
        FormatError(String message) {
            super(message);
        }
    }

    /**
     * Reads the packets of an Ogg stream one by one, joining packets that continue across
     * pages (lacing value 255).
     */
    private static class OggPacketReader {
        private final DataInputStream in;
        private final List<byte[]> ready = new ArrayList<>();
        private final ByteArrayOutputStream partial = new ByteArrayOutputStream();
        private final byte[] pageHeader = new byte[27];
        private boolean ended;

        OggPacketReader(DataInputStream in) {
            this.in = in;
        }

        /** The next packet, or null at the end of the stream. */
        byte[] next() throws IOException {
            // A page made only of 255-byte segments finishes no packet, so pages are read until a
            // packet is ready or the stream ends.
            while (ready.isEmpty() && !ended) {
                readPage();
            }
            return ready.isEmpty() ? null : ready.remove(0);
        }

        private void readPage() throws IOException {
            try {
                // End of file exactly at a page boundary ends the stream normally. Running out
                // inside a page makes a later readFully throw EOFException, which decode reports
                // as ERROR_IO.
                in.readFully(pageHeader);
            } catch (EOFException e) {
                ended = true;
                return;
            }
            if (pageHeader[0] != 'O' || pageHeader[1] != 'g' || pageHeader[2] != 'g'
                    || pageHeader[3] != 'S') {
                throw new FormatError("不是Ogg文件");
            }
            int segments = pageHeader[26] & 0xff;
            byte[] lacing = new byte[segments];
            in.readFully(lacing);
            for (int i = 0; i < segments; i++) {
                int size = lacing[i] & 0xff;
                byte[] data = new byte[size];
                in.readFully(data);
                partial.write(data, 0, size);
                // A segment shorter than 255 bytes ends a packet. Sizes 255, 255, 10 give one
                // packet of 520 bytes, and a 0 after 255 ends a packet whose length is a multiple
                // of 255.
                if (size < 255) {
                    ready.add(partial.toByteArray());
                    partial.reset();
                }
            }
            if ((pageHeader[5] & 0x04) != 0) {
                // End of stream page.
                ended = true;
            }
        }
    }
}

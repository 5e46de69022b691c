/*
 * Assembles the raw bytes of an Ogg Speex stream piece by piece: createOggPage frames each page,
 * createSpeexHeader and createComment build the two packets that open the stream, and the write
 * helpers place fields at fixed offsets. Each method returns a new array and keeps no state. A
 * subclass therefore calls them in stream order and fills in each page checksum itself.
 */
package unnamed;

import java.nio.charset.Charset;

/**
 * Builds the byte layouts of an Ogg Speex stream for {@link OggWriter}: the Ogg page header, the
 * 80-byte Speex header packet and the comment packet. All numbers are little endian, as Ogg and
 * Speex store them.
 */
public abstract class OggSpeexHeaders {

    /** Length of an Ogg page header before its segment table. */
    protected static final int OGG_HEADER_SIZE = 27;
    /** Length of the Speex header packet. */
    protected static final int SPEEX_HEADER_SIZE = 80;

    /**
     * ASCII keeps one byte per character, so the byte length of each fixed tag equals its string
     * length.
     */
    private static final Charset ASCII = Charset.forName("US-ASCII");

    /**
     * An Ogg page header with its segment table and a zero checksum (the caller computes the CRC
     * over header and body and stores it with {@link #writeInt32} at offset 22).
     *
     * @param headerType      2 for the first page of the stream, 4 for the last, 0 otherwise
     * @param granulePosition samples up to the end of this page
     * @param serialNumber    the stream's serial number
     * @param pageSequence    number of this page in the stream
     * @param segmentCount    entries of segmentTable that belong to the page
     * @param segmentTable    lacing values, one per packet here
     */
    protected static byte[] createOggPage(int headerType, long granulePosition, int serialNumber,
                                          int pageSequence, int segmentCount, byte[] segmentTable) {
        // segmentCount must be 0 to 255, because it is stored in the single byte at offset 26.
        // segmentTable must hold at least that many entries, or arraycopy throws.
        byte[] page = new byte[OGG_HEADER_SIZE + segmentCount];
        writeString(page, 0, "OggS");
        page[4] = 0;                              // stream structure version
        page[5] = (byte) headerType;
        // The offsets follow the Ogg header layout: 8 bytes of granule position at 6, then 4 bytes
        // each for serial number, sequence and checksum.
        writeInt64(page, 6, granulePosition);
        writeInt32(page, 14, serialNumber);
        writeInt32(page, 18, pageSequence);
        writeInt32(page, 22, 0);                  // checksum, filled in by the caller
        page[26] = (byte) segmentCount;
        System.arraycopy(segmentTable, 0, page, OGG_HEADER_SIZE, segmentCount);
        return page;
    }

    /**
     * The Speex header packet.
     *
     * @param bandMode        0 narrowband, 1 wideband, 2 ultra-wideband
     * @param framesPerPacket Speex frames in each audio packet
     */
    protected static byte[] createSpeexHeader(int sampleRate, int bandMode, int channels,
                                              boolean vbr, int framesPerPacket) {
        byte[] header = new byte[SPEEX_HEADER_SIZE];
        // The magic is exactly 8 bytes: the word Speex followed by three spaces.
        writeString(header, 0, "Speex   ");
        // The version text fills a 20-byte field; the rest stays zero.
        writeString(header, 8, "speex-1.0");
        writeInt32(header, 28, 1);                 // header version
        writeInt32(header, 32, SPEEX_HEADER_SIZE);
        writeInt32(header, 36, sampleRate);
        writeInt32(header, 40, bandMode);
        writeInt32(header, 44, 4);                 // bitstream version of the mode
        writeInt32(header, 48, channels);
        writeInt32(header, 52, -1);                // bit rate not given
        // The 160 samples of a narrowband frame double with each band mode: 0 gives 160, 1 gives
        // 320, 2 gives 640.
        writeInt32(header, 56, 160 << bandMode);   // samples per frame
        writeInt32(header, 60, vbr ? 1 : 0);
        writeInt32(header, 64, framesPerPacket);
        writeInt32(header, 68, 0);                 // extra headers
        writeInt32(header, 72, 0);                 // reserved
        writeInt32(header, 76, 0);                 // reserved
        return header;
    }

    /**
     * The comment packet: the vendor text with its length before it and a zero count of user
     * comments after it, so it is 8 bytes longer than the comment. The text is written as ASCII
     * (one byte per character, '?' for others), the length the writer's lacing value assumes.
     */
    protected static byte[] createComment(String comment) {
        byte[] text = comment.getBytes(ASCII);
        // Example: comment "abc" gives 11 bytes: 3,0,0,0, then 'a','b','c', then 0,0,0,0.
        byte[] packet = new byte[text.length + 8];
        writeInt32(packet, 0, text.length);
        System.arraycopy(text, 0, packet, 4, text.length);
        writeInt32(packet, 4 + text.length, 0);
        return packet;
    }

    /** Stores value at offset as 4 bytes, little endian. */
    protected static void writeInt32(byte[] buffer, int offset, int value) {
        // Example: 0x01020304 is stored as 04 03 02 01. The unsigned shifts turn -1 into FF FF FF
        // FF.
        buffer[offset] = (byte) value;
        buffer[offset + 1] = (byte) (value >>> 8);
        buffer[offset + 2] = (byte) (value >>> 16);
        buffer[offset + 3] = (byte) (value >>> 24);
    }

    /** Stores value at offset as 8 bytes, little endian. */
    protected static void writeInt64(byte[] buffer, int offset, long value) {
        // The low 32 bits go first and the high 32 bits after them, which gives little-endian
        // order for the whole 64-bit value.
        writeInt32(buffer, offset, (int) value);
        writeInt32(buffer, offset + 4, (int) (value >>> 32));
    }

    /** Copies the ASCII bytes of text to offset. */
    protected static void writeString(byte[] buffer, int offset, String text) {
        // No terminator or padding is written, so the caller must size buffer for offset plus the
        // text length.
        byte[] bytes = text.getBytes(ASCII);
        System.arraycopy(bytes, 0, buffer, offset, bytes.length);
    }
}

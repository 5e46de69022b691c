/*
 * Writes an Ogg Speex file: open creates the output stream, writeHeader writes the two header
 * pages, writePacket gathers encoded packets into an in-memory page, and close flushes the last
 * page marked end of stream and closes the file. Calls must come in that order. Each page carries
 * an increasing sequence number, the stream serial number and a CRC-32 from Crc32 stored in the
 * header's checksum field at offset 22. granulePosition counts the samples written so far and is
 * stamped on each data page.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

public class OggWriter extends OggSpeexHeaders {

    private OutputStream out;

    private int channels;
    private int sampleRate;
    private int bandMode;
    private int serialNumber;
    private int framesPerPacket;

    private boolean vbr;

    private byte[] pageBuffer;

    private int pageLength;

    private byte[] segmentTable;
    private int segmentCount;
    private int packetCount;
    private int pageSequence;

    private long granulePosition;

    public OggWriter() {
        // A random serial number identifies this logical stream on every page.
        if (serialNumber == 0)
            serialNumber = new Random().nextInt();

        pageBuffer = new byte[65565];
        pageLength = 0;

        segmentTable = new byte[255];
        segmentCount = 0;

        pageSequence = 0;
        packetCount = 0;
        granulePosition = 0;
    }

    public OggWriter(int bandMode, int sampleRate,
                     int channels, int framesPerPacket, boolean vbr) {
        this();
        configure(bandMode, sampleRate, channels, framesPerPacket, vbr);
    }

    private void configure(int bandMode, int sampleRate,
                           int channels, int framesPerPacket, boolean vbr) {

        this.bandMode = bandMode;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.framesPerPacket = framesPerPacket;
        this.vbr = vbr;
    }

    public void close() throws IOException {

        flushPage(true);

        out.close();
    }

    public void open(File file) throws IOException {

        file.delete();
        out = new FileOutputStream(file);

    }

    public void openPath(String path) throws IOException {
        open(new File(path));
    }

    public void writeHeader(String comment) throws IOException {

        byte[] header;
        byte[] headerData;
        int crc;

        // First header page: header-type flag 2 marks beginning of stream, granule 0, and a single
        // lacing byte giving the size of the one segment.
        header = createOggPage(2, 0, serialNumber, pageSequence++, 1,
                new byte[]{80});

        headerData = createSpeexHeader(sampleRate, bandMode, channels, vbr,
                framesPerPacket);

        // The checksum runs over the page header and then its body, and is patched into bytes 22
        // to 25 of the header before anything is written.
        crc = Crc32.update(0, header, 0, header.length);
        crc = Crc32.update(crc, headerData, 0, headerData.length);

        writeInt32(header, 22, crc);

        out.write(header);

        out.write(headerData);

        // Second header page, with no flag, holds the comment block.
        header = createOggPage(0, 0, serialNumber, pageSequence++, 1,
                new byte[]{(byte) (comment.length() + 8)});

        headerData = createComment(comment);

        crc = Crc32.update(0, header, 0, header.length);
        crc = Crc32.update(crc, headerData, 0, headerData.length);

        writeInt32(header, 22, crc);

        out.write(header);

        out.write(headerData);
    }

    public void writePacket(byte[] data, int offset, int length)
            throws IOException {
        LogUtil.debug("**************************data=" + data.toString() + " len=" + length);
        if (length <= 0)
            return;

        // A page is flushed before the 252nd packet is added, so at most 251 packets share a page
        // and the 255-entry segmentTable is not overrun.
        if (packetCount > 250)
            flushPage(false);

        System.arraycopy(data, offset, pageBuffer, pageLength, length);
        pageLength += length;

        // Each packet gets one lacing byte equal to its length.
        segmentTable[segmentCount++] = (byte) length;

        packetCount++;
        // Samples per packet depend on band mode: with mode 0 and one frame per packet each packet
        // adds 160, so after 3 packets the granule is 480; mode 2 adds 640 per frame.
        granulePosition += framesPerPacket * (bandMode == 2 ? 640 :
                (bandMode == 1 ? 320 : 160));
    }

    private void flushPage(boolean eos) throws IOException {

        byte[] header;
        int crc;

        // Flag 4 marks end of stream for the page written by close; ordinary flushes use 0. The
        // counters below reset so the next page starts empty, while granulePosition stays
        // cumulative.
        header = createOggPage(eos ? 4 : 0, granulePosition,
                serialNumber, pageSequence++, packetCount, segmentTable);

        crc = Crc32.update(0, header, 0, header.length);
        crc = Crc32.update(crc, pageBuffer, 0, pageLength);

        writeInt32(header, 22, crc);

        out.write(header);
        out.write(pageBuffer, 0, pageLength);

        pageLength = 0;
        segmentCount = 0;
        packetCount = 0;
    }

}

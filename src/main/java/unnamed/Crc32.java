/*
 * Computes the CRC-32 used by Ogg pages: polynomial 0x04C11DB7, most significant bit first, with
 * no reflection and no final inversion, through a 256-entry table built once when the class loads.
 */
package unnamed;

public class Crc32 {

    private static int[] crcTable = new int[256];

    static {
        for (int index = 0; index < crcTable.length; index++) {
            // Example: index 1 starts as 0x01000000, shifts left seven times to 0x80000000, and
            // the eighth step yields the polynomial 0x04C11DB7 itself.
            int tmp = index << 24;
            for (int step = 0; step < 8; step++) {
                if ((tmp & 0x80000000) != 0) {
                    tmp = (tmp << 1) ^ 0x4c11db7;
                } else {
                    tmp <<= 1;
                }
            }
            crcTable[index] = tmp & 0xffffffff;
        }
    }

    /**
     * Pass 0 to begin a checksum and the previous result to continue it across buffers, as
     * OggWriter does for a page header and then its body.
     */
    public static int update(int crc_reg, byte[] array, int offset, int len) {
        int i;
        int _len = offset + len;

        for (i = offset; i < _len; i++) {
            crc_reg = (crc_reg << 8) ^
                    crcTable[((crc_reg >>> 24) & 0xff) ^
                            (array[i] & 0xff)];
        }

        return crc_reg;
    }

}

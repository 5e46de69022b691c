package unnamed;

import java.io.IOException;

/**
 * 封装了Ogg的操作
 */
public class SpxFileWriter {

    private int mode = 0;

    protected int sampleRate = 16000;

    protected int channels = 1;

    protected int framesPerPacket = 1;

    protected boolean vbr = false;

    OggWriter oggWriter = null;

    /**
     * Returns false when the file can't be opened or its header can't be written.
     */
    public boolean start(String path) {

        return beginFile(path);

    }

    /**
     * 开始一个文件
     */
    private boolean beginFile(String path) {
        // These values always override earlier settings. A rate given through setSampleRate is
        // replaced by 16000, and vbr is forced on.
        mode = 0;
        sampleRate = 16000;
        vbr = true;
        oggWriter = new OggWriter(mode, sampleRate, channels, framesPerPacket, vbr);

        try {
            oggWriter.openPath(path);
            // A failed open or header write is printed and reported to the caller; no OggWriter is
            // kept for later writeFrame calls.
            oggWriter.writeHeader("Encoded with:test by demo ");
        } catch (IOException e) {

            e.printStackTrace();
            oggWriter = null;
            return false;
        }
        return true;
    }

    /**
     * 关闭Ogg文件
     */
    public void stop() {

        if (oggWriter != null) {
            try {
                oggWriter.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

            // After stop, start must be called again before writing further frames.
            oggWriter = null;
        }

        LogUtil.debug("writer closed!");

    }

    /**
     * 将copressed PacketData写入Ogg文件中
     *
     * @param data 编码后的数据帧
     * @param len  长度
     */
    public void writeFrame(byte[] data, int len) {
        try {
            oggWriter.writePacket(data, 0, len);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置采样率
     */

    public void setSampleRate(int bitRate) {
        sampleRate = bitRate;
    }

}

/*
 * Encodes a whole raw PCM file into an Ogg Speex file on whichever thread runs it, and reports the
 * outcome through a Handler. The constructor prepares the Speex encoder, an SpxFileWriter and,
 * when a listener is given, the Handler. run opens the output, reads all samples, splits them into
 * encoder frames, writes each encoded frame, closes the file and posts success with the output
 * path, or posts error 6003 on an IOException.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.belle.libsdk.encode.speex.Speex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 描述：PCM音频数据编码成Speex格式的音频
 * <p>
 */
public class PcmToSpxEncoder implements Runnable {
    // 待编码文件
    private String sourcePath;

    // 编码保存路径
    private String outputPath;

    private Speex speex;


    private int frameSize;

    private int encodedSize = 1024;
    private EncodeCallback listener;
    private Handler handler;

    private SpxFileWriter writer;

    public PcmToSpxEncoder(String sourcePath, String outputPath, EncodeCallback listener) {
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;

        speex = new Speex();
        speex.init();
        frameSize = speex.getFrameSize();

        writer = new SpxFileWriter();
        //wb 表示宽频,  nb 表示窄频
        writer.setSampleRate(16000);
        //回调
        this.listener = listener;

        if (this.listener != null) {
            // Handler's no-argument constructor binds to the Looper of the constructing thread, so
            // the encoder must be built on a thread with a Looper, and the listener then runs on
            // that thread rather than on the one running run.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // what 1 carries the output path; what 0 carries the failure text.
                    if (msg.what != 1) {
                        listener.onError(6003, (String) msg.obj);
                    } else {
                        listener.onEncoded((String) msg.obj);
                    }

                }
            };
        }
    }


    @Override
    public void run() {
        LogUtil.info("编码开始");
        //1. PCM 文件
        FileInputStream fis = null;
        try {
            // A writer that cannot open the file or write its headers is turned into an
            // IOException, so the failure path below reports it.
            if (!writer.start(outputPath)) {
                throw new IOException("cannot open " + outputPath);
            }
            File file = new File(this.sourcePath);
            fis = new FileInputStream(file);
            // The whole file is held in memory at once, sized from File.length() cast to int.
            byte[] buffer = new byte[(int) file.length()];
            byte[] out = new byte[frameSize];

            //执行读取，将数据读入byte
            fis.read(buffer);
            short[] shorts = bytesToShorts(buffer); //byte到short数组

            int temp = 0;
            // Example: with 500 samples and a frame size of 320, the first pass encodes samples 0
            // to 319, the second copies the remaining 180 into a zeroed frame and encodes it, and
            // temp ends at 640.
            while (temp < shorts.length) {//一帧帧读
                short[] tmpBuffer = new short[frameSize];
                // 最后一帧不足时以0补齐
                System.arraycopy(shorts, temp, tmpBuffer, 0, Math.min(tmpBuffer.length, shorts.length - temp));
                // encode returns how many bytes it produced, and only those bytes are copied and
                // written as one packet.
                encodedSize = speex.encode(tmpBuffer, 0, out, tmpBuffer.length);

                byte[] encodeArray = new byte[encodedSize];
                System.arraycopy(out, 0, encodeArray, 0, encodedSize);
                writer.writeFrame(encodeArray, encodeArray.length);
                temp += frameSize;
            }
            writer.stop();
            if (handler != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = outputPath;
                handler.sendMessage(message);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (handler != null) {
                Message message = Message.obtain();
                message.what = 0;
                message.obj = "pcm to spx 编码失败";
                handler.sendMessage(message);
            }
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 字节数组转换为shorts数组
     *
     * @param bytes bytes数组
     * @return shorts数组
     */
    private short[] bytesToShorts(byte[] bytes) {
        int len = bytes.length >> 1;
        short[] shorts = new short[len];
        for (int i = 0; i < len; i++) {
            // Samples are little-endian 16-bit: bytes 0x34 then 0x12 give 0x1234; an odd trailing
            // byte is dropped because len is length / 2.
            shorts[i] = (short) ((bytes[i << 1] & 0xFF) | (bytes[(i << 1) + 1] & 0xFF) << 8);
        }
        return shorts;
    }

}

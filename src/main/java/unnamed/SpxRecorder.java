/*
 * Records 16 kHz mono 16-bit microphone audio with AudioRecord, encodes it with Speex frame by
 * frame and writes it as an Ogg Speex file. start opens the file and writes its headers, creates
 * the AudioRecord, sets recording, and starts progressTimer and a RecordingLoop thread; that
 * thread reads, encodes and writes until recording turns false, then releases the recorder, closes
 * the file and stops the timer. stop only clears the volatile flag, so shutdown finishes on the
 * loop thread. The TaskCallback methods, which this object hands to progressTimer, report the
 * finished file, a too-short recording, or the stopped file.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.belle.libsdk.encode.speex.Speex;

/**
 * 描述：speex压缩的录音实现
 * <p>
 */
public class SpxRecorder implements TaskCallback {
    /**
     * Static, so the path is shared by all instances and names the file of the most recent start.
     */
    private static String currentFilePath;
    private AudioRecord audioRecord;

    private int minBufferSize;

    private int encodedLength;

    /**
     * volatile so the loop thread sees stop() clearing the flag from another thread.
     */
    private volatile boolean recording;

    private final int sampleRate = 16000;

    private final int channelConfig = AudioFormat.CHANNEL_IN_MONO;

    private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    private PlaybackTimer progressTimer;
    private Speex speex;
    /**
     * 160 samples per read; recbytes reuses this size as the output buffer for one encoded frame.
     */
    private int frameSize = 160;
    private SpxFileWriter spxWriter;

    private RecordListener listener;

    private Thread loopThread;

    public SpxRecorder() {
        progressTimer = new PlaybackTimer(this);
        speex = new Speex();
        speex.init();
        spxWriter = new SpxFileWriter();
        spxWriter.setSampleRate(sampleRate);
    }

    /**
     * 设置录音相关监听
     */
    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public boolean start() {
        if (!recording) {
            currentFilePath = RecordFiles.newSpxFilePath();
            // The file and its headers are written before capture begins, so the headers precede
            // the first frame.
            if (!spxWriter.start(currentFilePath)) {
                if (listener != null)
                    listener.onError(3003, "初始化录音机失败");
                return false;
            }
            // The AudioRecord buffer is ten times the platform minimum, giving the loop slack when
            // a write to the file is slow.
            minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);

            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    channelConfig, audioFormat, minBufferSize * 10);
            // Set before the thread starts so its while condition holds on the first check;
            // setting it afterwards could let the loop exit at once.
            recording = true;
            progressTimer.start();
            // 启动线程
            loopThread = new Thread(new RecordingLoop());
            loopThread.start();
            return true;
        } else {
            if (listener != null)
                listener.onError(3009, "录音机已经在工作");
            return false;
        }

    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * 停止录音
     */
    public boolean stop() {
        if (recording) {
            //停止录音
            recording = false;
            return true;
        } else {
            if (listener != null)
                listener.onError(3008, "录音机未开始工作或已经停止工作");
            return false;
        }
    }


    /**
     * 录音结果回调
     */
    @Override
    public void onResult(String msg) {
        if (listener != null)
            listener.onRecordFinished(currentFilePath);
    }

    @Override
    public void onStart() {
        if (listener != null)
            listener.onError(3004, "录音时间过短");
    }

    @Override
    public void onStop() {
        // Stops first if still recording and waits for the file to close, then always reports the path.
        if (recording) {
            stop();
            Thread t = loopThread;
            // Joining waits until the loop has closed the file before the path is reported; the
            // check skips joining when this runs on the loop thread itself, which would wait
            // forever.
            if (t != null && t != Thread.currentThread()) {
                try {
                    t.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        if (listener != null)
            listener.onRecordStopped(currentFilePath);
    }

    class RecordingLoop implements Runnable {
        @Override
        public void run() {
            audioRecord.startRecording();
            LogUtil.info("spx start record");

            // 存放读取的PCM数据
            short[] buffer = new short[frameSize];

            byte[] recbytes = new byte[frameSize];

            while (recording) {
                // read returns the number of samples actually read, and that count is passed to
                // encode as the frame length.
                int read = audioRecord.read(buffer, 0, frameSize); // 读取的是真实的数据长度

                // 进行speex编码
                encodedLength = speex.encode(buffer, 0, recbytes, read);

                byte[] encodeArray = new byte[encodedLength];
                System.arraycopy(recbytes, 0, encodeArray, 0, encodedLength);

                spxWriter.writeFrame(encodeArray, encodedLength);
            }
            // Capture is stopped and released first, then the file is closed so its final page is
            // written, then the timer stops.
            audioRecord.stop();
            audioRecord.release();
            spxWriter.stop();
            progressTimer.stop();
            LogUtil.info("spx stop record");
        }
    }


}

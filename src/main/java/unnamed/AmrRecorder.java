/*
 * Records microphone audio to a new AMR narrowband file through MediaRecorder and reports outcomes
 * to a RecordListener with numeric error codes. start builds and prepares a recorder and starts
 * progressTimer, and stop halts both and releases the recorder; the recording flag makes a second
 * start or stop report an error instead. The TaskCallback methods, which this object hands to
 * progressTimer, turn its callbacks into listener calls: one reports the finished file, one
 * reports a too-short recording and deletes the file, and one stops capture if it is still running
 * and reports the stopped file.
 */
package unnamed;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * amr格式录音实现
 */
class AmrRecorder implements TaskCallback {

    private MediaRecorder recorder;
    private String filePath;

    private boolean recording;
    private PlaybackTimer progressTimer;
    private RecordListener listener;

    public AmrRecorder() {
        progressTimer = new PlaybackTimer(this);
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * 开始录音
     */
    public void start() {
        if (!recording) {
            // Each start writes to a fresh path from RecordFiles, so filePath names the file of
            // the latest start.
            filePath = RecordFiles.newAmrFilePath();
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: audio source, then output format, then output file
            // and encoder, and prepare last; setting the encoder before the format fails.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioEncodingBitRate(8000);

            try {
                recorder.prepare();
            } catch (IOException e) {
                if (listener != null) {
                    listener.onError(3003, "初始化录音机失败");
                }
                LogUtil.error("prepare() failed = " + e.getMessage());
                // recording stays false here, so a later start tries again with another new file.
                return;
            }

            recorder.start();
            LogUtil.info("start record");
            progressTimer.start();
            recording = true;
        } else {
            if (listener != null) {
                listener.onError(3004, "正在录音");
            }
        }

    }

    /**
     * 停止录音
     */
    public void stop() {
        if (recording) {
            progressTimer.stop();
            try {
                // If recorder.stop() throws, the finally block still releases the recorder and
                // clears recording before the exception leaves this method.
                recorder.stop();
            } finally {
                recorder.release();
                recorder = null;
                recording = false;
            }
            LogUtil.info("stop record");
        } else {
            if (listener != null) {
                listener.onError(3006, "录音机未开始或已经停止工作");
            }
        }

    }

    public boolean isRecording() {
        return recording;
    }

    @Override
    public void onResult(String msg) {
        if (listener != null) {
            listener.onRecordFinished(filePath);
        }
    }

    @Override
    public void onStart() {
        if (listener != null) {
            listener.onError(3005, "录音时间过短");
        }

        // The file of the rejected recording is removed after the error is reported.
        RecordFiles.deleteFile(filePath);
    }

    @Override
    public void onStop() {
        // The guard keeps stop() from raising error 3006 when capture has already ended.
        if (recording) {
            stop();
        }
        if (listener != null) {
            listener.onRecordStopped(filePath);
        }

    }
}

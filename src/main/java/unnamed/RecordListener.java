package unnamed;

/**
 * 描述：录音相关监听
 * <p>
 */
public interface RecordListener {

    /**
     * 录音完成
     *
     * @param recordFilePath 完整的文件路径
     */
    void onRecordFinished(String recordFilePath);

    /**
     * 录音停止
     *
     * @param recordFilePath 完整的文件路径
     */
    void onRecordStopped(String recordFilePath);

    /**
     * 录音相关错误信息
     *
     * @param code 错误代码
     * @param msg  错误信息
     */
    void onError(int code, String msg);
}

package unnamed;

/**
 * 描述：音频播放相关监听
 * <p>
 */
public interface PlayListener {

    /**
     * 播放结束
     */
    void onCompleted();

    /**
     * 播放进度变化
     *
     * @param current 当前位置
     * @param total   总时长
     */
    void onProgress(int current, int total);

    /**
     * 播放异常
     *
     * @param code 异常代码
     * @param msg  异常信息
     */
    void onError(int code, String msg);
}

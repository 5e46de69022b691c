package unnamed;

/**
 * 内部类，Task的回调，
 * <p>
 * 用于Task的延续执行
 *
 * @param <TTaskResult>
 * @param <TContinuationResult>
 */
public interface Continuation<TTaskResult, TContinuationResult> {


    /**
     * This receives the preceding task and may throw any Exception.
     */
    TContinuationResult then(Task<TTaskResult> task) throws Exception;


}

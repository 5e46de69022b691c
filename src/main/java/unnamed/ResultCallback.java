package unnamed;

/**
 * The user centre's name for a {@link StringResultObserver}, passed to
 * {@link RequestExecutor#execute(android.content.Context, StringRequest, StringResultObserver)}.
 */
public interface ResultCallback extends StringResultObserver {
}

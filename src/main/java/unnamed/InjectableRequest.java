package unnamed;

/**
 * The contacts module's name for a {@link Request}: its request classes implement this one and
 * are run with {@link RequestExecutor#request} or {@link RequestExecutor#execute}.
 */
public interface InjectableRequest extends Request {
}

package unnamed;

/**
 * The contacts module's name for a {@link JsonStringObserver}.
 */
public abstract class JsonStringSubscriber extends JsonStringObserver {
}

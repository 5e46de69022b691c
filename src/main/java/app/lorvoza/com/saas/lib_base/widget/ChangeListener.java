package app.lorvoza.com.saas.lib_base.widget;

/**
 * Receives the combined state of a {@link StateChangeManager}.
 */
public interface ChangeListener {
    /**
     * @param isChange true when every source has reported true
     */
    void onChange(boolean isChange);
}

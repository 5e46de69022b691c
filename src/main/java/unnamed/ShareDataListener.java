package unnamed;

/**
 * Told about changes to the contacts picked in a contact-picking flow
 * ({@code TransmitShareData.addRegister}).
 */
public interface ShareDataListener {

    /** The picked contacts, departments or blocked contacts changed. */
    void onSelectedDataChanged();

    /** A pick was refused because at most {@code size} contacts may be picked. */
    void onSelectedMax(int size);
}

/*
 * Reports whether the page is still subscribed to network changes after it asked to stop.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;

/**
 * Body of the device.offNetworkChange answer: listening is false once the page gets no more
 * network change events.
 */
public class OffNetworkChange implements Serializable {

    /**
     * Defaults to false, so an instance created without calling setListening already reports the
     * stopped state.
     */
    private boolean listening;

    public boolean isListening() {
        return listening;
    }

    public void setListening(boolean listening) {
        this.listening = listening;
    }
}

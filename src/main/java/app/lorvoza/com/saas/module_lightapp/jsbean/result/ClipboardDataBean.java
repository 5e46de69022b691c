/*
 * Extends ResultBean with a res body of one string. The same shape serves both the set and the get
 * call, so the page reads data in either case.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;

/**
 * Answer of device.setClipBoardData and device.getClipBoardData; res holds the clipboard text.
 */
public class ClipboardDataBean extends ResultBean {

    private ClipboardDataRes res;

    public ClipboardDataRes getRes() {
        return res;
    }

    public void setRes(ClipboardDataRes res) {
        this.res = res;
    }

    /**
     * The text that was put on, or read from, the clipboard.
     */
    public static class ClipboardDataRes implements Serializable {

        /**
         * Stays null until set; nothing here trims or limits the text.
         */
        private String data;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}

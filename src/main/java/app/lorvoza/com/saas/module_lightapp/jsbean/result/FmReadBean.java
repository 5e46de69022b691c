/*
 * Holds the reply to a file read: the shared err and msg envelope, plus a res body whose single
 * string is the file text.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;

/**
 * Answer of ushuFs.readFile: the file content decoded with the requested charset.
 */
public class FmReadBean extends ResultBean {

    private ResBean res;

    public ResBean getRes() {
        return res;
    }

    public void setRes(ResBean res) {
        this.res = res;
    }

    /**
     * Body: the file content.
     */
    public static class ResBean implements Serializable {

        /**
         * Stays null until setData is called. An empty file and an unset field can therefore be
         * told apart.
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

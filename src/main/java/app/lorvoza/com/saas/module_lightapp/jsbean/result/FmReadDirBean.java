/*
 * Wraps a directory listing for the page in the shared err and msg envelope, with the names held
 * in a res body.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of ushuFs.readDir: the names of the files (not directories) in a directory.
 */
public class FmReadDirBean extends ResultBean {

    private ResBean res;

    public ResBean getRes() {
        return res;
    }

    public void setRes(ResBean res) {
        this.res = res;
    }

    /**
     * Body: the file names.
     */
    public static class ResBean implements Serializable {

        /**
         * Keeps whatever list the caller passes, without copying it, so later changes to that list
         * show up in the answer.
         */
        private List<String> files;

        public List<String> getFiles() {
            return files;
        }

        public void setFiles(List<String> files) {
            this.files = files;
        }
    }
}

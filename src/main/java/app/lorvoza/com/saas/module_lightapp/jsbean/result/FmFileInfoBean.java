/*
 * Carries the reply to a file-info query from a light app page: the inherited err and msg
 * envelope, plus a res body that tells a directory apart from a file and gives the file's size.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;

/**
 * Answer of ushuFs.getFileInfo.
 */
public class FmFileInfoBean extends ResultBean {

    /**
     * Typed body. It stays null until setRes is called.
     */
    private ResBean res;

    public ResBean getRes() {
        return res;
    }

    public void setRes(ResBean res) {
        this.res = res;
    }

    /**
     * Body: isDir for a directory, otherwise the file size in bytes.
     */
    public static class ResBean implements Serializable {

        private boolean isDir;
        private long size;

        public boolean isIsDir() {
            return isDir;
        }

        public void setIsDir(boolean isDir) {
            this.isDir = isDir;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }
    }
}

/*
 * Returns the saved-file listing to a page as the err and msg envelope with a res body holding one
 * entry per file. Each entry carries a path, a time and a size, and the nested classes mirror the
 * JSON shape res.fileList[i].
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of ushuFs.getSavedFileList: every file saved under the light app's file area.
 */
public class FmSavedFileListBean extends ResultBean {

    private ResBean res;

    public ResBean getRes() {
        return res;
    }

    public void setRes(ResBean res) {
        this.res = res;
    }

    /**
     * Body: the saved files.
     */
    public static class ResBean implements Serializable {

        /**
         * Stored by reference as set. An empty list and a null list are both possible, and this
         * class treats them alike.
         */
        private List<FileListBean> fileList;

        public List<FileListBean> getFileList() {
            return fileList;
        }

        public void setFileList(List<FileListBean> fileList) {
            this.fileList = fileList;
        }

        /**
         * One saved file: its path inside the app's area, last-modified time (ms) and size (bytes).
         */
        public static class FileListBean implements Serializable {

            private String filepath;
            /**
             * Milliseconds held as a long, so epoch-based times fit without overflow.
             */
            private long createTime;
            /**
             * Byte count held as a long, so files larger than what an int can count still fit.
             */
            private long size;

            public String getFilepath() {
                return filepath;
            }

            public void setFilepath(String filepath) {
                this.filepath = filepath;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public long getSize() {
                return size;
            }

            public void setSize(long size) {
                this.size = size;
            }
        }
    }
}

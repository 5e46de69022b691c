/*
 * Holds a file-transform result in three nested layers: the ResultBean subclass carries res, res
 * carries data, and data carries a file name, a path and content. Callers reach the path through
 * getRes().getData().getPath(), and any layer may be null until its setter has run.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result.BLP;

import app.lorvoza.com.saas.module_lightapp.jsbean.result.ResultBean;

/**
 * 文件转换
 **/

public class FileTransformBean extends ResultBean {

    /**
     * Result payload; it stays null until setRes is called, so getRes can return null.
     */
    FileTransformRes res;

    public static class FileTransformRes {

        FileTransformData data;

        public FileTransformData getData() {
            return data;
        }

        public void setData(FileTransformData data) {
            this.data = data;
        }

        public static class FileTransformData {
            private String fileName;
            private String filePath;
            private String content;

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            /**
             * Returns the value stored by setFilePath.
             */
            public String getPath() {
                return filePath;
            }

            public void setFilePath(String filePath) {
                this.filePath = filePath;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }

    public FileTransformRes getRes() {
        return res;
    }

    public void setRes(FileTransformRes res) {
        this.res = res;
    }
}

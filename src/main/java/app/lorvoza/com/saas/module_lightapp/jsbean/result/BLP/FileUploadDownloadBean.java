/*
 * Wraps a file upload or download result by adding one res field of type FileUploadDownloadRes,
 * with its getter and setter, to ResultBean.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result.BLP;

import app.lorvoza.com.saas.module_lightapp.jsbean.result.ResultBean;

/**
 * 文件上传下载
 */

public class FileUploadDownloadBean extends ResultBean {
    FileUploadDownloadRes res;

    public FileUploadDownloadRes getRes() {
        return res;
    }

    public void setRes(FileUploadDownloadRes res) {
        this.res = res;
    }
}

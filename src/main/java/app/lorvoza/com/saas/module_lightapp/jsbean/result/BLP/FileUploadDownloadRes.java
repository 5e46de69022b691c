/*
 * Two independent text fields, one server address and one local path, used by both voice calls.
 * Either stays null until set, and nothing here links the two.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result.BLP;

import java.io.Serializable;

/**
 * Body of the media.uploadVoice / media.downloadVoice answers: the file's server address and its
 * local path.
 */
public class FileUploadDownloadRes implements Serializable {

    private String url;
    private String filePath;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}

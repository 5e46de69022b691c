/*
 * One bean serves every ushuFs call, so each call reads only the fields it needs and the rest stay
 * at null, 0 or false.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean;

import java.io.Serializable;

/**
 * Request of the ushuFs.* file calls. Paths are relative to the light app's own file area;
 * encoding 1 is ASCII, anything else UTF-8; recursive lets mkdir create missing parents.
 */
public class FileManagerOperateBean implements Serializable {

    private String path;
    private String filePath;
    /**
     * dirPath, encoding and recursive have getters only, so they come from the request and code
     * cannot override them afterwards.
     */
    private String dirPath;
    private String value;
    /**
     * Any value other than 1 means UTF-8, so an absent encoding, which stays 0, gives UTF-8.
     */
    private int encoding;
    private boolean recursive;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getEncoding() {
        return encoding;
    }

    public boolean isRecursive() {
        return recursive;
    }
}

/*
 * Carries one filePath string, read through its only accessor, getFilePath.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result.BLP;

public class PlayRecordJsBean {
    private String filePath;

    public String getFilePath() {
        return filePath;
    }
}

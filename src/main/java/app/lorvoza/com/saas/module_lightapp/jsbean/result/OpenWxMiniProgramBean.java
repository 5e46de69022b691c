/*
 * Serializable set of parameters naming a program id, a path and an integer program type; it does
 * not extend ResultBean, and both strings stay null until set.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;

public class OpenWxMiniProgramBean implements Serializable {
    String programId;
    String path;
    /**
     * Primitive int, so it reads as zero when never set.
     */
    int miniProgramType;

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }
}

/*
 * Extends ResultBean with a res body that holds one flag. The flag's getter is isIsExists and its
 * setter setIsExists, both built from the field name isExists.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;

/**
 * Answer of ushuFs.access: whether the path exists in the light app's file area.
 */
public class FmAccessBean extends ResultBean {

    private ResBean res;

    public ResBean getRes() {
        return res;
    }

    public void setRes(ResBean res) {
        this.res = res;
    }

    /**
     * Body: isExists is true when the path exists.
     */
    public static class ResBean implements Serializable {

        /**
         * An unset flag stays false, which is the same answer as a path that does not exist.
         */
        private boolean isExists;

        public boolean isIsExists() {
            return isExists;
        }

        public void setIsExists(boolean isExists) {
            this.isExists = isExists;
        }
    }
}

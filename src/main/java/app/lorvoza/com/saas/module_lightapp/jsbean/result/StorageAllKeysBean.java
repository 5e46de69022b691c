/*
 * Returns the key names of one storage slot inside the shared err and msg envelope.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;
import java.util.Set;

/**
 * Answer of storage.allKeys: the keys stored in the requested slot.
 */
public class StorageAllKeysBean extends ResultBean {

    private ResBean res;

    public ResBean getRes() {
        return res;
    }

    public void setRes(ResBean res) {
        this.res = res;
    }

    /**
     * Body: the keys.
     */
    public static class ResBean implements Serializable {

        /**
         * A Set, so each key appears once. Iteration order follows whatever Set implementation the
         * caller passes.
         */
        private Set<String> data;

        public Set<String> getData() {
            return data;
        }

        public void setData(Set<String> data) {
            this.data = data;
        }
    }
}

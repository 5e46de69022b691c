/*
 * Result bean whose res is a Set of strings, stored exactly as passed to setRes.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.util.Set;

public class StringSetBean extends ResultBean {

    Set<String> res;

    public Set<String> getRes() {
        return res;
    }

    public void setRes(Set<String> res) {
        this.res = res;
    }

}

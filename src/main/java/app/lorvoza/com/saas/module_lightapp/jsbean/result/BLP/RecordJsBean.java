/*
 * Carries a single root string, exposed only through getRoot.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result.BLP;

public class RecordJsBean {

    private String root;

    public String getRoot() {
        return root;
    }
}

/*
 * Holds a single scheme string as a BaseData subtype.
 */
package app.lorvoza.com.saas.lib_base.entity;

public class FeedBackSchemaData extends BaseData {

    String scheme;

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}

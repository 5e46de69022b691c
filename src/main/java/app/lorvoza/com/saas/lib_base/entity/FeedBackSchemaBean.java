/*
 * Response wrapper pairing the shared code and message with a FeedBackSchemaData result.
 */
package app.lorvoza.com.saas.lib_base.entity;

public class FeedBackSchemaBean extends BaseBean {

    FeedBackSchemaData result;

    public FeedBackSchemaData getResult() {
        return result;
    }

    public void setResult(FeedBackSchemaData result) {
        this.result = result;
    }
}

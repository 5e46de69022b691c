/*
 * Adds a raw Gson JsonElement to the shared code and message and leaves its content unparsed.
 */
package app.lorvoza.com.saas.lib_base.entity;

import com.google.gson.JsonElement;

public class BeanForJsonString extends BaseBean {
    private JsonElement jsonElement;

    public JsonElement getJsonElement() {
        return jsonElement;
    }

    public void setJsonElement(JsonElement jsonElement) {
        this.jsonElement = jsonElement;
    }
}

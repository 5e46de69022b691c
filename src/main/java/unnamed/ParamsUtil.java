/*
 * Turns a request's data argument into a fresh insertion-ordered map with string keys. A map is
 * copied directly; JSON text or a bean is first converted through fastjson.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns the "data" of a page request into name/value pairs, e.g. to become the query parameters
 * of a new window. The order of the page's object is kept.
 */
public class ParamsUtil {

    private ParamsUtil() {
    }

    /**
     * data may be a map (a parsed JSON object), JSON object text, or any bean; null, empty text
     * and values that are not objects give an empty map.
     */
    public static Map<String, Object> toMap(Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        if (data == null) {
            return result;
        }
        if (data instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                // Keys become strings through String.valueOf, so a null key becomes "null", and
                // keys with the same text collapse with the later value kept.
                result.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            return result;
        }
        Object json;
        try {
            // Text is parsed and any other value is converted; text that fails to parse throws
            // here and yields the empty map.
            json = data instanceof String ? JSON.parse((String) data) : JSON.toJSON(data);
        } catch (Exception e) {
            return result;
        }
        if (json instanceof JSONObject) {
            result.putAll((JSONObject) json);
        }
        return result;
    }
}

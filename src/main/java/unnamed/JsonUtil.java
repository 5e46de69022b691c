package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

public class JsonUtil {
    public static String toJson2(Object object) {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(object);
    }

    /**
     * Same JSON as {@link #toJson2}: the object's fields, nulls left out (the form the debug app
     * info is stored in and read back from).
     */
    public static String toJson(Object object) {
        return toJson2(object);
    }

    /**
     * Empty or null input yields null. The result has the type of the class given, so a call can
     * be chained, e.g. fromJson2(json, AppManifestBean.class).getUuid().
     */
    public static <T> T fromJson2(String value, Class<T> cls) {
        T result = null;
        if (!TextUtils.isEmpty(value)) {
            Gson gson = new Gson();
            JsonReader reader = new JsonReader(new StringReader(value));
            reader.setLenient(false);
            result = gson.fromJson(reader, cls);
        }
        return result;
    }

    /**
     * Null or empty text deserializes to null without an exception, so it counts as valid.
     */
    public static boolean isValidJson(String json) {
        try {
            new Gson().fromJson(json, Object.class);
            return true;
        } catch (JsonSyntaxException ex) {
            return false;
        }
    }

}

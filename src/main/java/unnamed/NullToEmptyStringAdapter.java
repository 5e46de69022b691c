/*
 * A Gson adapter for String values. It writes a null string as "" and reads both a JSON null and
 * "" back as null, so an empty string does not survive a round trip.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class NullToEmptyStringAdapter extends TypeAdapter<String> {
    @Override
    public String read(JsonReader reader) throws IOException {
        return readString(reader);
    }

    @Override
    public void write(JsonWriter writer, String value) throws IOException {
        writeString(writer, value);
    }

    public String readString(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        // nextString also accepts a number token and returns its text, e.g. 42 is read as "42".
        String result = reader.nextString();

        if ("".equals(result)) {
            result = null;
        }
        return result;
    }

    public void writeString(JsonWriter writer, String value) throws IOException {
        if (value == null) {
            //写空字符
            writer.value("");
            return;
        }
        writer.value(value);
    }

}

/*
 * Registers NullToEmptyStringAdapter with Gson for String. Returning null for other types lets
 * Gson pick its usual adapters.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * 为String类型提供NullToEmptyStringAdapter
 */

public class StringAdapterFactory implements TypeAdapterFactory
{
    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type)
    {
        Class<T> rawType = (Class<T>) type.getRawType();
        if (rawType == String.class)
        {
            // The unchecked cast holds because this branch runs only when T is String.
            return (TypeAdapter<T>) new NullToEmptyStringAdapter();
        }
        return null;
    }

}

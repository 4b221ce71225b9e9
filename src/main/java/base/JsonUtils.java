package base;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Gson wrapper for the JSON texts passed in extras and broadcasts.
 */
public class JsonUtils {

    public static final Gson gson = new Gson();

    /** The object in the text, or null when the text is empty or not JSON of that type. */
    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null) return null;
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object value) {
        return gson.toJson(value);
    }
}

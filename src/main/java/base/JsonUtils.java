package base;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Reads the JSON that the screens pass in broadcasts and caches. Bad or empty text gives null.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null) return null;
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}

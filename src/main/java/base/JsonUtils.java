package base;

import com.google.gson.Gson;

/** Gson in one call. */
public class JsonUtils {

    public static <T> T fromJson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}

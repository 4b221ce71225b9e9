package app.core;

import android.os.Environment;

/**
 * String checks shared by the program.
 */
public class StringUtil {

    /** Null, blank, or the text "null" (what string concatenation makes of a missing value). */
    public static boolean isEmpty(Object value) {
        if (value == null) return true;
        String text = value.toString().trim();
        return text.isEmpty() || "null".equals(text);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static String trimText(String text) {
        return text == null ? "" : text.trim();
    }

    /** Comma-separated, the form the server keeps lists of labels in. */
    public static String join(String[] items) {
        if (items == null) return "";
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            if (sb.length() > 0) sb.append(',');
            sb.append(item);
        }
        return sb.toString();
    }

    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}

/*
 * Translates a failed call's Throwable into an ApiException carrying a category code and the
 * throwable's own message.
 */
package cn.renrarel.net.Exception;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

public class CustomException {
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int HTTP_ERROR = 1003;

    /**
     * Refused connections, unknown hosts and socket timeouts all yield NETWORK_ERROR; any other
     * type falls through to UNKNOWN. e must not be null, since its message is read in every
     * branch.
     */
    public static ApiException handleException(Throwable e) {
        if (e instanceof JsonParseException || e instanceof JSONException
                || e instanceof ParseException) {
            return new ApiException(PARSE_ERROR, e.getMessage());
        } else if (e instanceof ConnectException) {
            return new ApiException(NETWORK_ERROR, e.getMessage());
        } else if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
            return new ApiException(NETWORK_ERROR, e.getMessage());
        } else {
            return new ApiException(UNKNOWN, e.getMessage());
        }
    }

}

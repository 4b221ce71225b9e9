package cn.renrarel.net.Exception;

/**
 * A failed request: the server's code and message, or one of CustomException's codes for a
 * network or parse failure.
 */
public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

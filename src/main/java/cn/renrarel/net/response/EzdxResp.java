package cn.renrarel.net.response;

/**
 * The envelope of every API answer: a result code (0 for success; other values are explained by
 * each caller), a message, and the data of type T.
 */
public class EzdxResp<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "EzdxResp{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}

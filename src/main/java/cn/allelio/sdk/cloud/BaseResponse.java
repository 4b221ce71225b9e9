/*
 * Holds the outcome of one HTTP exchange. setHttpResponse records the status code, reads the body
 * as UTF-8 and parses it as a JSON object, which subclasses read through getDataProto. The parsed
 * body object serves as both the response proto and the data proto.
 */
package cn.allelio.sdk.cloud;

import android.text.TextUtils;

import cn.allelio.sdk.util.MyLog;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BaseResponse{

	private static final String TAG = "BaseResponse";
	
    /**
     * 请求失败
     */
    public static final int RESULT_FAILED = 201;
	/**
	 * 请求被接受
	 */
	public static final int RESULT_OK = 200;
	/**
	 * client认证错误
	 */
	public static final int RESULT_UNAUTHORIZED = 400;
	/**
	 * 服务器内部错误
	 */
	public static final int RESULT_SERVER_FAULT = 500;
	
	/**
	 * 无效command命令错误
	 */
	public static final int RESULT_COMMOND_FAULT = 501;
	
	/**
     * 协议错误
     */
    public static final int RESULT_PROTOCOL_ERROR = 601;

    /**
     * UID错误
     */
    public static final int RESULT_ILLEGAL_UID = 602;
	
	private JSONObject mHeadProto;
	/**
	 * Set from the HTTP status line, so comparing it with RESULT_OK (200) checks for plain HTTP
	 * success.
	 */
	private int mResultProto;
	private JSONObject mDataProto;
	private String mServer;
    protected int mStatusCode = -1;
	
	private JSONObject mResponseProto;

	protected JSONObject getDataProto() {
        return mDataProto;
    }
	
	protected JSONObject getHeadProto() {
		return mHeadProto;
	}
	
	protected JSONObject getResponseProto() {
		return mResponseProto;
	}
	
	public int getResultProto() {
        return mResultProto;
    }
	
	public String getServer() {
        return mServer;
    }
	
	public void setHttpResponse(HttpResponse response) {
        try {
            mResultProto = response.getStatusLine().getStatusCode();
            MyLog.d(TAG, "BaseResponse mResultProto="+mResultProto);
            String entityStr = EntityUtils.toString(response.getEntity(), "UTF-8");
            MyLog.d(TAG, "BaseResponse entityStr="+entityStr);
            // An empty or null body leaves mResponseProto and mDataProto null.
            mResponseProto = null;
            mDataProto = null;
            // An empty body skips parsing. A body that is not a JSON object makes the JSONObject
            // constructor throw, and the catch below rethrows that exception.
            if (!TextUtils.isEmpty(entityStr)) {
				mResponseProto = new JSONObject(entityStr);
			}
            if (mResponseProto != null) {
				mDataProto = mResponseProto;
				MyLog.v(TAG, "mResultProto="+mResultProto);
				MyLog.v(TAG, "mDataProto="+mDataProto);
			}
        } catch (Throwable e) {
            // rethrow never returns; writing throw here lets the compiler see the method end,
            // while the original exception, checked or not, reaches the caller unchanged.
            throw rethrow(e);
        }
    }
	
	/**
	 * 不声明地重新抛出任意异常(包括受检异常)
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so nothing is checked and the Throwable is thrown as
		// it is, with no throws clause needed for checked types.
		throw (T) thrown;
	}
	
}

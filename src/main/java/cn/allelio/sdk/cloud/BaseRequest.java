/*
 * Builds a JSON request and hands it, with the response object that will receive the reply, to a
 * RequestManager that each request creates for itself. doRequest asks the subclass for its data
 * through getData, adds product fields from Settings and lets onPrapareProto adjust the result
 * before dispatching. If building fails or Net.sNetworkOk is false, the listener gets an error
 * instead. Subclasses supply getData and getResponse.
 */
package cn.allelio.sdk.cloud;

import android.content.Context;

import cn.allelio.sdk.Net;
import cn.allelio.sdk.Settings;
import cn.allelio.sdk.Settings.Product;
import cn.allelio.sdk.util.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest{

	private static final String TAG = "AD_BaseRequest";
	
	public static final int TYPE_API_VER_OLD = 1; 
	public static final int TYPE_API_VER_NEW = 2; 
	
	public int apiVer = 1;
	
	private static final String KEY_UID = "uid";
	private static final String KEY_APILEVEL = "apilevel";
	private static final String KEY_VERCODE = "vercode";
	private static final String KEY_PRODUCT = "product";
	private static final String KEY_CHANNEL = "channel";
	
	protected JSONObject mRequestProto;
	
	private RequestManager mRequestManager;
	
	/**
	 * 请求结果回调
	 */
	public interface ResponseListener {

		public void onResponse(BaseRequest request);
		public void onResponseError(BaseRequest request);
	}
	
	public BaseRequest(Context context) {
		mRequestManager = new RequestManager(context);
	}
	
	public void setListener(ResponseListener listener){
		mRequestManager.setListener(listener);
	}
	
	public void cancelRequest() {
		mRequestManager.cancel();
	}
	
	public void doRequest(){
		// Because of the short-circuit &&, createProto runs first, so the proto is built and
		// logged even when the network flag is false; either failure ends in notifyResponseError
		// rather than a dispatch.
		if (createProto() && Net.sNetworkOk) {
			mRequestManager.doTask(this, getResponse());
		}else{
			mRequestManager.notifyResponseError(this);
		}
    }
    
    private boolean createProto() {
        boolean res = false;
        try {
            // 创建请求的data JSONObject
            JSONObject data = getData();

            // 将Data对象添加到整个协议对象中
            if (data != null) {
                // The object that getData returns becomes the proto itself, so the product keys
                // below are added to that same object.
                mRequestProto = data;
            } else {
                mRequestProto = new JSONObject();
            }
            Product product = Settings.getInstance().getProductMeta();
            //添加产品信息
            mRequestProto.put(KEY_UID, product.uid);
            mRequestProto.put(KEY_APILEVEL, product.apiLevel);
            mRequestProto.put(KEY_VERCODE, product.verCode);
            mRequestProto.put(KEY_PRODUCT, product.pkgName);
            mRequestProto.put(KEY_CHANNEL, product.channel);
            onPrapareProto();

            res = true;
            MyLog.v(TAG, "mRequestProto=" + mRequestProto);
        } catch (Exception e) {
            // Any exception, including a JSONException from getData, is only logged. The method
            // then returns false, and mRequestProto may hold a partly built object.
            MyLog.d(TAG, "createProto", e);
        }
        return res;
    }

    /**
     * 获取当前Request 对象的命令
     * 
     * @return String
     */
    abstract protected String getCommand();

    /**
     * 实现方法返回当前Request的数据 如果返回null时(SDK将自动创建一个空的JSONObject)
     * 
     * @return JSONObject
     */
    abstract protected JSONObject getData() throws JSONException;

	public JSONObject getRequestProto() {
		return mRequestProto;
	}
	
	public abstract BaseResponse getResponse();
	
    /**
     * 细分请求重写方法
     */
    protected void onPrapareProto() {
    }
}

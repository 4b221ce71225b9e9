/*
 * Requests banner items, sending only the device IMEI from Settings; getCommand returns banner,
 * and replies are parsed by a GetBannersResp.
 */
package cn.allelio.sdk.cloud;

import android.content.Context;

import cn.allelio.sdk.Settings;
import cn.allelio.sdk.util.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBannersReq extends BaseRequest {

	private final static String TAG = "GetBannersReq";
	
	
	private static final String KEY_IMEI = "imei";
	
	private GetBannersResp mResponse;
	
	public GetBannersReq(Context context) {
		super(context);		
	}

	@Override
	protected String getCommand() {
		return "banner";
	}

	@Override
	protected JSONObject getData() throws JSONException {
		JSONObject json = new JSONObject();

		json.put(KEY_IMEI, Settings.getInstance().getImei());	
        MyLog.d(TAG, "GetBannersReq  data:"+json.toString());
		return json;
	}

	@Override
	public BaseResponse getResponse() {
		// Created once and reused, so repeated doRequest calls fill the same response.
		if (mResponse == null) {
			mResponse = new GetBannersResp();
		}
		return mResponse;
	}


	@Override
	public String toString() {
		return TAG;
	}

}

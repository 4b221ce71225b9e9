/*
 * Requests the details of one app: the data sent is a single aiId field, getCommand returns dtls,
 * and replies are parsed by a GetAppDetailResp.
 */
package cn.allelio.sdk.cloud;

import android.content.Context;

import cn.allelio.sdk.util.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAppDetailReq extends BaseRequest {

	private final static String TAG = "GetAppDetailReq";
	
	
    private static final String KEY_AIID = "aiId";
    private static final String KEY_MOBILE_DTAT = "mobile_data";
	
	private int aiId;
	
	private GetAppDetailResp mResponse;
	
	private Context mContext;
	public GetAppDetailReq(Context context) {
		super(context);	
		mContext = context;
	}
	@Override
	protected String getCommand() {
		return "dtls";
	}

	@Override
	protected JSONObject getData() throws JSONException {
		JSONObject json = new JSONObject();

		// aiId is 0 unless setAiId ran before doRequest.
		json.put("aiId", aiId);
        MyLog.d(TAG, "GetAppDetailReq  data:"+json.toString());
		return json;
	}

	@Override
	public BaseResponse getResponse() {
		// Created once and reused, so every doRequest on this request fills the same response
		// object.
		if (mResponse == null) {
			mResponse = new GetAppDetailResp();
		}
		return mResponse;
	}
	
	public void setAiId(int aiId) {
		this.aiId = aiId;
	}
	
	@Override
	public String toString() {
		return TAG;
	}
}

package cn.allelio.sdk.cloud;

import android.content.Context;

import cn.allelio.sdk.Settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the apps or pages to push (command "push"), sending the IMEI as
 * GetBannersReq does.
 */
public class GetPushAppsReq extends BaseRequest {

	private static final String TAG = "GetPushAppsReq";

	private GetPushAppsResp mResponse;

	public GetPushAppsReq(Context context) {
		super(context);
	}

	@Override
	protected String getCommand() {
		return "push";
	}

	@Override
	protected JSONObject getData() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("imei", Settings.getInstance().getImei());
		return json;
	}

	@Override
	public BaseResponse getResponse() {
		if (mResponse == null) {
			mResponse = new GetPushAppsResp();
		}
		return mResponse;
	}

	@Override
	public String toString() {
		return TAG;
	}
}

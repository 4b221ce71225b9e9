package cn.allelio.sdk.cloud;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one report (command "report"): the given keys with their values, paired by index. The id
 * is the caller's batch key, read back in the listener.
 */
public class GetReportReq extends BaseRequest {

	private static final String TAG = "GetReportReq";

	private long mId;
	private String[] mKeys;
	private String[] mValues;
	private BaseResponse mResponse;

	public GetReportReq(Context context) {
		super(context);
	}

	public void setID(long id) {
		mId = id;
	}

	public long getID() {
		return mId;
	}

	public void setReportMeg(String[] keys, String[] values) {
		mKeys = keys;
		mValues = values;
	}

	@Override
	protected String getCommand() {
		return "report";
	}

	@Override
	protected JSONObject getData() throws JSONException {
		JSONObject json = new JSONObject();
		for (int i = 0; mKeys != null && i < mKeys.length && i < mValues.length; i++) {
			json.put(mKeys[i], mValues[i]);
		}
		return json;
	}

	@Override
	public BaseResponse getResponse() {
		if (mResponse == null) {
			mResponse = new BaseResponse();
		}
		return mResponse;
	}

	@Override
	public String toString() {
		return TAG;
	}
}

/*
 * Requests the game list: getCommand returns game, the data sent is the base device object from
 * DevDevice, and replies are parsed by a GetGamesResp.
 */
package cn.allelio.sdk.cloud;

import android.content.Context;

import cn.allelio.sdk.util.DevDevice;

import org.json.JSONObject;

public class GetGamesReq extends BaseRequest {

	private final static String TAG = "GetGameReq";
	
	
	private static final String KEY_IMEI = "imei";
	private static final String KEY_STARTINDEX = "startIndex";
	
	private int startIndex;
	
	private GetGamesResp mResponse;
	
	private Context mContext;
	public GetGamesReq(Context context) {
		super(context);	
		mContext = context;
	}
	@Override
	protected String getCommand() {
		return "game";
	}

	@Override
	protected JSONObject getData() {
		return DevDevice.getInstance(mContext).getBaseData(mContext, null, null);
	}

	@Override
	public BaseResponse getResponse() {
		// One GetGamesResp is created on first use and returned on each later call, so repeated
		// requests fill the same object.
		if (mResponse == null) {
			mResponse = new GetGamesResp();
		}
		return mResponse;
	}
	
	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}
	
	@Override
	public String toString() {
		return TAG;
	}

}

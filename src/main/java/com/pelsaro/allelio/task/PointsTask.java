/*
 * Runs one points request in the background: it adds, consumes or queries the user's points,
 * chosen by a type code. The outcome goes to an optional listener in onPostExecute. Device data
 * from the SDK is sent with each of the three requests.
 */
package com.pelsaro.allelio.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.allelio.sdk.factory.AlleLio;

import com.pelsaro.allelio.listener.LCListener;
import com.pelsaro.allelio.net.http.HttpRequestApi;
import com.pelsaro.allelio.net.http.HttpRequestApiImpl;
import com.pelsaro.allelio.net.http.bean.PointsBean;

public class PointsTask extends AsyncTask<Void, Void, PointsBean> {

	private final LCListener.PointsListener pointsListener;
	private final Context context;
	private final int pointsType;
	private final int points;
	private final String packageName;
	
	public PointsTask(Context context, LCListener.PointsListener pointsListener, int pointsType, int points, String packageName) {
		this.context = context;
		this.pointsListener = pointsListener;
		this.pointsType = pointsType;
		this.points = points;
		this.packageName = packageName;
	}

	@Override
	protected PointsBean doInBackground(Void... v) {
		PointsBean pb = new PointsBean();
		HttpRequestApi apiImpl = new HttpRequestApiImpl();
		String data = AlleLio.getInstance(context).getMobileData();
		try {
			//积分类型,1:赠送/2:消费/3：查询
			if(pointsType == 1) {
				// Type codes other than 1, 2 and 3 make no request and return the freshly built
				// PointsBean unchanged.
				pb = apiImpl.addPoints(data, points, packageName);
			} else if(pointsType == 2) {
				pb = apiImpl.consumePoints(data, points, "");
			} else if(pointsType == 3) {
				pb = apiImpl.queryPoints(data);
			}
		} catch (Exception e) {
			pb = null;
		}
		// A failed call, or an answer that was not OK (null), is told to the listener alike.
		if (pb == null) {
			pb = new PointsBean();
			pb.status = 0;
			pb.msg = "操作失败";
		}
		return pb;
	}
	
	@Override  
    protected void onPostExecute(PointsBean result) {
		// doInBackground never returns null, so whenever a listener is set, exactly one of its
		// callbacks fires. Status 1 passes the score to onResponse, and any other status passes
		// the message to onError.
		if(result != null && pointsListener != null) {
			if(result.status == 1) {
				//成功
				pointsListener.onResponse(result.score);
			} else {
				//失败
				pointsListener.onError(result.msg);
			}
		}
	}
}

/*
 * Sends one ad-event report in the background, naming the package, an action code and a placement
 * code. The reply is used only to log failures, with both codes turned into readable labels.
 */
package com.pelsaro.allelio.task;

import android.content.Context;
import android.util.Log;

import cn.allelio.sdk.factory.AlleLio;

import com.pelsaro.allelio.net.http.HttpRequestApiImpl;
import com.pelsaro.allelio.net.http.bean.ReportBean;
import com.pelsaro.allelio.util.AsyncTask;

public class ReportTask extends AsyncTask<Void, Void, ReportBean> {

	private static final String TAG = ReportTask.class.getSimpleName();
	private final Context context;
	private final String packageName;
	private final int type;
	private int position;

	public ReportTask(Context context, String packageName, int type,
			int position) {
		this.context = context;
		this.packageName = packageName;
		this.type = type;
		this.position = position;
	}

	/**
	 * Action codes 1 to 5 map to labels for click, download start, download success, download
	 * failure and install success. Any other code gives an empty string.
	 */
	private String getActionTypeStr(int type) {
		String str = "";
		switch (type) {
		case 1:
			str = "点击";
			break;
		case 2:
			str = "开始下载";
			break;
		case 3:
			str = "下载成功";
			break;
		case 4:
			str = "下载失败";
			break;
		case 5:
			str = "安装成功";
			break;
		}
		return str;
	}

	/**
	 * Placement codes 1 to 9 map to labels such as mini, banner and push. Any other code gives an
	 * empty string.
	 */
	private String getAdTypeStr(int position) {
		String str = "";
		switch (position) {
		case 1:
			str = "mini";
			break;
		case 2:
			str = "banner";
			break;
		case 3:
			str = "今日推荐";
			break;
		case 4:
			str = "应用推荐";
			break;
		case 5:
			str = "游戏推荐";
			break;
		case 6:
			str = "应用列表";
			break;
		case 7:
			str = "插屏";
			break;
		case 8:
			str = "浮动";
			break;
		case 9:
			str = "push";
			break;
		}
		return str;
	}

	@Override
	protected ReportBean doInBackground(Void... v) {
		ReportBean result = null;
		try {
			result = new HttpRequestApiImpl().reportData(AlleLio.getInstance(
					context).getMobileData(), packageName, type, position);
		} catch (Exception e) {
		}
		// Exceptions are swallowed and yield null, so network errors are never logged. Only server
		// replies with a status other than 1 are logged.
		return result;
	}

	@Override
	protected void onPostExecute(ReportBean result) {
		if (result != null) {
			// A failed reply for position 2 and type 4 logs "banner-下载失败-上报失败". An unknown
			// position leaves the log line starting with "-".
			if (result.status == 1) {
				// 上报成功
			} else {
				// 上报失败
				Log.i(TAG, getAdTypeStr(position) + "-"
						+ getActionTypeStr(type) + "-上报失败");
			}
		}
	}
}

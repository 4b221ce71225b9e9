/*
 * Runs one of two network calls, chosen by rankType, on the io scheduler. Each answer is turned
 * into BriefInfos on the main thread and handed to the callback through done. rankType and the
 * callback should be set before load. Each load overwrites request, so cancel disposes only the
 * latest call.
 */
package cn.renrarel.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.renrarel.bean.FollowBean;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.ds.BriefInfo;
import cn.renrarel.net.NetworkMgr;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the people of the "my choice" lists: rankType 1 the people I like (love/myLove),
 * rankType 2 the matchmaker's picks, the day's recommendation (usr/today). The callback gets the
 * list on the main thread, or null when the request failed.
 */
public class DataLoader {

	public interface Callback {
		void onLoaded(List<BriefInfo> list);
	}

	/**
	 * Any value other than 2 takes the follow-list branch, so 1 is only the default.
	 */
	public int rankType = 1;
	private Callback callback;
	private Disposable request;

	public DataLoader(Context context) {
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void load() {
		if (rankType == 2) {
			request = NetworkMgr.getRequest().getTodayMatchData().subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread()).subscribe(resp -> {
						ArrayList<BriefInfo> out = null;
						// A non-zero code or null data gives the callback null, the same as a
						// thrown error, so the callback cannot tell the two apart.
						if (resp.getCode() == 0 && resp.getData() != null) {
							out = new ArrayList<BriefInfo>();
							for (PersonInfo p : resp.getData())
								out.add(DetailTask.toBrief(p));
						}
						done(out);
					}, e -> done(null));
		} else {
			// Always asks for page 0 of the follow list.
			request = NetworkMgr.getRequest().getMyLove(0).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread()).subscribe(resp -> {
						ArrayList<BriefInfo> out = null;
						if (resp.getCode() == 0 && resp.getData() != null) {
							out = new ArrayList<BriefInfo>();
							for (FollowBean.MyLoveBean f : resp.getData().getMyLove()) {
								BriefInfo b = new BriefInfo();
								b.uid = f.getUid();
								b.nickname = f.getNick();
								b.avatar = f.getAvatar();
								// Sex is 1 only for the exact string "male"; null or any other
								// value maps to 0.
								b.sex = "male".equals(f.getSex()) ? 1 : 0;
								out.add(b);
							}
						}
						done(out);
					}, e -> done(null));
		}
	}

	private void done(List<BriefInfo> list) {
		if (callback != null)
			callback.onLoaded(list);
	}

	/**
	 * Disposing keeps the callback of the disposed call from firing.
	 */
	public void cancel() {
		if (request != null)
			request.dispose();
	}
}

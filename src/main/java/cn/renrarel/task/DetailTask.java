package cn.renrarel.task;

import android.content.Context;

import cn.renrarel.bean.PersonInfo;
import cn.renrarel.ds.BriefInfo;
import cn.renrarel.net.NetworkMgr;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/** Loads one person's profile (usr/{uid}); the callback gets it on the main thread, or null. */
public class DetailTask {

	public interface Callback {
		void onDetail(BriefInfo info);
	}

	private int uid;
	private Callback callback;
	private Disposable request;

	public DetailTask(Context context) {
	}

	/** The person, and a kind the older server took (not used by the program's profile). */
	public void setUser(int uid, int kind) {
		this.uid = uid;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void load() {
		request = NetworkMgr.getRequest().getOtherUserInfo(uid).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(resp -> {
					if (callback != null)
						callback.onDetail(resp.getCode() == 0 && resp.getData() != null ? toBrief(resp.getData()) : null);
				}, e -> {
					if (callback != null)
						callback.onDetail(null);
				});
	}

	public void cancel() {
		if (request != null)
			request.dispose();
	}

	static BriefInfo toBrief(PersonInfo p) {
		BriefInfo b = new BriefInfo();
		b.uid = p.getUid();
		b.nickname = p.getNick();
		b.avatar = p.getAvatar();
		b.sex = "male".equals(p.getSex()) ? 1 : 0;
		b.age = p.getAge();
		b.height = p.getHeight();
		b.city = p.getCity();
		b.vip = p.isVip() ? 2 : 1;
		return b;
	}
}

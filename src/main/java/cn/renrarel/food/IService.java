package cn.renrarel.food;

import android.content.Intent;

import cn.allelio.sdk.service.InstallService;

/**
 * The install step a finished download's notification starts: the SDK's InstallService, handed the
 * download's "foodid" as its app id.
 */
public class IService extends InstallService {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "cn.food.food.install".equals(intent.getAction())) {
			intent.putExtra("appid", intent.getIntExtra("foodid", 0)).setAction(ACTION_INSTALL);
		}
		return super.onStartCommand(intent, flags, startId);
	}
}

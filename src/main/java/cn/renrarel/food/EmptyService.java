package cn.renrarel.food;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** What a running or paused download's notification points at: it does nothing. */
public class EmptyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

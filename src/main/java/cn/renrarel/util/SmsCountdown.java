package cn.renrarel.util;

import android.os.CountDownTimer;

/** The 60 s wait before another code may be asked for; it runs on across the screens that ask. */
public final class SmsCountdown {

	public interface Listener {
		void onTick(long remaining);

		void onFinish();
	}

	private static final long WAIT = 60000L;
	private static SmsCountdown instance;

	private CountDownTimer timer;
	private long remaining;
	private Listener listener;

	public static synchronized SmsCountdown getInstance() {
		if (instance == null) instance = new SmsCountdown();
		return instance;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public boolean isRunning() {
		return timer != null;
	}

	/** Milliseconds left. */
	public long getRemaining() {
		return remaining;
	}

	public void start() {
		stop();
		remaining = WAIT;
		timer = new CountDownTimer(WAIT, 1000L) {
			@Override
			public void onTick(long left) {
				remaining = left;
				if (listener != null) listener.onTick(left);
			}

			@Override
			public void onFinish() {
				timer = null;
				remaining = 0;
				if (listener != null) listener.onFinish();
			}
		};
		timer.start();
	}

	public void stop() {
		if (timer != null) timer.cancel();
		timer = null;
		remaining = 0;
	}
}

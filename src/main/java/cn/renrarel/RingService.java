/*
 * Plays a ringtone from a raw resource in a loop while vibrating in a repeating pattern. It stops
 * itself after five minutes or on a player error. onStartCommand sets all of this up only when
 * there is no player or the player is not playing. onCompletion rewinds and restarts the sound,
 * and onDestroy releases the player and cancels the vibration.
 */
package cn.renrarel;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;

import p.Logger;

public class RingService extends Service implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
	
	private final String tag = "RingService";
	private MediaPlayer player;
	private Handler handler;
	private Vibrator vibrator;

	@Override
	public void onCompletion(MediaPlayer mp) {
		restartPlayback();
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug(tag, "onStartCommand RingService");

		if (player == null || !player.isPlaying()) {
			handler = new PlaybackHandler();
			player = MediaPlayer.create(this, R.raw.ring);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);

			vibrator = (Vibrator) getApplication().getSystemService(
					Service.VIBRATOR_SERVICE);
			// The pattern is wait 2 s, vibrate 1 s, wait 2 s, vibrate 1 s. Repeat index 0 loops it
			// from the start until cancel is called in onDestroy.
			vibrator.vibrate(new long[] { 2000, 1000, 2000, 1000 }, 0);
			startPlayback();
			
			//5 minutes limit
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Runs 5 * 60 * 1000 = 300000 ms after the start that posted it, on the
					// handler created just before the player.
					RingService.this.stopSelf();		
				}				
			}, 5 * 60 * 1000);
		}
		return START_STICKY;
	}
	
	private void startPlayback() {
		player.start();
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		player.start();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.info(tag, "MediaPlayer onError");
		stopSelf();
		// Returning true keeps MediaPlayer from calling onCompletion.
		return true;
	}
	
	private void restartPlayback() {
		// Rewinding to 0 before starting again is what turns each completion into a loop.
		player.seekTo(0);
		startPlayback();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		
		if (vibrator != null) {
			vibrator.cancel();				
			vibrator = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private class PlaybackHandler extends Handler {
		@Override 
		public void handleMessage(Message msg) {

			switch (msg.what) {

			default:
				break;
			}

		}
	}
}

/*
 * Holds a single static MediaPlayer, so starting a new file always releases the previous one
 * first. prepare runs synchronously on the calling thread. The paused flag records only pauses
 * made by pause(), which resume uses.
 */
package cn.renrarel.util;

import android.media.MediaPlayer;

import p.Logger;

/** The chat's one voice player: plays a file, pauses and resumes with the screen, released on leaving. */
public final class AudioPlayer {

	private static MediaPlayer player;
	private static boolean paused;

	private AudioPlayer() {
	}

	public static void play(String path, MediaPlayer.OnCompletionListener done) {
		release();
		try {
			player = new MediaPlayer();
			player.setDataSource(path);
			player.setOnCompletionListener(done);
			player.prepare();
			player.start();
		} catch (Exception e) {
			Logger.error("AudioPlayer", e);
			// After a failure the player is released and set to null, so pause and resume do
			// nothing.
			release();
		}
	}

	public static void pause() {
		if (player != null && player.isPlaying()) {
			player.pause();
			paused = true;
		}
	}

	public static void resume() {
		if (player != null && paused) player.start();
		// Cleared even without a player, so a later resume does not restart anything.
		paused = false;
	}

	public static void release() {
		if (player != null) player.release();
		player = null;
		paused = false;
	}
}

/*
 * Wraps a SurfaceView and a MediaPlayer to play a local video file in a loop. play builds a player
 * for the path, prepares it asynchronously and starts it when it is ready; each completion
 * restarts it until stop is called. stop sets a flag that makes later play calls return at once,
 * so an instance cannot play again once it has been stopped.
 */
package cn.renrarel.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import cn.renrarel.R;

import java.io.File;

import p.Logger;

public class VideoPlayerView extends LinearLayout {

    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private File videoFile = null;
    private boolean ready = false;
    /**
     * Once true, it is never reset. Both play and the completion restart check it.
     */
    private boolean stopped;

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_recorder_view, this);
        surfaceView = (SurfaceView) this.findViewById(R.id.surfaceview);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceCallback());
        // On older Android versions, the push-buffer type is needed for MediaPlayer to draw on the
        // surface; newer versions set it automatically.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @SuppressWarnings("deprecation")
    public void play(String path) {
        if (stopped) {
            return;
        }
        File file = new File(path);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.setDisplay(surfaceHolder);
            Logger.debug("VideoPlayerView", "开始装载");
            // Preparation runs in the background, and the prepared listener starts playback when
            // it finishes.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    Logger.debug("VideoPlayerView", "装载完成");
                    // 播放视频
                    mediaPlayer.start();
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    Logger.debug("VideoPlayerView", "播放完成");
                    // Restarting on completion makes the video loop until stop is called.
                    if (!stopped) {
                        mediaPlayer.start();
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so MediaPlayer does not call the
                    // completion listener and the loop does not restart.
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("VideoPlayerView", " videoplay Exception:" + e);
        }
    }

    /**
     * Releases the player and sets the field to null, so a second call skips the release.
     */
    public void stop() {
        stopped = true;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Same effect as stop: the player is released and later play calls do nothing.
     */
    public void release() {
        stop();
    }

    /**
     * Only logs surface events. The display is bound to the holder in play, not when the surface
     * is created.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.debug("VideoPlayerView", "surfaceCreated");
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.debug("VideoPlayerView", "surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.debug("VideoPlayerView", "surfaceDestroyed");
        }
    }
}

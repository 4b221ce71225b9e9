/*
 * Plays one video at full screen width. The URL comes from the launching intent, or from AppConfig
 * when the uid matches the current user, and is mapped to a local file path. If that file exists,
 * it plays after one second. Otherwise MediaDownloader fetches it, and its listener posts message
 * 1475 to the inherited handler, which plays the file once the download finishes.
 */
package cn.renrarel.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.R;

import java.io.File;

import util.DateUtil;
import util.MediaDownloader;
import util.MediaDownloader.DownloadListener;
import util.MediaDownloader.DownloadTask;

import p.Logger;

public class VideoPlayerAct extends BaseAct {

    private VideoPlayerView playerView;
    private ProgressBar loadingBar;
    private String movieUrl;
    private String localPath;
    private int uid;
    private int videoType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_videoplayer);

        // handler is inherited. It must be assigned before prepare runs, because both playback
        // paths post to it.
        handler = new PlayerHandler();

        Intent intent = getIntent();
        if (intent != null) {
            movieUrl = intent.getStringExtra("movieUrl");
            uid = intent.getIntExtra("uid", 10300000);
            videoType = intent.getIntExtra("type", 52);
        }

        playerView = (VideoPlayerView) this.findViewById(R.id.videoplayer_sf);
        int width = AppConfig2.getInstance().getScreenInfo().width;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playerView.getLayoutParams();
        params.width = width;
        // The height is four thirds of the width, giving a portrait frame; a 720-pixel-wide screen
        // yields 960.
        params.height = (int) (width * 1.3333333333333333);
        playerView.setLayoutParams(params);
        loadingBar = (ProgressBar) this.findViewById(R.id.videoplay_pb_loading);
        loadingBar.setVisibility(View.VISIBLE);

        prepare();
    }

    private void prepare() {
        Logger.info("VideoPlayerAct", " videoplay dstPath:" + movieUrl);

        // For the current user's own video, the path from AppConfig replaces the intent URL, and
        // the newer path is preferred when one exists.
        if (uid == AppConfig.uid) {
            if (AppConfig.hasNewVideo()) {
                movieUrl = AppConfig.newVideoPath;
            } else {
                movieUrl = AppConfig.videoPath;
            }
            startPlayback();
        } else {
            startPlayback();
        }
    }

    private void startPlayback() {
        // With an empty URL nothing plays, and the loading bar stays visible.
        if (!TextUtils.isEmpty(movieUrl)) {
            // The handler recomputes this path after a download, so both places must see the same
            // movieUrl and videoType.
            localPath = DateUtil.getVideoPath(movieUrl, videoType);
            if (new File(localPath).exists()) {
                //视频已存在，不需要下载
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadingBar.setVisibility(View.GONE);
                        playerView.play(localPath);
                    }
                }, 1000);
            } else {
                //下载视频
                DownloadTask task = new DownloadTask();
                task.url = movieUrl;
                task.uid = uid;
                task.materialId = uid;
                task.type = 1;
                downloader.download(task);
            }
        }
    }

    @Override
    public void onBackPressed() {
        playerView.stop();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removes the delayed play runnable and any pending 1475 message, so nothing starts after
        // the player is stopped.
        handler.removeCallbacksAndMessages(null);
        playerView.stop();
        super.onDestroy();
    }

    //download listener
    private DownloadListener progressListener = new DownloadListener() {

        // Only the final progress call posts a message. The material id travels as arg1, but the
        // handler does not read it.
        public void onProgress(int material_id, boolean isFinish) {
            if (isFinish) {
                Message msg = handler.obtainMessage(1475, material_id, 0);
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Declared after progressListener, so that field is already assigned when this initializer
     * runs. Reversing the two declarations would pass null.
     */
    private MediaDownloader downloader = new MediaDownloader(AppConfig2.getInstance().getContext(), progressListener);

    @SuppressLint("HandlerLeak")
    private class PlayerHandler extends Handler {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1475:
                //下载完成，取出本地视频播放
                localPath = DateUtil.getVideoPath(movieUrl, videoType);
                loadingBar.setVisibility(View.GONE);
                playerView.play(localPath);
                break;
            }
        }
    }
}

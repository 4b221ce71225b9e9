/*
 * Runs first when the app starts. It stores the screen size and density, starts ActiveReportSvc
 * unless AppConfig2 says the report was already made, and sends an immediate heartbeat. It then
 * shows the cover image named by AppConfig2's CoverInfo. A cached bitmap is shown directly;
 * otherwise an AvatarLoader download starts, and its finish callback does nothing, so this launch
 * keeps the layout's own image. On resume it checks the network and calls BaseApplication.launch,
 * and the back key is ignored.
 */
package cn.renrarel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import cn.renrarel.ActiveReportSvc;
import cn.renrarel.AppConfig2;
import cn.renrarel.AppSettings;
import cn.renrarel.BaseApplication;
import cn.renrarel.Net;
import cn.renrarel.R;
import cn.renrarel.TimeoutReceiver;
import cn.renrarel.ds.CoverInfo;

import o.AvatarLoader;
import o.BitmapUtil;

import p.Logger;

public class CoverAct extends Activity {
    private String url;
    private ImageView coverView;
    private CoverInfo coverInfo;
    private Bitmap bitmap = null;

    private AvatarLoader.LoadCallback downloadListener = new AvatarLoader.LoadCallback() {

        @Override
        public void onLoadFinished(int id, boolean success) {

        }
    };
    /**
     * This is built when the activity object is created and uses the shared image cache, which is
     * where a finished download is later found.
     */
    private AvatarLoader downloader = new AvatarLoader(AppSettings.getInstance().getImageCache(), downloadListener);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cover);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        AppConfig2 appConfig2 = AppConfig2.getInstance();
        if(!appConfig2.isActiveReported()){
            startService(new Intent(this,ActiveReportSvc.class));
        }
        // Width and height are in pixels, taken from the default display's metrics.
        appConfig2.setScreenInfo(density, width, height);

        appConfig2.setTimeMark(-9999999L);

        TimeoutReceiver.heartbeatNow(this);
        findViewById(R.id.tv_btn).setVisibility(View.GONE);
        findViewById(R.id.cover_empty_tv).setVisibility(View.GONE);

        coverView = (ImageView) findViewById(R.id.img_conver);
        coverInfo = AppConfig2.getInstance().getCoverInfo();
        url = coverInfo.getUrl();

        Logger.info("Activity", "========conver--url: " + url);

        // An empty URL skips both the cache lookup and the download.
        if (!TextUtils.isEmpty(url)) {
            // A downloaded cover is found in the cache on the next launch.
            bitmap = BitmapUtil.getCached(url);
            if (bitmap != null) {
                coverView.setImageBitmap(bitmap);
            } else{
                AvatarLoader.LoadRequest requestL = new AvatarLoader.LoadRequest();
                requestL.url = url;
                requestL.viewId = R.id.img_conver;
                requestL.type = 1;
                downloader.load(requestL);
            }
        }
    }

    /**
     * The status bar height is read as the top of the visible window frame. It is stored again on
     * every focus change, so the last value wins.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        AppConfig2.getInstance().setStatusBarHeight(statusBarHeight);
        Logger.info("Activity", "status height = " + statusBarHeight);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Net.check(this);
        Logger.debug("Activity", "CoverAct onResume");
        BaseApplication app = (BaseApplication) getApplicationContext();
        app.launch();
    }

    /**
     * No call to super, so pressing back does not close this screen.
     */
    @Override
    public void onBackPressed() {

    }
}

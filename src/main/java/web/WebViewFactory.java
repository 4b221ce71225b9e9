package web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.renrarel.R;
import cn.renrarel.ui.BrowserAct;

/** Sets up BrowserAct's WebView. */
public class WebViewFactory {

    /**
     * The screen's WebView (R.id.webview), the same for every viewType: JavaScript on, page
     * loading posted to handler as 1 (started) and 2 (finished), file choosers answered through
     * BrowserAct's request FILE_CHOOSER_REQUEST_CODE. With the screen's "isHandleSelf" extra the
     * page's links load in the WebView; without it they go to the system browser.
     */
    public static WebView createWebView(int viewType, final Handler handler, final Activity activity) {
        WebView webView = activity.findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        final boolean handleSelf = activity.getIntent().getBooleanExtra("isHandleSelf", false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (handleSelf) return false;
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                BrowserAct.uploadMessageAboveL = callback;
                activity.startActivityForResult(params.createIntent(), BrowserAct.FILE_CHOOSER_REQUEST_CODE);
                return true;
            }
        });
        return webView;
    }
}

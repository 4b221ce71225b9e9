/*
 * Hosts a WebView built by WebViewFactory beneath a title bar and a status-bar spacer, and feeds
 * progress and file-chooser results back into the page. onCreate reads the extras, sets the title,
 * and creates the view with a ProgressHandler that toggles the progress bar. It loads the URL only
 * when one is given. The back key walks the web history before leaving, and onActivityResult hands
 * chosen file URIs to whichever pending upload callback is set.
 */
package cn.renrarel.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Field;

import cn.renrarel.R;

import web.WebViewFactory;

/**
 * The in-app web page of route /ezdx/WebViewAct: loads "url" under "title" (or the title of an
 * older "viewType"); with "isHandleSelf" the page's links open here too.
 */
public class BrowserAct extends BaseAct implements OnClickListener {
	
	private WebView webView;
	private ProgressBar progressBar;
	private ProgressHandler progressHandler;
	private Button backBtn;
	/**
	 * Public static so code outside this activity can park the pending file-chooser callback. The
	 * single-Uri form is delivered in onActivityResult and the array form in onFileChooserResult,
	 * and each is cleared once delivered successfully.
	 */
	public static ValueCallback<Uri> uploadMessage;
	public static ValueCallback<Uri[]> uploadMessageAboveL;
	/**
	 * Request code a chooser launch must use for onActivityResult to route its result here.
	 */
	public static int FILE_CHOOSER_REQUEST_CODE = 201;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_registeinfo);
		adjustStatusBarHeight();
		
		progressHandler = new ProgressHandler();
		backBtn = (Button) findViewById(R.id.btn_left);
		backBtn.setOnClickListener(this);
		
		Intent intent = getIntent();
		// Defaults to 1, which setTitleByViewType does not match, so the layout's own title stays
		// unless a title extra is given.
		int viewType = intent.getIntExtra("viewType", 1);
		String url = intent.getStringExtra("url");
		
		TextView titleTV = (TextView) findViewById(R.id.tv_title);
		setTitleByViewType(viewType, titleTV);
		// A non-empty title extra overrides any title chosen by viewType.
		String title = intent.getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			titleTV.setText(title);
		}
		
		progressBar = (ProgressBar) findViewById(R.id.pb_right);
		// The factory receives viewType and the handler; messages 1 and 2 on that handler show and
		// hide progressBar.
		webView = WebViewFactory.createWebView(viewType, progressHandler, this);
		if(!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	private void setTitleByViewType(int viewType, TextView titleTV) {
		switch (viewType) {
		case 0:
			titleTV.setText("会员注册条款");
			break;
			
		case 2:
			titleTV.setText("");
			break;
			
		case 3:
			titleTV.setText("");
			break;
			
		case 11:
			titleTV.setText("会员精彩活动");
			break;
			
		case 12:
			titleTV.setText("");
			break;
			
		case 13:
			titleTV.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * From API 19 the ll_bar spacer is made visible and sized to the status bar height, so the
	 * content starts below the status bar.
	 */
	private void adjustStatusBarHeight() {
		if(Build.VERSION.SDK_INT >= 19) {
			LinearLayout barLayout = (LinearLayout) findViewById(R.id.ll_bar);
			barLayout.setVisibility(View.VISIBLE);
			int statusHeight = getStatusBarHeight();
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) barLayout.getLayoutParams();
			params.height = statusHeight;
			barLayout.setLayoutParams(params);
		}
	}

	/**
	 * Reads the status_bar_height resource id from com.android.internal.R$dimen by reflection and
	 * converts it to pixels. Any failure is caught and leaves 0, which gives a zero-height spacer.
	 */
	private int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	@Override
	public void onClick(View v) {
		if(v.equals(backBtn)) {
			finish();
		}
	}
	
	private class ProgressHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showProgress();
				break;
			case 2:
				hideProgress();
				break;

			default:
				break;
			}
		}
		
	}

	private void hideProgress() {
		if(progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	private void showProgress() {
		if(progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Steps back through the page history first; the activity closes only when no history is left.
	 */
	@Override
	public void onBackPressed() {
		if(webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if(requestCode == FILE_CHOOSER_REQUEST_CODE){
			// With no callback pending, the result is dropped.
			if (null == uploadMessage && null == uploadMessageAboveL) return;
			// A cancelled pick or a missing intent yields null, which tells the single-Uri
			// callback that no file was chosen.
			Uri result = intent == null || resultCode != RESULT_OK ? null: intent.getData();
			if(uploadMessage != null){
				uploadMessage.onReceiveValue(result);
				uploadMessage = null;
			}else if(uploadMessageAboveL != null){
				onFileChooserResult(requestCode, resultCode, intent);
			}
		}
		
	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onFileChooserResult(int requestCode, int resultCode,
			Intent data) {
		if(requestCode != FILE_CHOOSER_REQUEST_CODE || uploadMessageAboveL == null){
			return;
		}
		// Starts as a one-slot array holding null. For example, a pick returning three ClipData
		// items and no data string yields those three URIs, while a data string replaces
		// everything with that one URI.
		Uri[] results = new Uri[1];
		if(resultCode == Activity.RESULT_OK){
			if(data != null){
				String dataString = data.getDataString();
				ClipData clipDatas = data.getClipData();
				if (clipDatas != null) {
					results = new Uri[clipDatas.getItemCount()];
					for (int i = 0; i < clipDatas.getItemCount(); i++) {
						ClipData.Item item = clipDatas.getItemAt(i);
						Uri uri = item.getUri();
						results[i] = uri;
					}
				}

				if (dataString != null)
					results = new Uri[] { Uri.parse(dataString) };
			}
			uploadMessageAboveL.onReceiveValue(results);
			uploadMessageAboveL = null;
		}else {
			// Results other than OK report null, meaning nothing was chosen.
			if (uploadMessageAboveL != null)
				uploadMessageAboveL.onReceiveValue(null);

		}
	}
}

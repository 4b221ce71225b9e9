/*
 * Base activity that caches screen metrics when created and keeps a single shared dialog and
 * toast, so only one popup is visible at a time. showToast dismisses any showing dialog, and each
 * dialog method cancels the toast before replacing the showing dialog. The dialogDismissed flag
 * protects a dialog that was raised by postBusyNotice from being replaced. Subclasses assign
 * handler; onPause dismisses both popups and clears that handler's queue. When statsEnabled is
 * true, onResume and onPause report the page start and end to StatsTracker.
 */
package cn.renrarel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.renrarel.AppConfig2;
import cn.renrarel.BaseApplication;
import cd.StatsTracker;
import p.AppHelper;

public class BaseAct extends Activity  {
	public static interface ConfirmCallback{
		public void onResult(boolean cancel);
	}
	protected int screenWidth;
	protected int sixthWidth;
	public int iconScale;
	protected int textScale;
	protected Handler handler;
	protected AlertDialog dialog;
	protected boolean dialogDismissed = false;
	protected Toast toast;	
 
	public int halfWidth;
	public int contentWidth;
	public int displayWidth;
	public int screenHeight;
	public int halfWidthPx;
	protected boolean statsEnabled = true;
	
	
	protected boolean destroyed = false;
	
	/**
	 * Shows a dialog that does not close the activity, then sets dialogDismissed so later dialog
	 * calls return null instead of replacing this notice while it is up.
	 */
	Runnable busyNotice = new Runnable() {
		@Override
		public void run() {
			showDialog("重要提示", "网络繁忙，请稍后再试", "确定",false);
			dialogDismissed = true;					
		}
	};
	//显示网络繁忙提示
	public void postBusyNotice(){
		// BaseAct never assigns handler, so in an activity that has not set one the notice is
		// dropped.
		if(handler==null)return;
		handler.post(busyNotice);
	}
	
	protected void showToast(String msg) {
		// Nothing is shown while the window lacks focus, for example while the activity is paused
		// or covered.
		if(!hasWindowFocus())return;
		
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
		
		if (toast != null) {
			toast.cancel();
		}		
		toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		// A text toast has no view of its own from Android 11 (API 30) on.
		if (toast.getView() != null) {
			// On versions where the toast has a view, it is a ViewGroup whose first child is the
			// message TextView; the text is enlarged to 22 sp and centred.
			TextView v = (TextView) ((ViewGroup)toast.getView()).getChildAt(0);
			v.setTextSize(16+6);
			v.setGravity(Gravity.CENTER);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();		
	}
	
	public AlertDialog showDialog(String title,String content,String btn,final boolean close) {
		// When unfocused or destroyed, no dialog is built and the current dialog field is
		// returned, which may be null or an older dialog.
		if(!hasWindowFocus()||destroyed)return dialog;
		
		if(toast != null){
			toast.cancel();
		}
		if(dialog!=null&&dialog.isShowing()){
			if(dialogDismissed){//已显示一次新的弹出框了
				return null;
			}
			dialog.dismiss();			
		}	
		// Cleared so that this new dialog can itself be replaced by the next call.
		dialogDismissed = false;
		dialog = new AlertDialog.Builder(BaseAct.this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(title)
		.setMessage(content)
		.setPositiveButton(btn, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// If close is true, the activity finishes after the button is pressed.
						dialogDismissed = false;
						if(close)finish();
					}})
		.show();
		return dialog;		
	}
	
	/**
	 * Unlike the other dialog methods, this one has no focus or destroyed check. The first button
	 * reports onResult(false) and the second reports onResult(true).
	 */
	protected AlertDialog showTwoButtonDialog(String title,String content,String btn1,String btn2,final BaseAct.ConfirmCallback callback) {
	
		if(toast != null){
			toast.cancel();
		}
		if(dialog!=null&&dialog.isShowing()){
			if(dialogDismissed){//已显示一次新的弹出框了
				return null;
			}
			dialog.dismiss();			
		}	
		dialogDismissed = false;
		dialog = new AlertDialog.Builder(BaseAct.this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(title)
		.setMessage(content)
		.setPositiveButton(btn1, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {			
						if(null!=callback){		
							callback.onResult(false);
						}
						dialogDismissed = false;
						if(dialog!=null)dialog.dismiss();
					}})
		.setNegativeButton(btn2, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(null!=callback){		
							callback.onResult(true);
						}
						dialogDismissed = false;	
					}})
		.show();
		return dialog;		
	}
	
	/**
	 * Builds a one-button dialog that back or outside taps cannot close, so the callback's
	 * onResult(false) is the only way out.
	 */
	protected AlertDialog showCancelableDialog(String title,String content,String btn1,final BaseAct.ConfirmCallback callback) {
		if(!hasWindowFocus()||destroyed)return dialog;
		if(toast != null){
			toast.cancel();
		}
		if(dialog!=null&&dialog.isShowing()){
			if(dialogDismissed){//已显示一次新的弹出框了
				return null;
			}
			dialog.dismiss();			
		}	
		dialogDismissed = false;
		dialog = new AlertDialog.Builder(BaseAct.this)
		.setCancelable(false)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(title)
		.setMessage(content)
		.setPositiveButton(btn1, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {			
						if(null!=callback){		
							callback.onResult(false);
						}
						dialogDismissed = false;
						if(dialog!=null)dialog.dismiss();
					}})
		.show();
		return dialog;		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AppHelper();
		
		destroyed = false;
		
		// Metrics are derived from the cached screen info, e.g. width 1080 and density 3.0 give
		// sixthWidth 180, halfWidth 540 and iconScale 300.
		AppConfig2.ScreenInfo si = AppConfig2.getInstance().getScreenInfo();
		screenWidth = si.width;
		sixthWidth = screenWidth/6;
		
		iconScale = (int) (100*si.density);
		textScale = (int) (100*si.density);		
		
		halfWidth = screenWidth/2;
		contentWidth = halfWidth;
		displayWidth =si.width;
		screenHeight =si.height;
		halfWidthPx = si.width/2;		
		// The cast requires the manifest's application class to be BaseApplication.
		BaseApplication loveApp = (BaseApplication) getApplicationContext();
		loveApp.refreshMyInfoIfNeed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(statsEnabled) StatsTracker.pageEnd(this);
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
		if(toast!=null){
			toast.cancel();
		}
		if(handler!=null){
			// A null token removes every pending runnable and message, including a queued
			// busyNotice, that was posted before the pause.
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	@Override
	protected void onResume() { 
		super.onResume();
		if(statsEnabled) StatsTracker.pageStart(this);
	}
    
    @Override
    protected void onDestroy() {    
    	// Set before super.onDestroy so that dialog calls arriving during teardown see it and skip
    	// showing.
    	destroyed = true;
        super.onDestroy();
    }
}

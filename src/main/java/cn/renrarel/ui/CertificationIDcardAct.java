/*
 * Lets a signed-in user upload an ID card photo for certification. onResume maps
 * AppConfig.idCardStatus onto the views. Tapping the card image first checks the avatar state,
 * then offers the camera (request 3023) or the gallery (request 3021). onActivityResult compresses
 * the chosen image into the photo directory and starts an UploadThread, which hands the file and
 * IdcardResultHandler to UploadHelper. The handler turns message codes into toasts and dialogs,
 * and captureUri survives in the saved state while the camera app is open.
 */
package cn.renrarel.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.BaseApplication;
import cn.renrarel.R;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import util.BitmapUtil;
import util.UploadHelper;
import p.Logger;

public class CertificationIDcardAct extends BaseAct implements OnClickListener {

	/**
	 * Shared by every UploadThread under its own lock; after each clear and add it holds just the
	 * one file being sent.
	 */
	private ArrayList<File> uploadFiles =new ArrayList<File>();
	private IdcardResultHandler resultHandler;
	private ImageView idcardImageView;
	/**
	 * The compressed image to upload. onActivityResult sets it, and each new UploadThread reads it
	 * once when the thread is constructed.
	 */
	private File photoFile;
	/**
	 * Output location of a pending camera capture. It is non-null only between takePhoto and its
	 * result, and it is saved in onSaveInstanceState so a recreated activity can still find the
	 * photo.
	 */
	private Uri captureUri=null;
	private final Uri tempUri = Uri.parse("file:///"+ AppConfig2.getInstance().getTempDir()+"temp_idcard.jpg");
	private Button rightButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending camera target when the system recreated the activity while the
		// camera app was in front.
		if(savedInstanceState!=null){
			captureUri =savedInstanceState.getParcelable("captureUri");
		}
		setContentView(R.layout.act_certification_idcard);
		initStatusBar();
		// Created here on the main thread, so handleMessage runs on the main thread whichever
		// thread sends to it.
		resultHandler =new IdcardResultHandler();
		Button leftButton = (Button)findViewById(R.id.btn_left);
		leftButton.setOnClickListener(this);
		rightButton = (Button)findViewById(R.id.btn_right);
		rightButton.setText("完成");
		rightButton.setOnClickListener(this);
		TextView title = (TextView)findViewById(R.id.tv_title);
		title.setText("身份认证");
		idcardImageView =(ImageView)findViewById(R.id.iv_idcard_no_upload);
		idcardImageView.setOnClickListener(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putParcelable("captureUri", captureUri);
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Runs on every resume, not only in onCreate, so the views follow AppConfig.idCardStatus
		// after coming back from other screens.
		refreshCertificationState();
	}
	
	@SuppressLint("NewApi")
	private void initStatusBar(){
		 // From KitKat on, shows the ll_bar spacer sized to the status bar height; on older
		 // versions the spacer keeps its inflated visibility.
		 if(android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.KITKAT){		      
		      LinearLayout bar = (LinearLayout) findViewById(R.id.ll_bar);
		      bar.setVisibility(View.VISIBLE);
		      int  height = getStatusBarHeight();
	          LayoutParams params = (LinearLayout.LayoutParams)bar.getLayoutParams();  
	          params.height = height;  
	          bar.setLayoutParams(params);
	          
		}
	}
	
	/**
	 * Reads the hidden framework dimen status_bar_height through reflection. Any failure, such as
	 * a missing class, field or resource, is printed and 0 is returned, which gives a zero-height
	 * spacer.
	 */
	@SuppressWarnings("rawtypes")
	private int getStatusBarHeight(){
	   int result=0;
	   try {
	        Class c = Class.forName("com.android.internal.R$dimen");
	        Object obj=c.newInstance();
	        Field field=c.getField("status_bar_height");
	        int x = Integer.parseInt(field.get(obj).toString());
	        result=getResources().getDimensionPixelSize(x);
	    }catch (Exception e1) {
	        e1.printStackTrace();
	    }
	    return result;
	}
	
	/**
	 * Guests see no change. Status 1 shows the upload image, and 2 shows the in-review text and
	 * hides the done button. Status 3 shows the certified mark and hides both the notice and the
	 * done button; any other value leaves the layout as inflated.
	 */
	private void refreshCertificationState(){
		if(!AppConfig.isGuest){
			switch(AppConfig.idCardStatus){
				case 1:
					idcardImageView.setVisibility(View.VISIBLE);
					break;
				case 2:
					findViewById(R.id.tv_idcard_chking).setVisibility(View.VISIBLE);
					rightButton.setVisibility(View.INVISIBLE);
					break;
				case 3:
					findViewById(R.id.idcard_chk).setVisibility(View.VISIBLE);
					findViewById(R.id.idcard_notice).setVisibility(View.INVISIBLE);
					rightButton.setVisibility(View.INVISIBLE);
					break;	
			}	
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.iv_idcard_no_upload:
			// The order matters because hasAvatar is also true when only newAvatar is set, so the
			// second check catches an avatar still awaiting review. With no avatar at all, message
			// 102 offers to open the avatar screen.
			if(!hasAvatar()){
				resultHandler.sendEmptyMessage(102);
				return;
			}
			if(isAvatarChecking()){
				resultHandler.sendEmptyMessage(103);
				return;
			}
			showPickDialog();
			break;
		}
	}
	
	private void showPickDialog(){
		ContextThemeWrapper ctw = new ContextThemeWrapper(this, android.R.style.Theme_Light);
		AlertDialog.Builder builder =new AlertDialog.Builder(ctw);
		builder.setIcon(R.drawable.ic_avatar);
		builder.setTitle("身份证验证");
		builder.setMessage("认证后在个人空显示认证标志，获得更多异性关注。赶紧拍一张吧。");
		builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The camera writes into the photo directory, so capture is refused with message 0
				// when external storage is not mounted; the gallery choice has no such check.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					takePhoto();
				}else{
					resultHandler.sendEmptyMessage(0);
				}
			}
		});

		builder.setNegativeButton("从相册中选择", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pickFromGallery();
			}
		});
		builder.create().show();
	}
	
	/*请求Gallery程序  */
	protected void pickFromGallery() {
		// Clears the old temp file, then asks for an image with ACTION_PICK on the media store. If
		// no app handles that, it falls back to ACTION_GET_CONTENT; both report back under request
		// code 3021.
		try {
			deleteOldFile();
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
	        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  "image/*");  
	        startActivityForResult(intent, 3021);  
		} catch (ActivityNotFoundException e) {
			Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 3021);
		} 
	}

	/**
	 * Removes a leftover temp_idcard.jpg from the temp directory before a new gallery pick.
	 */
	private void deleteOldFile(){
		photoFile = new File(AppConfig2.getInstance().getTempDir(),"temp_idcard.jpg");
		if(photoFile!=null && photoFile.exists()){
			Logger.debug("CertificationAct", "delete old file");
			photoFile.delete();
			photoFile=null;
		}	
	}

	/**
	 * 请求相机拍照
	 */
	private void takePhoto() {
		// A non-null captureUri means a capture is already pending, so further taps do nothing
		// until onActivityResult clears it.
		if(captureUri!=null){
			return ;
		}
		try {
			// The name is img_ plus an eight-digit date, an underscore, a six-digit time and .jpg,
			// so captures taken in different seconds get different files.
			Date date = new Date(System.currentTimeMillis());
			final SimpleDateFormat df = new SimpleDateFormat(
					"'img_'yyyyMMdd'_'HHmmss", Locale.US);
			String fileName = df.format(date) + ".jpg";
			captureUri =Uri.fromFile(new File(AppConfig2.getInstance().getPhotoDir(), fileName));
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE,
					null);
			// EXTRA_OUTPUT makes the camera write the image to captureUri, which is why the result
			// intent is not read for request 3023.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
			startActivityForResult(intent, 3023);      
		} catch (ActivityNotFoundException e) {
			// With no camera app, this reports message 1 and drops the target so the next tap can
			// try again.
			resultHandler.sendEmptyMessage(1);
			captureUri=null;
		}
	}


	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // On cancel or failure from the camera, clearing captureUri unblocks takePhoto; a gallery
		 // request has nothing to undo.
		 if(resultCode != RESULT_OK) {  
			 if(requestCode==3023){
				 captureUri=null;
			 }
	         return ;  
	     } 
		 String fileName;
		 switch (requestCode) {
			case 3021:
				if(data==null){
					Logger.debug("CertificationAct", "FROM_PICKER result data is null");
					return ;
				}
				// A path that cannot be resolved skips compression. An empty name from
				// compressImage also leaves photoFile null, and then nothing is uploaded.
				String path = getPathFromUri(data.getData());
				fileName = path==null ? null : BitmapUtil.compressImage(path,400,400);
				if(!TextUtils.isEmpty(fileName)){
					photoFile = new File(AppConfig2.getInstance().getPhotoDir(),fileName);
				}else{
					photoFile =null;
				}
				if(photoFile!=null && photoFile.exists()){
					new UploadThread().start();
				}
				break;
			case 3023:
				if(captureUri==null){
					Logger.debug("CertificationAct", "result data is null");
					return ;
				}
				// The name returned by compressImage is resolved against the photo directory, both
				// here and in the gallery branch.
				fileName = BitmapUtil.compressImage(captureUri.getPath(),400,400);
				if(!TextUtils.isEmpty(fileName)){
					photoFile = new File(AppConfig2.getInstance().getPhotoDir(),fileName);
				}else{
					photoFile =null;
				}
				// Cleared before the upload starts, so a further capture can begin at once.
				captureUri=null;
				if(photoFile!=null && photoFile.exists()){
					new UploadThread().start();
				}
				break;
			}
	}
	

	    
    /**
     * Get a file path from a Uri by querying its _data column.
     *
     * @param uri The Uri to query.
     */
    public String getPathFromUri(Uri uri) {
        // Returns null when uri is null, when the query yields no cursor, or when the cursor lacks
        // the DATA column or has no rows; otherwise it returns the first row's value. managedQuery
        // ties the cursor to this activity's lifecycle.
        String uriString =null;
        if(uri==null){
            return uriString;
        }             
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, proj, null, null, null);
        if(cursor==null){
            return uriString;
        }
        int column_index = cursor  
             .getColumnIndex(MediaStore.Images.Media.DATA);  
        if(column_index<0 || !cursor.moveToFirst()){
            return uriString;
        }
        return cursor.getString(column_index);  
    }
    
	

	/**
	 * Runs the upload off the main thread. The file is taken from photoFile when the thread is
	 * constructed, so a later result that replaces photoFile does not change what this thread
	 * sends.
	 */
	class UploadThread extends Thread{
		private final File file = photoFile;
		@Override
		public void run() {
			Logger.debug("CertificationAct","UploadThread thread run .....");
			// The lock keeps two upload threads from interleaving the clear, add and upload on the
			// shared list.
			synchronized(uploadFiles){
				if(file.exists()){
					uploadFiles.clear();
					uploadFiles.add(file);
				}
				UploadHelper.upload(CertificationIDcardAct.this,resultHandler,uploadFiles,3);
			}
			Logger.info("CertificationAct","UploadThread thread end .....");
		}
	}
	
	/**
	 * Code 100 marks the card as in review, shows the uploaded dialog and refreshes the user's
	 * info, and 101 shows the failure dialog. Codes 0, 1 and 2 are toasts for storage, camera and
	 * gallery problems; 102 and 103 are the avatar prompts sent from onClick.
	 */
	@SuppressLint("HandlerLeak")
	private class IdcardResultHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 100:
				// Set locally so the next refreshCertificationState shows the in-review layout.
				AppConfig.idCardStatus=2;
				showDialog("身份证已上传", "您的身份证已上传，一般会在30分钟内审核完成。", "完成",true);
				BaseApplication app = (BaseApplication)getApplicationContext();
				app.refreshMyInfo();
				break;
			case 101:
				showDialog("身份证上传失败", "您的身份上传失败，请稍后重试。", "知道了",true);
				break;
			case 0:
				showToast("不能访问存储卡");
				break;
			case 1:
				showToast("不能启动照相机。");
				break;
			case 2:
				showToast("不能启动图库程序。");
				break;
			case 102:
				showTwoButtonDialog("提示", "您还没有头像。头像非常重要，请先上传头像。", "取消", "确定", new ConfirmCallback() {
					@Override
					public void onResult(boolean topBtn) {
						if(topBtn){
							startActivity(new Intent(CertificationIDcardAct.this, AvatarManagerAct.class));
						}
					}
				});
				break;
			case 103:
				showDialog("头像审核中", "头像审核通过才能操作。", "确定",true);
				break;
			}
		}
	}
	
	/**
	 * Treats a non-empty newAvatar as an avatar still awaiting review; a guest never counts as
	 * checking.
	 */
	private boolean isAvatarChecking(){
		return !AppConfig.isGuest && !TextUtils.isEmpty(AppConfig.newAvatar);
	}
	
	/**
	 * True for a signed-in user with either a pending newAvatar or a current avatar.
	 */
	private boolean hasAvatar(){
		return !AppConfig.isGuest && (!TextUtils.isEmpty(AppConfig.newAvatar)|| !TextUtils.isEmpty(AppConfig.avatar));
	}
}

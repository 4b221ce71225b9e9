/*
 * Lets the user submit a photo for the education check, taken with the camera or picked from the
 * gallery, once the ID check is at status 3. Tapping the upload image opens a choice dialog. The
 * chosen app answers through onActivityResult under request code 3023 for the camera or 3021 for
 * the gallery. The image is then resized into the image directory and sent off the main thread by
 * an UploadThread. Errors and upload outcomes come back as messages to ResultHandler, which runs
 * on the main thread and shows dialogs or toasts. captureUri links starting the camera to reading
 * its result and is kept across activity recreation.
 */
package cn.renrarel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class CertificationEduAct extends BaseAct implements View.OnClickListener {

	/**
	 * Created in onCreate on the main thread, so its messages are handled there even when they are
	 * sent from UploadThread.
	 */
	private ResultHandler resultHandler;
	/**
	 * Shared list handed to the upload helper; UploadThread replaces its contents while holding
	 * the list's lock.
	 */
	private ArrayList<File> imageFiles = new ArrayList<File>();
	/**
	 * The latest resized image, read by each new UploadThread when it is built; deleteOldTempFile
	 * also sets it.
	 */
	private File imageFile;

	private Button rightButton;
	private ImageView noUploadImage;

	private static final String TAG = "CertificationAct";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending camera output uri, because the activity can be recreated while the
		// camera app is in front. Without it, the camera result would stop at the null check in
		// onActivityResult.
		if (savedInstanceState != null) {
			captureUri = savedInstanceState.getParcelable("captureUri");
		}
		setContentView(R.layout.act_certification_edu);
		adjustStatusBar();

		resultHandler = new ResultHandler();

		((Button) findViewById(R.id.btn_left)).setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.btn_right);
		rightButton.setText("完成");
		rightButton.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("学历认证");

		noUploadImage = (ImageView) findViewById(R.id.iv_edu_no_upload);
		noUploadImage.setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("captureUri", captureUri);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refreshed on every resume, so a status change made elsewhere, or by the upload handler,
		// shows up here.
		refreshEduStatus();
	}

	private void adjustStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			LinearLayout llbar = (LinearLayout)findViewById(R.id.ll_bar);
			llbar.setVisibility(View.VISIBLE);
			int statusBarHeight = getStatusBarHeight();
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llbar.getLayoutParams();
			layoutParams.height = statusBarHeight;
			llbar.setLayoutParams(layoutParams);
		}
	}

	private int getStatusBarHeight() {
		Class<?> c = null;

		Object obj = null;

		Field field = null;

		int x = 0, statusBarHeight = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");

			obj = c.newInstance();

			field = c.getField("status_bar_height");

			x = Integer.parseInt(field.get(obj).toString());

			statusBarHeight = getResources().getDimensionPixelSize(x);

		} catch (Exception e1) {

			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	private void refreshEduStatus() {
		// Nothing changes while certStatusHidden is set. Each case only shows or hides views and
		// never undoes an earlier case, so views made visible on one resume stay visible on later
		// ones.
		if (!AppConfig.certStatusHidden) {
			switch (AppConfig.eduStatus) {
			case 1:
				noUploadImage.setVisibility(View.VISIBLE);
				break;
			case 2:
				findViewById(R.id.tv_edu_chking).setVisibility(View.VISIBLE);
				rightButton.setVisibility(View.INVISIBLE);
				break;
			case 3:
				findViewById(R.id.edu_chk).setVisibility(View.VISIBLE);
				findViewById(R.id.edu_notice).setVisibility(View.INVISIBLE);
				rightButton.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.iv_edu_no_upload:
			// The photo choice is refused unless the ID status is 3. The refusal goes through the
			// handler and shows a dialog like the other outcomes.
			if (AppConfig.idCardStatus != 3) {
				resultHandler.sendEmptyMessage(ResultHandler.IMAGE_UPLOAD_ERR_NOID);
			} else {
				showCaptureDialog();
			}
			break;
		}
	}

    private Uri captureUri = null;
    private final Uri tempIdcardUri = Uri.parse("file:///" + AppConfig2.getInstance().getTempDir() + "temp_idcard.jpg");

	private void showCaptureDialog() {
        final Context dialogContext = new ContextThemeWrapper(this, android.R.style.Theme_Light);
        final AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
        builder.setIcon(R.drawable.ic_avatar);
        builder.setTitle("学历验证");
        builder.setMessage("认证后在个人空显示认证标志，获得更多异性关注。赶紧拍一张吧。");

        builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The camera writes into the image directory, so external storage must be mounted;
                // the gallery choice has no such check.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    startCamera();
                } else {
                    resultHandler.sendEmptyMessage(ResultHandler.NO_SDCARD);
                }
            }
        });

        builder.setNegativeButton("从相册中选择", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pickFromGallery();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void startCamera() {
        // Returns at once while a capture is pending, so repeated taps start only one camera.
        if (captureUri != null) {
            return;
        }

        try {
            Date date = new Date(System.currentTimeMillis());
            // The file name is img_ followed by the date digits, an underscore and the time digits
            // of the current moment, plus .jpg.
            SimpleDateFormat dateFormat = new SimpleDateFormat("'img_'yyyyMMdd'_'HHmmss", Locale.US);
            String fileNmae = dateFormat.format(date) + ".jpg";

            captureUri = Uri.fromFile(new File(AppConfig2.getInstance().getImageDir(), fileNmae));
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            startActivityForResult(intentFromCapture, 3023);
        } catch (ActivityNotFoundException e) {
            // No app handles the capture intent, so the uri is cleared and a later attempt can
            // run.
            resultHandler.sendEmptyMessage(ResultHandler.NO_CAMERA);
            captureUri = null;
        }
    }

    protected void pickFromGallery() {
        try {
            // Removes temp_idcard.jpg from the temp directory first; the picked image is read from
            // its own path, not from that file.
            deleteOldTempFile();

            Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT, null);
            intentFromGallery.setType("image/*");
            startActivityForResult(intentFromGallery, 3021);
        } catch (ActivityNotFoundException e) {
            resultHandler.sendEmptyMessage(ResultHandler.NO_GALLERY);
        }
    }

    private void deleteOldTempFile() {
        // imageFile is left pointing at the temp file when that file does not exist, and set to
        // null after it is deleted.
        imageFile = new File(AppConfig2.getInstance().getTempDir(), "temp_idcard.jpg");
        if (imageFile != null && imageFile.exists()) {
            Logger.debug(TAG, "delete old file");
            imageFile.delete();
            imageFile = null;
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than OK ends here; a cancelled camera result also clears captureUri so
		// that startCamera will run again.
		if (resultCode != Activity.RESULT_OK) {
            if (requestCode == 3023) {
                captureUri = null;
            }
			return;
		}

		switch (requestCode) {
		// picked from gallery
		case 3021:{
			if (data == null) {
				Logger.debug(TAG, "FROM_PICKER result data is null");
				return;
			}

			Uri uri = data.getData();
			// The file path behind the returned uri is looked up so the resizer can read it; a uri
			// with no DATA path ends the handling with only a log line.
			String path = getPathFromUri(uri);
			if (path == null) {
				Logger.debug(TAG, "FROM_PICKER path is null");
				return;
			}

			// The returned value is used as a file name inside the image directory; an empty or
			// null value means no upload starts.
			String resizeImage = BitmapUtil.resizeImage(path, 400, 400);
            if (!TextUtils.isEmpty(resizeImage)) {
                imageFile = new File(AppConfig2.getInstance().getImageDir(), resizeImage);
            } else {
                imageFile = null;
            }

            if (imageFile != null && imageFile.exists()) {
                 new UploadThread().start();
            }
            break;
        }

		// taken with the camera
		case 3023:{
            // The photo is found through captureUri rather than the returned intent, since the
            // camera was told to write to that uri through EXTRA_OUTPUT.
            if (captureUri == null) {
                Logger.debug(TAG, "result data is null");
                return;
            }

            String resizeImage = BitmapUtil.resizeImage(captureUri.getPath(),
                    400, 400);
            if (!TextUtils.isEmpty(resizeImage)) {
                imageFile = new File(AppConfig2.getInstance().getImageDir(), resizeImage);
            } else {
                imageFile = null;
            }
            // Cleared after reading, so the next camera request can start.
            captureUri = null;

            if (imageFile != null && imageFile.exists()) {
                new UploadThread().start();
            }
            break;
        }
		default:
			break;
		}
	}

	/**
	 * Returns null for a null uri, a null cursor, a missing DATA column or an empty result;
	 * otherwise returns the DATA column of the first result row.
	 */
	public String getPathFromUri(Uri uri) {
		if (uri == null) {
			return null;
		}

		String[] projection = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor's lifetime to this activity, which is why it is not closed
		// here.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor == null) {
			return null;
		}
		int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		if (column_index < 0 || !cursor.moveToFirst()) {
			return null;
		}
		return cursor.getString(column_index);
	}

	class UploadThread extends Thread {
		/**
		 * Copied when the thread object is built on the main thread, so a later change to
		 * imageFile does not change what this thread uploads.
		 */
		private final File file = imageFile;

		@Override
		public void run() {
			Logger.debug(TAG, "UploadThread thread run .....");

			// The lock keeps two upload threads from clearing and filling the shared list at once.
			// If the file no longer exists, the list keeps its earlier contents and is passed on
			// as it is.
			synchronized (imageFiles) {
				if (file.exists()) {
					imageFiles.clear();
					imageFiles.add(file);
				}

				UploadHelper.uploadImages(CertificationEduAct.this, resultHandler, imageFiles, 4);
			}

			Logger.info(TAG, "UploadThread thread end .....");
		}
	}

	private class ResultHandler extends Handler {
		/**
		 * Codes 100 to 102 report upload outcomes. NO_SDCARD, NO_CAMERA and NO_GALLERY are written
		 * as octal literals and equal 0, 1 and 2.
		 */
		public final static int IMAGE_UPLOAD_OK = 100;
		public final static int IMAGE_UPLOAD_ERR = 101;
		public final static int IMAGE_UPLOAD_ERR_NOID = 102;
		public final static int NO_SDCARD = 00;
		public final static int NO_CAMERA = 01;
        public final static int NO_GALLERY = 02;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IMAGE_UPLOAD_OK: {
				// Sets the education status to 2 locally, without waiting for refreshMyInfo, so
				// this screen and the certification list show the under-review state on their next
				// resume.
				AppConfig.eduStatus = 2;
				showDialog("学历已上传", "您的学历已上传，一般会在30分钟内审核完成。", "完成", true);
				((BaseApplication) getApplicationContext()).refreshMyInfo();
				break;
			}
			case IMAGE_UPLOAD_ERR: {
				showDialog("学历上传失败", "您的学历上传失败，请稍后重试。", "知道了", true);
				break;
			}
			case IMAGE_UPLOAD_ERR_NOID: {
				showDialog("请先进行身份认证", "进行学历认证前您必须进行身份认证", "确定", true);
				break;
			}
			case NO_SDCARD: {
				showToast("不能访问存储卡");
				break;
			}
			case NO_CAMERA: {
				showToast("不能启动照相机。");
				break;
			}

            case NO_GALLERY: {
                showToast("不能启动图库程序。");
                break;
            }
			default:
				break;
			}

		}
	}

}

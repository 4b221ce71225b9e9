/*
 * Records a short video while a button is held and then, depending on the launch "type" extra,
 * hands it to the timeline post screen, returns it to the caller, or uploads it with a cover
 * frame. A long press starts the recorder and an 8-second shrinking progress animation. Releasing
 * the button or the animation running out both end in the animation's end callback, which stops
 * recording and decides what to do with the file. A Handler on the UI thread counts recorded
 * seconds and reacts to upload results and back-press prompts, while UploadThread uploads off the
 * UI thread. All of them share mMode and the video and cover path fields, which are built in the
 * end callback before any upload or deletion uses them.
 */
package cn.renrarel.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import p.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import util.BitmapUtil;
import util.FilePathResolver;
import util.UploadHelper;

/**
 * 拍摄并上传短视频
 */
public class VideoRecordAct extends BaseAct implements View.OnClickListener {

	// 类成员变量
	private VideoRecorderView mVideoRecorderView;
	private VideoPlayerView mVideoPlayerView;

	private ImageView mShootIv;
	private ImageView mSwitchIv;

	private ImageView mCancelIv;
	private ImageView mProbar;
	private ProgressBar mLoadingBar;

	/**
	 * Recording state machine: waiting (0) becomes recording (1) on animation start, then stop
	 * requested (5) on finger release, then waiting to upload (2) on animation end, then uploading
	 * (3) when an upload thread starts. Upload failure returns to 2; success, a too-short clip or
	 * returning a result to the caller returns to 0.
	 */
	private final int MODE_WAIT_RECORD = 0;
	private final int MODE_RECORDING = 1;
	private final int MODE_WAIT_UPLOAD = 2;
	private final int MODE_UPLOADING = 3;
	private final int MODE_UNUSED = 4;
	private final int MODE_STOP_RECORDING = 5;
	private int mMode = MODE_WAIT_RECORD;

	private ScaleAnimation mAnimation;

	private File mCoverFile;
	private String mVideoFileName;
	private String mCoverFileName;
	private String mVideoPath;
	private String mCoverPath;

	/**
	 * Whole seconds counted by MSG_RECORDING ticks while recording. onAnimationEnd keeps the clip
	 * only at 3 or more, e.g. a release after 2.5 s gives 2 ticks and is rejected.
	 */
	private int mRecordedTime = 0;
	private int mRecordingType = 0; // 0表示从日记录制，1表示从认证录制，2从其他页面录制
	private ArrayList<String> mPathList = new ArrayList<String>();
	/**
	 * Shared with UploadThread and cleared at the start of each run.
	 */
	private ArrayList<File> filesToUpload = new ArrayList<File>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_videorecord);

		handler = new RecordMessageHandler();
		// 获取启动类型
		if (getIntent() != null) {
			// Maps the "type" extra by exact string match: "timeline" gives 0, "certicication"
			// gives 1, anything else gives 2.
			if (getIntent().getStringExtra("type").equals("timeline")) {
				mRecordingType = 0;
			} else if (getIntent().getStringExtra("type").equals(
					"certicication")) {
				mRecordingType = 1;
			} else {
				mRecordingType = 2;
			}
		}

		mVideoRecorderView = (VideoRecorderView) findViewById(R.id.videorecord_vc);
		int width = AppConfig2.getInstance().getScreenInfo().width;
		FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) mVideoRecorderView
				.getLayoutParams();
		lp1.width = width;
		// Preview height is 4:3 of the screen width, e.g. a width of 1080 gives 1440. The player
		// view gets the same size.
		int height = lp1.height = (int) (width * (4.0 / 3.0));
		mVideoRecorderView.setLayoutParams(lp1);

		mVideoPlayerView = (VideoPlayerView) findViewById(R.id.videorecord_vp);
		FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) mVideoPlayerView
				.getLayoutParams();
		lp2.width = width;
		lp2.height = height;
		mVideoPlayerView.setLayoutParams(lp2);

		mCancelIv = (ImageView) findViewById(R.id.btn_cancel);
		mCancelIv.setOnClickListener(this);
		mSwitchIv = (ImageView) findViewById(R.id.btn_switch);
		mSwitchIv.setOnClickListener(this);
		mLoadingBar = (ProgressBar) findViewById(R.id.videorecord_pb_loading);
		// The switch button is shown only if the recorder reports that switching is possible and
		// the device has more than one camera.
		if (!mVideoRecorderView.canSwitchCamera() || Camera.getNumberOfCameras() <= 1) {
			mSwitchIv.setVisibility(View.GONE);
		} else {
			mSwitchIv.setVisibility(View.VISIBLE);

		}
		// 长按拍摄事件绑定
		mShootIv = (ImageView) findViewById(R.id.shoot_iv);
		// Recording starts on long press and stops on release, so both listeners work through
		// pressStartTime and mMode.
		mShootIv.setOnLongClickListener(new ShootLongClickListener());
		mShootIv.setOnTouchListener(new ShootTouchListener());

		mProbar = (ImageView) findViewById(R.id.mProbar);
		// 初始化动画
		mAnimation = new ScaleAnimation(1f, 0f, 1f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// X scales from full width to zero around the center, so the bar shrinks over 8 seconds.
		// Its natural end stops a recording that is never released, and fillAfter keeps it at zero
		// afterwards.
		mAnimation.setDuration(8000); // 设置动画时间
		mAnimation.setRepeatCount(0);
		mAnimation.setFillAfter(true);
		mAnimation.setStartOffset(0);
	}

	/**
	 * Set when a long press fires and reset to 0 on every release. 0 at ACTION_UP means the finger
	 * went up without a long press.
	 */
	private long pressStartTime = 0; // 长按开始的时间

	@Override
	public void onClick(View v) {

		if (v.equals(mSwitchIv)) {
			// 切换摄像头
			try {
				// A failed switch raises IOException, which is reported through the handler as a
				// "recording failed" toast.
				mVideoRecorderView.switchCamera();
			} catch (IOException e) {
				Logger.log("VideoRecordAct", "start record video failed");
				handler.sendEmptyMessage(MSG_START_RECORD_FAILED);
				return;
			}
		} else if (v.equals(mCancelIv)) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {

		// While a recording exists but is not yet sent, back asks before leaving: during upload it
		// offers to abort, and while waiting to upload it offers discard or upload. In other modes
		// the activity finishes directly.
		if (mMode == MODE_UPLOADING) {
			Logger.log("VideoRecordAct", "onBackPressed mode == MODE_UPLOADING");
			handler.sendEmptyMessage(MSG_STOP_UPLOADING);
		} else if (mMode == MODE_WAIT_UPLOAD) {
			Logger.log("VideoRecordAct",
					"onBackPressed mode == MODE_WAIT_UPLOAD");
			handler.sendEmptyMessage(MSG_UPLOAD_WAITTING);
		} else {
			Logger.log("VideoRecordAct", "onBackPressed finish directly");
			this.finish();
			super.onBackPressed();
		}
	}

	/**
	 * Deletes the video and cover at the current mVideoPath and mCoverPath, so both paths must
	 * already have been built in onAnimationEnd. Each file field is set to null after its delete.
	 */
	private void deleteOldFiles() {
		mVideoFile = new File(mVideoPath);
		if (mVideoFile != null && mVideoFile.exists()) {
			Logger.log("VideoRecordAct", "delete old file");
			mVideoFile.delete();
			mVideoFile = null;
		}
		mCoverFile = new File(mCoverPath);
		if (mCoverFile != null && mCoverFile.exists()) {
			Logger.log("VideoRecordAct", "delete old file");
			mCoverFile.delete();
			mCoverFile = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mVideoRecorderView.resumePreview();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
		// A pause closes the screen only before a recording is finished. Once a video is waiting
		// for upload or uploading, the activity stays.
		if (mMode == MODE_WAIT_RECORD || mMode == MODE_RECORDING) {
			Logger.log("VideoRecordAct",
					"onPause mode == MODE_WAIT_RECORD || mode == MODE_RECORDING ");
			mVideoRecorderView.pausePreview();
			this.finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both views are released here whatever the mode.
		mVideoRecorderView.release();
		mVideoPlayerView.release();
	}

	// 拍摄视频
	private class ShootTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:

				Logger.log("VideoRecordAct", "mShootIv ACTION_DOWN");
				break;

			case MotionEvent.ACTION_UP:

				Logger.log("VideoRecordAct", "mShootIv ACTION_UP");

				Calendar c = Calendar.getInstance();
				long pressEndTime = c.getTimeInMillis();

				// 未经长按就抬起时，提示用户长按录制
				if (pressStartTime == 0) {
					showToast("长按录制视频。");
				} else {
					// 如果是正在录制，而不是还没开始或已经结束
					if (mMode == MODE_RECORDING) {
						// Setting MODE_STOP_RECORDING first makes the immediate MSG_RECORDING
						// cancel the animation. The cancel fires onAnimationEnd, which stops the
						// recorder.
						mMode = MODE_STOP_RECORDING;
						handler.sendEmptyMessage(MSG_RECORDING);
					}
				}
				pressStartTime = 0;
				break;
			}
			// Returning false lets the view run its own touch handling, which is what detects the
			// long click.
			return false;
		}

	}

	private final class ShootLongClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {

			Logger.log("VideoRecordAct", "mShootIv setOnLongClickListener");

			Calendar ca = Calendar.getInstance();
			pressStartTime = ca.getTimeInMillis();

			// Only an idle screen starts recording; in other modes a long press only records the
			// press time. File names are the current millisecond time plus .mp4 or .jpg, and the
			// stored names are used later to build the paths.
			if (mMode == MODE_WAIT_RECORD && mAnimation != null) {

				if (!VideoRecordAct.this.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_CAMERA)) {
					Toast.makeText(VideoRecordAct.this, "设备不支持摄像!", 0).show();
					return true;
				}

				// 创建文件名称
				mVideoFileName = System.currentTimeMillis() + video_file_suffix;
				mCoverFileName = System.currentTimeMillis() + cover_file_suffix;

				// 开始录制
				mVideoRecorderView.startRecord(mVideoFileName);
				// 绑定动画与动画结束回调方法
				mProbar.setAnimation(mAnimation);
				// The listener is set before the start so onAnimationStart switches the mode to
				// MODE_RECORDING.
				mAnimation.setAnimationListener(mAnimationListener);
				mProbar.startAnimation(mAnimation);

			}
			return false;
		}
	}

	// 录制进度动画监听回调接口
	private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {

			// 停止录制
			mVideoRecorderView.stopRecord();
			mProbar.setVisibility(View.GONE);

			// The mode becomes MODE_WAIT_UPLOAD even for a clip that will be rejected. The
			// too-short branch below sets it back to waiting.
			mMode = MODE_WAIT_UPLOAD;
			Logger.log("VideoRecordAct", "onAnimationEnd mode = MODE_WAIT_UPLOAD");

			// Path is the storage path, then the video folder, then the file name. The cover sits
			// beside the video.
			mVideoPath = AppConfig2.getInstance().getStoragePath() + AppConfig.videoFolder
					+ mVideoFileName;
			mCoverPath = AppConfig2.getInstance().getStoragePath() + AppConfig.videoFolder
					+ mCoverFileName;

			File videoFile = new File(mVideoPath);
			// 录制时长至少3秒
			if (mRecordedTime >= 3) {

				if (videoFile.exists()) {
					// 视频被拍摄但未获取权限时
					if (videoFile.length() < 100) {
						// A file under 100 bytes is treated as recorded without permission. The
						// dialog cannot be cancelled, and its only button closes the activity.
						new AlertDialog.Builder(VideoRecordAct.this)
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setTitle("没有拍摄权限")
								.setMessage(
										"亲，有点儿小问题！请您到系统权限管理，或者360手机卫士等应用的权限管理中，为本应用开启拍照、摄像、录音权限。其他问题，请尽快反馈给我们。")
								.setNegativeButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												VideoRecordAct.this.finish();
											}
										}).setCancelable(false).show();

						return;
					}

					// 从视频文件中获取封面图并保存
					BitmapUtil.saveBitmap(
							FilePathResolver.getVideoThumbnail(VideoRecordAct.this,
									videoFile.getAbsolutePath()),
							mCoverPath);

				}

				// 多功能录制时，录制后，保存该视频，并进入到发送帖界面
				if (mRecordingType == 0) {
					// 进入发帖页面
					mPathList.clear();
					// Timeline launch: passes the list [video, cover] with type "video" to
					// TimeLineSendAct, then closes this screen right away.
					Intent intent = new Intent(VideoRecordAct.this,
							TimeLineSendAct.class);
					mPathList.add(mVideoPath); // 首项为视频，第二项为封面
					mPathList.add(mCoverPath);
					intent.putStringArrayListExtra("videolist", mPathList);
					intent.putExtra("type", "video");
					startActivityForResult(intent, 1304);
					// 结束当前页面
					VideoRecordAct.this.finish();

					// 从其他界面（如：发消息）录制后，直接返回录制结果
				} else if (mRecordingType == 2) {

					// Other-screen launch: mMode is MODE_WAIT_UPLOAD at this point, so an existing
					// file leads straight to MSG_UPLOAD_MOVIE_BUTTON, which returns the paths to
					// the caller.
					mVideoFile = new File(mVideoPath);
					if (mMode == MODE_WAIT_UPLOAD && mVideoFile != null
							&& mVideoFile.exists()) {
						handler.sendEmptyMessage(MSG_UPLOAD_MOVIE_BUTTON);
					} else if (mMode == MODE_UPLOADING) {
						showToast("上传视频中，请稍等...");
					}

				} else {

					// 判断视频是否存在
					mVideoFile = new File(mVideoPath);
					// Certification launch uploads right away. mVideoFile is set just above
					// because UploadThread reads it.
					if (mMode == MODE_WAIT_UPLOAD && mVideoFile != null
							&& mVideoFile.exists()) {
						// 上传短视频
						new UploadThread().start(); // 之后执行handler函数
						mMode = MODE_UPLOADING;
						mLoadingBar.setVisibility(View.VISIBLE);
						showToast("上传视频中。。。");
					} else if (mMode == MODE_UPLOADING) {
						showToast("上传视频中，请稍等...");
					}
				}

				// 如果录制时长过短，删除临时文件并重新准备录制
			} else {
				// Too short: the files are deleted and the screen goes back to waiting, with the
				// progress bar and switch button shown again.
				showToast("视频时间过短，请重新录制...");
				mRecordedTime = 0;
				VideoRecordAct.this.deleteOldFiles();
				mMode = MODE_WAIT_RECORD;
				mProbar.setVisibility(View.VISIBLE);
				if (mVideoRecorderView.canSwitchCamera() && Camera.getNumberOfCameras() > 1) {
					mSwitchIv.setVisibility(View.VISIBLE);
				}

				// The recorder view is replaced by a new instance inserted at index 0 of the same
				// parent, so it is drawn beneath the other children. It is sized as in onCreate:
				// width by width*4/3.
				ViewGroup parent = (ViewGroup) mVideoRecorderView.getParent();
				if (parent != null) {
					parent.removeView(mVideoRecorderView);
				}

				int width = AppConfig2.getInstance().getScreenInfo().width;
				int height = (int) (width * (4.0 / 3.0));
				FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
						width, height);
				mVideoRecorderView = new VideoRecorderView(VideoRecordAct.this);
				parent.addView(mVideoRecorderView, 0);
				mVideoRecorderView.setLayoutParams(lp1);

			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {

			// 隐藏切换前后摄像头按钮
			mSwitchIv.setVisibility(View.GONE);

			// The first counter tick comes one second after the animation starts. Each tick
			// re-posts itself only while the mode stays MODE_RECORDING.
			mMode = MODE_RECORDING;
			// 每秒计时一次
			handler.sendEmptyMessageDelayed(MSG_RECORDING, 1000);

			Logger.log("VideoRecordAct", "onAnimationStart mode = MODE_RECORDING");
		}
	};

	// 录制的视频文件
	private File mVideoFile;
	private static final String video_file_suffix = ".mp4";
	private static final String cover_file_suffix = ".jpg";
	/**
	 * Message codes handled by RecordMessageHandler. MSG_RECORDING is both the one-second tick and
	 * the stop signal.
	 */
	private static final int MSG_UPLOAD_WAITTING = 103;
	private static final int MSG_STOP_UPLOADING = 102;
	private static final int MSG_UPLOAD_FAILED = 101;
	private static final int MSG_UPLOAD_SUCCESS = 100; // 成功上传视频
	private static final int MSG_RECORDING = 1;
	private static final int MSG_START_RECORD_FAILED = 1000;
	private static final int MSG_UPLOAD_MOVIE_BUTTON = 105;

	/**
	 * Collects the recorded files and uploads them off the UI thread. It reads mVideoFile, which
	 * both callers set from mVideoPath before start().
	 */
	private class UploadThread extends Thread {

		@Override
		public void run() {

			filesToUpload.clear();

			// 首项为视频，第二项为封面
			if (mVideoFile.exists()) {
				filesToUpload.add(mVideoFile);
			}

			mCoverFile = new File(mCoverPath);
			if (mCoverFile.exists()) {
				
				filesToUpload.add(mCoverFile);
			}

			// Files are added video first, then cover, each only if it exists, so the list holds
			// 0, 1 or 2 entries. The handler is passed along with them.
			UploadHelper
					.upload(VideoRecordAct.this, handler, filesToUpload, 7);            //上传视频和首帧封面图片
		}
	}

	/**
	 * Created in onCreate on the UI thread, so its cases can change views and show dialogs. It is
	 * also the handler given to UploadHelper.
	 */
	@SuppressLint("HandlerLeak")
	private class RecordMessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// 上传中返回，询问是否终止
			case MSG_STOP_UPLOADING:
				// Confirming closes the activity. Cancelling leaves the upload running and the
				// mode at MODE_UPLOADING.
				showTwoButtonDialog("是否终止？", "视频上传中，是否终止？", "取消", "确定",
						new BaseAct.ConfirmCallback() {
							@Override
							public void onResult(boolean confirmed) {
								if (confirmed) {
									VideoRecordAct.this.finish();
								}
							}
						});
				showToast("视频上传中，请稍后!");
				break;
			// 取消保存返回，弹出dialog，供用户选择
			case MSG_UPLOAD_WAITTING:

				// Any dialog already showing is dismissed first, so repeated back presses do not
				// stack dialogs.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				dialog = new AlertDialog.Builder(VideoRecordAct.this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("提示").setMessage("是否丢弃已经拍摄的视频？")
						.setPositiveButton("丢弃", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								VideoRecordAct.this.deleteOldFiles();
								VideoRecordAct.this.finish();
							}
						})
						.setNegativeButton("上传", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Toast.makeText(VideoRecordAct.this,
										"上传视频中。。。", 0).show();
								mLoadingBar.setVisibility(View.VISIBLE);

								// 判断视频是否存在
								mVideoFile = new File(mVideoPath);
								// The upload path rebuilds the cover from the video's thumbnail
								// before starting the upload thread. If the video file is gone,
								// nothing starts and the mode stays MODE_WAIT_UPLOAD.
								if (mVideoFile != null
										&& mVideoFile.exists()) {
									// 获取视频第一帧画面
									BitmapUtil.saveBitmap(
											FilePathResolver.getVideoThumbnail(VideoRecordAct.this, mVideoFile.getAbsolutePath()),
											mCoverPath);
									
									// 上传短视频
									new UploadThread().start(); // 之后执行handler函数
									mMode = MODE_UPLOADING;
								}
							}

						}).show();
				break;

			// 视频上传失败
			case MSG_UPLOAD_FAILED:
				// Failure goes back to MODE_WAIT_UPLOAD, so the next back press offers discard or
				// upload again.
				mMode = MODE_WAIT_UPLOAD;
				Logger.log("VideoRecordAct",
						"MOVIE_UPLOAD_FAILED  mode = MODE_WAIT_UPLOAD");
				mLoadingBar.setVisibility(View.GONE);
				showToast("视频上传失败，请检查网络连接是否正常，或稍后再试。");
				break;

			// 视频上传完成
			case MSG_UPLOAD_SUCCESS:
				// Success returns to MODE_WAIT_RECORD, so a later back press or pause closes the
				// screen directly.
				mMode = MODE_WAIT_RECORD;
				mLoadingBar.setVisibility(View.GONE);
				Logger.log("VideoRecordAct",
						"MODE_UPLOAD_SUCCESS  mode = MODE_UPLOAD_SUCCESS");

				// 上传后，修改上传状态
				AppConfig.videoStatus = 2;

				showDialog("短视频已上传", "您的短视频已上传，一般会在30分钟内审核完成！", "确定", true);

				// 刷新个人信息
				((BaseApplication)getApplicationContext()).refreshMyInfo();
				break;

			case MSG_RECORDING:
				// Counts one second and schedules the next tick. In any other mode the tick chain
				// simply stops.
				if (mMode == MODE_RECORDING) {
					mRecordedTime++;
					handler.sendEmptyMessageDelayed(MSG_RECORDING, 1000);
				}
				if (mMode == MODE_STOP_RECORDING) {
					// Cancelling the running animation fires onAnimationEnd, which stops the
					// recorder and checks the length.
					mAnimation.cancel();
				}
				break;

			case MSG_START_RECORD_FAILED:
				Toast.makeText(VideoRecordAct.this, "视频录制失败", 1).show();
				break;

			case MSG_UPLOAD_MOVIE_BUTTON:
				// The result list is cover first, then video, the reverse of the timeline list,
				// under the key "crop_img_path".
				mMode = MODE_WAIT_RECORD;
				mLoadingBar.setVisibility(View.GONE);
				Logger.log("VideoRecordAct",
						"MODE_UPLOAD_SUCCESS  mode = MODE_UPLOAD_SUCCESS");
				showToast("录制成功.");

				ArrayList<String> list = new ArrayList<String>();
				list.clear();
				list.add(mCoverPath);
				list.add(mVideoPath);
				
				Intent data = new Intent();
				data.putStringArrayListExtra("crop_img_path", list);
				
				setResult(RESULT_OK, data);
				
				finish();
				break;

			default:

				break;
			}

		}
	}

}

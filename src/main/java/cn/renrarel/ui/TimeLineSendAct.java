/*
 * Lets the user compose a timeline post from text plus up to nine chosen images or a passed-in
 * video list, then uploads it off the main thread. The chosen paths live in selectedPaths, which
 * the grid adapter reads to decide its tiles and which the picker and browser screens replace
 * through onActivityResult. Sending locks the form, builds filesToUpload and starts a worker
 * thread that hands files, text and the SendHandler to UploadHelper. SendHandler then turns the
 * message codes 100, 101, 102 and 3011 into toasts, unlocking and finishing the screen.
 */
package cn.renrarel.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.R;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import me.nereo.imagechoose.MultiImageSelectorActivity;

import util.BitmapUtil;
import util.UploadHelper;
import p.Logger;

public class TimeLineSendAct extends BaseAct implements View.OnClickListener {
	/**
	 * Used only when sizing grid items, where it is divided by columnCount + 1 (that is, 4).
	 */
	private final int columnCount = 3;

	private GridView gridView;
	private PhotoGridAdapter photoAdapter;
	/**
	 * Single source of truth for the grid; the picker (request 2) and browser (request 3) results
	 * replace its contents wholesale.
	 */
	private ArrayList<String> selectedPaths = new ArrayList<String>();
	private EditText editText;
	private TextView sendButton;
	private ProgressBar progressBar;
	/**
	 * Filled on the main thread in onClick, then read by the upload thread and finally deleted in
	 * SendHandler case 100.
	 */
	private ArrayList<File> filesToUpload = new ArrayList<File>();
	private static String[] permissions = {
			Manifest.permission.READ_EXTERNAL_STORAGE };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_timelinesend);
		applyStatusBarHeight();
		// Created on the main thread, so upload results posted to it from the worker threads run
		// handleMessage on the UI thread.
		handler = new SendHandler();

		findViewById(R.id.btn_left).setOnClickListener(this);
		sendButton = (TextView) findViewById(R.id.btn_right);
		sendButton.setText("发送");
		sendButton.setOnClickListener(this);

		((TextView) findViewById(R.id.tv_title)).setText("发表动态");
		editText = (EditText) findViewById(R.id.timeline_edittext);
		progressBar = (ProgressBar) findViewById(R.id.timeline_pb_loading);

		photoAdapter = new PhotoGridAdapter(this);
		gridView = (GridView) findViewById(R.id.grv_content);
		gridView.setAdapter(photoAdapter);

		Intent intent = getIntent();
		if (intent != null) {
			String type = intent.getStringExtra("type");
			// For a "video" launch the passed videolist seeds the selection before the adapter
			// first draws it.
			if (type.equals("video")) {
				ArrayList<String> videoPath = intent
						.getStringArrayListExtra("videolist");
				selectedPaths.clear();
				selectedPaths.addAll(videoPath);
			}

		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// View types: 1 is the add tile, 0 a photo, 2 the video tile.
				if (photoAdapter.getItemViewType(arg2) == 1) {// 添加按钮
					// When permission is missing, request code 2 is used so
					// onRequestPermissionsResult opens the picker once it is granted.
					if (ContextCompat.checkSelfPermission(TimeLineSendAct.this,
							Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// 权限未开启
						ActivityCompat.requestPermissions(TimeLineSendAct.this,
								new String[] {
										Manifest.permission.READ_EXTERNAL_STORAGE },
								2);
					} else {
						// 权限开启
						Intent intent = new Intent(TimeLineSendAct.this,
								MultiImageSelectorActivity.class);
						intent.putExtra("show_camera", true);
						intent.putExtra("show_text", false);
						// 最大可选择图片数量
						intent.putExtra("max_select_count", 9);
						// 选择模式
						intent.putExtra("select_count_mode", 1);
						// 默认选择
						if (selectedPaths != null && selectedPaths.size() > 0) {
							// Passing the current paths preselects them, and the picker's result
							// then replaces the whole list.
							intent.putExtra("default_list", selectedPaths);
						}
						startActivityForResult(intent, 2);
					}
				} else if (arg2 < 9
						&& photoAdapter.getItemViewType(arg2) == 0) {// 图片预览
					// Request code 3 lets onActivityResult take back the browser's "result" list
					// in place of selectedPaths.
					Intent intent = new Intent(TimeLineSendAct.this,
							CCwantPhotoBrowserActivity.class);
					intent.putExtra("CCwantPhotoList", selectedPaths);
					intent.putExtra("CCwantPhotoPosition", Integer.valueOf(arg2));
					intent.putExtra("pictype", 2);
					startActivityForResult(intent, 3);
				} else if (photoAdapter.getItemViewType(arg2) == 2) {//video
					// Playing the video is gated on either the avatar URL or the pending avatar
					// URL being set; otherwise the dialog can open AvatarManagerAct.
					if(TextUtils.isEmpty(AppConfig.avatarUrl) && TextUtils.isEmpty(AppConfig.pendingAvatarUrl)) {
						showTwoButtonDialog("提示", "为了更公平您需要完成头像上传。", "取消", "确定", new ConfirmCallback() {

									@Override
									public void onResult(boolean isYes) {
										if (isYes) {
											startActivity(new Intent(TimeLineSendAct.this, AvatarManagerAct.class));
										}

									}
								});
				    }else {
						Intent intent = new Intent(TimeLineSendAct.this,VideoPlayerAct.class);
						// Plays entry 0, while the grid thumbnail in getView is taken from entry
						// 1.
						intent.putExtra("movieUrl", selectedPaths.get(0));
						startActivity(intent);
				    }
				}
			}
		});
	}

	private void applyStatusBarHeight() {
		// From API 19 the ll_bar spacer is shown and given the status bar height; on older devices
		// it keeps its layout state.
		if (Build.VERSION.SDK_INT >= 19) {
			LinearLayout llBar = (LinearLayout) this.findViewById(R.id.ll_bar);
			llBar.setVisibility(View.VISIBLE);
			int barHeight = getStatusBarHeight();
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llBar
					.getLayoutParams();
			lp.height = barHeight;
			llBar.setLayoutParams(lp);
		}
	}

	/**
	 * 获取状态栏高度
	 */
	private int getStatusBarHeight() {
		try {
			// Reads the status bar dimen id by reflection on the internal resource class and
			// resolves it to pixels; any failure returns 0, leaving the spacer zero high.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			return getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 申请权限
	 */
	private void requestReadPermission() {
		// Below API 23 permissions are granted at install, so nothing is requested.
		if (Build.VERSION.SDK_INT >= 23) {
			int check = ActivityCompat.checkSelfPermission(this,
					Manifest.permission.READ_EXTERNAL_STORAGE);
			if (check != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat
						.requestPermissions(
								this,
								new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
								2);
			}
		}
	}

	/**
	 * 打开图片选择器
	 */
	private void openImagePicker() {
		// When the check fails, the request goes out with code 1 and returns;
		// onRequestPermissionsResult then calls requestReadPermission, whose code-2 result opens
		// the picker.
		if (Build.VERSION.SDK_INT >= 23) {
			int check = ActivityCompat.checkSelfPermission(this,
					Manifest.permission.READ_EXTERNAL_STORAGE);
			if (check != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat
						.requestPermissions(
								this,
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								1);
				return;
			}
		}

		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", true);
		intent.putExtra("show_text", false);
		// 最大可选择图片数量
		intent.putExtra("max_select_count", 9);
		// 选择模式
		intent.putExtra("select_count_mode", 1);
		// 默认选择
		if (selectedPaths != null && selectedPaths.size() > 0) {
			intent.putExtra("default_list", selectedPaths);
		}
		startActivityForResult(intent, 2);
	}

	// 申请权限结果返回
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 2:
			// Only a grant in the first slot reopens the picker; a denial does nothing.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openImagePicker();
			}
			break;
		case 1:
			requestReadPermission();
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled results leave selectedPaths unchanged.
		if (resultCode == RESULT_OK) {
			// 获取选择器返回的数据
			if (requestCode == 2) {
				ArrayList<String> paths = data
						.getStringArrayListExtra("select_result");
				selectedPaths.clear();
				selectedPaths.addAll(paths);
				photoAdapter.notifyDataSetChanged();
			} else if (requestCode == 3) {
				ArrayList<String> photolist =data.getExtras().getStringArrayList("result");
				selectedPaths.clear();
				selectedPaths.addAll(photolist);
				photoAdapter.notifyDataSetChanged();
			} 
		}
		Logger.debug("TimeLineSendAct", "----------" + selectedPaths);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_right) {
			if (selectedPaths != null && selectedPaths.size() > 0) {
				hideKeyboard(editText);
				// Locks input before the upload thread starts, so the post cannot be sent twice
				// while it runs. Results 100, 101 and 102 unlock it.
				lockUi();

				// Cleared first so files from an earlier failed send are not uploaded again.
				filesToUpload.clear();
				if (getIntent() != null) {
					String type = getIntent().getStringExtra("type");
					if (type.equals("video")) {
						for (int i = 0; i < selectedPaths.size(); i++) {
							File file = new File(selectedPaths.get(i));
							// Only paths that still exist on disk are uploaded; missing ones are
							// silently dropped.
							if (file.exists()) {
								filesToUpload.add(file);
							}
						}
						new VideoUploadThread().start();
					} else {
						for (int i = 0; i < selectedPaths.size(); i++) {
							// compressImage returns a file name that is resolved in the app image
							// directory, so the uploaded files are scaled copies rather than the
							// originals.
							String pathName = BitmapUtil.compressImage(
									selectedPaths.get(i), 480, 800);
							File mediaFile = new File(AppConfig2.getInstance()
									.getImageDir(), pathName);
							Logger.debug("TimeLineSendAct", "-------------"+pathName);
							if (mediaFile.exists()) {
								Logger.debug("TimeLineSendAct", "-------------no"+pathName);
								filesToUpload.add(mediaFile);
							}
						}
						new ImageUploadThread().start();
					}
				}
			} else {
				// Nothing selected: only the toast shows and the form is never locked.
				handler.sendEmptyMessage(3011);
			}
		} else if (v.getId() == R.id.btn_left) {
			setResult(RESULT_CANCELED);
			finish();
		}

	}

	private void lockUi() {
		gridView.setEnabled(false);
		editText.setEnabled(false);
		sendButton.setEnabled(false);
		// The divider is hidden while sending and stays hidden after unlockUi, since the 101 and
		// 102 cases hide it again.
		findViewById(R.id.tv_line).setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	private void unlockUi() {
		gridView.setEnabled(true);
		editText.setEnabled(true);
		sendButton.setEnabled(true);
		progressBar.setVisibility(View.GONE);
	}

	private class ImageUploadThread extends Thread {
		@Override
		public void run() {
			// If every compressed copy was missing, 101 is sent at once so the locked form is
			// released.
			if (filesToUpload == null || filesToUpload.size() == 0) {
				handler.sendEmptyMessage(101);
				return;
			}
			// The caption is trimmed; it may be empty, as only media is required.
			String inputText = editText.getText().toString().trim();

			UploadHelper.upload(TimeLineSendAct.this, handler,
					filesToUpload, inputText, 5);
		}
	}

	private class VideoUploadThread extends Thread {
		@Override
		public void run() {
			Logger.info("TimeLineSendAct", "UploadThread thread run .....");
			// Unlike the image path there is no empty-list check here, so an empty filesToUpload
			// is still passed on.
			String inputText = editText.getText().toString().trim();
			UploadHelper.upload(TimeLineSendAct.this, handler,
					filesToUpload, inputText, 6);
		}
	}

	private class SendHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				showToast("发表成功，内容会显示到异性动态中。");
				unlockUi();
				// Deletes every file in filesToUpload: the compressed copies for images, the
				// chosen files themselves for video.
				for(int i=0;i<filesToUpload.size();i++) {
					filesToUpload.get(i).delete();
				}
				// Video posts report RESULT_CANCELED to the caller and image posts report
				// RESULT_OK.
				if (getIntent() != null && getIntent().getStringExtra("type").equals("video")) {
					setResult(RESULT_CANCELED);
				} else {
					setResult(RESULT_OK);
				}
				// finish runs 1.5 seconds later, leaving the success toast on screen while the
				// screen is still open.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 1500);
				break;

			case 101:
				unlockUi();
				gridView.setVisibility(View.VISIBLE);
				editText.setVisibility(View.VISIBLE);
				findViewById(R.id.tv_line).setVisibility(View.GONE);
				showToast("发表失败！稍后再试！");
				break;

			case 3011:
				showToast("亲！必须要上传一张照片或一段视频。");
				break;

			case 102: {
				unlockUi();
				showToast("哎呀，网络不好，请检查网络！");
				gridView.setVisibility(View.VISIBLE);
				editText.setVisibility(View.VISIBLE);
				findViewById(R.id.tv_line).setVisibility(View.GONE);
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * 网格list适配器
	 * */
	public class PhotoGridAdapter extends BaseAdapter {
		private int itemSize;
		private LayoutInflater inflater;
		private Context context;

		public PhotoGridAdapter(Context context) {
			super();
			this.context = context;

			inflater = LayoutInflater.from(context);
			// Width minus five spacing gaps, split four ways; for example, with displayWidth 1080
			// and a spacing of 12, (1080 - 60) / 4 = 255 px square.
			itemSize = displayWidth
					- getResources().getDimensionPixelOffset(
							R.dimen.timelinesend_space_size) * 5;
			itemSize /= columnCount + 1;
		}

		@Override
		public int getCount() {
			// Tile counts: 0 paths give 1 (the add tile), 3 image paths give 4 (three photos and
			// the add tile at position 3), and 9 give 9 with no add tile. A video list of n
			// entries gives n - 1 tiles.
			if (selectedPaths.size() >= 9) {
				return selectedPaths.size();
			} else if (selectedPaths.size() == 0) {
				return 1;
			} else {
				if(getIntent().getStringExtra("type").equals("video")) {
					return selectedPaths.size()-1;
				}
				return selectedPaths.size()+1;
			}
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			int type = 0;
			// With nine or more paths every tile is a photo even for a video launch, which the
			// click listener pairs with its position < 9 check.
			if (selectedPaths.size() >= 9) {
				type = 0;
			} else if (selectedPaths.size() == 0) {
				type = 1;
			} else if (getIntent().getStringExtra("type").equals("video")) {
				type = 2;
			} else {
				// The add tile sits just past the last photo, at position selectedPaths.size().
				if (selectedPaths.size() == position) {
					type = 1;
				} else {
					type = 0;
				}
			}
			return type;
		}

		@Override
		public int getViewTypeCount() {
			// Three types let ListView recycle views per type, so a type-2 video layout is never
			// handed back for a photo tile.
			return 3;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			int type = getItemViewType(position);

			// New views get a ViewHolder stored as their tag; recycled ones of the same type reuse
			// it instead of calling findViewById again.
			if (convertView == null) {
				switch (type) {
				case 0:
					holder = new ViewHolder();
					convertView = inflater.inflate(
							R.layout.ccwant_item_publish, null);
					holder.imageView = (ImageView) convertView
							.findViewById(R.id.item_image_publish_item);
					convertView.setTag(holder);
					break;
				case 1:
					holder = new ViewHolder();
					convertView = inflater.inflate(
							R.layout.ccwant_item_publish, null);
					holder.imageView = (ImageView) convertView
							.findViewById(R.id.item_image_publish_item);
					convertView.setTag(holder);
					break;
				case 2:
					holder = new ViewHolder();
					convertView = inflater.inflate(
							R.layout.ccwant_item_video, null);
					holder.imageView = (ImageView) convertView
							.findViewById(R.id.item_iv_play_vedio_bg);
					convertView.setTag(holder);
					break;
				default:
					break;
				}
			} else {
				switch (type) {
				case 0:
					holder = (ViewHolder) convertView.getTag();
					break;
				case 1:
					holder = (ViewHolder) convertView.getTag();
					break;
				case 2:
					holder = (ViewHolder) convertView.getTag();
					break;
				default:
					break;
				}
			}
			switch (type) {
			case 0:
				String path = selectedPaths.get(position);
				holder.imageView.setVisibility(View.VISIBLE);
				// Empty paths keep whatever image the recycled view last showed.
				if (!TextUtils.isEmpty(path)) {
					Picasso.with(context).load(new File(path)).placeholder(R.drawable.default_error).resize(itemSize, itemSize).centerCrop()
							.into(holder.imageView);
				}
				break;
			case 1:
				// Marks the view as the add tile and shows the add-picture icon in place of a
				// loaded photo.
				holder.imageView.setTag("default");
				holder.imageView.setImageResource(R.drawable.ccwant_addpic_unfocused);
				break;
			case 2:
				// Reads index 1, so it relies on getCount returning a tile only when a video list
				// has at least two entries.
				path = selectedPaths.get(1);
				holder.imageView.setVisibility(View.VISIBLE);
				if (selectedPaths.size() > 1) {
					Picasso.with(context).load(new File(path)).placeholder(R.drawable.default_error).resize(itemSize, itemSize).centerCrop()
							.into(holder.imageView);
				}
				break;
			default:
				break;
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView imageView;
		}

	}

	private void hideKeyboard(EditText editText) {
		// Clearing focus before hiding the soft keyboard by window token keeps the field from
		// pulling the keyboard back up.
		editText.clearFocus();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(editText.getApplicationWindowToken(),
						0);
	}
}

/*
 * Album screen: lists the photos kept in RecordRepository and lets the user add more by camera or
 * gallery, uploading them. action_go checks the photo cap, which differs for members, then offers
 * camera or gallery. Their results come back to onActivityResult, which uploads the files on a new
 * thread. YueShadowHandler is the hub: on 100 it fetches the album and saves it through
 * PhotoDbHelper, and on 307 or 310 it rebuilds photoList, binds a new adapter and hands each photo
 * to loader. loader's callback posts updateImage, which draws a picture into the row tagged with
 * that photo's id.
 */
package cn.renrarel.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import cn.renrarel.AppConfig2;
import cn.renrarel.AppSettings;
import cn.renrarel.AppConfig;
import cn.renrarel.Net;
import cn.renrarel.R;
import cn.renrarel.db.PhotoDbHelper;
import cn.renrarel.db.RecordRepository;
import cn.renrarel.ds.Photo;
import cn.renrarel.ui.pulltorefresh.OnPullDownListener;
import cn.renrarel.ui.pulltorefresh.OnPullUpListener;
import cn.renrarel.ui.pulltorefresh.PullToRefreshListView;
import cn.renrarel.util.BitmapCache;
import cn.renrarel.util.PushListener;
import cn.renrarel.util.PushSender;

import d.AlbumRequest;
import d.AlbumResponse;
import d.NetRequest;
import util.UploadHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class YueShadowAct extends BaseAct implements
		View.OnClickListener, OnPullDownListener, OnPullUpListener {
	/**
	 * Target file of a camera shot. It is kept across recreation through onSaveInstanceState and
	 * onCreate so the result can still find the file. It is cleared when the shot is cancelled or
	 * no camera app exists.
	 */
	Uri captureUri = null;
	/**
	 * Replaced as a whole on reload or clear rather than changed in place; the adapter keeps its
	 * own copy.
	 */
	ArrayList photoList = new ArrayList();

	private Button pickButton;
	private Button backButton;
	ListView listView;
	YueShadowAdapter adapter;
	View footerView;
	private File uploadFile;
	/**
	 * Must be initialised before loader, which takes it; field initialisers run in the order
	 * written.
	 */
	private PushListener callback = new YueShadowPushListener(this);
	PushSender loader = new PushSender(AppSettings.getInstance()
			.getExecutor(), callback);
	PullToRefreshListView pullToRefreshList;

	// 按tag找到列表项，并显示对应照片
	static void updateImage(YueShadowAct act, int id) {
		// A row that is off screen, an unknown id, an empty path or a failed load all leave the
		// row as it was.
		Bitmap bitmap = null;
		ViewGroup group = null;
		try {
			// findViewWithTag compares tags with equals, so the boxed id matches the tag getView
			// set.
			group = (ViewGroup) act.listView.findViewWithTag(id);
		} catch (Exception e) {
		}
		if (group != null) {
			// The same number getView gives the ImageView.
			ImageView imageView = (ImageView) group.findViewById(2131494072);
			String path = null;
			for (int i = 0; i < act.photoList.size(); i++) {
				if (id == ((Photo) act.photoList.get(i)).id) {
					path = ((Photo) act.photoList.get(i)).path;
					break;
				}
			}
			act.photoList.size();
			if (!TextUtils.isEmpty(path)) {
				bitmap = BitmapCache.loadScaledBitmap(path, act.halfWidth,
						act.halfWidth);
			}
			if (bitmap != null) {
				// Scaled to a halfWidth square and given corners of radius 10, as getView does.
				imageView.setImageBitmap(BitmapCache.toRoundCorner(bitmap, 10));
			}
			return;
		}
	}

	static void noop() {
	}

	/**
	 * An empty list is reloaded by onResume, which then sends 307.
	 */
	final void clearPhotoList() {
		photoList = new ArrayList();
		handler.sendEmptyMessage(310);
	}

	static void takePhoto(YueShadowAct act) {
		System.gc();
		try {
			Date date = new Date(System.currentTimeMillis());
			// The name is "img_", the date and time as yyyyMMdd_HHmmss, then ".jpg". Locale.US
			// keeps the digits independent of the device language.
			String fileName = new SimpleDateFormat("'img_'yyyyMMdd'_'HHmmss",
					Locale.US).format(date) + ".jpg";
			act.captureUri = Uri.fromFile(new File(AppConfig2.getInstance()
					.getPhotoDir(), fileName));
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			// "output" is the MediaStore extra that makes the camera app write the full picture to
			// captureUri.
			intent.putExtra("output", act.captureUri);
			act.startActivityForResult(intent, 2046);
		} catch (ActivityNotFoundException e) {
			// With no app for the capture intent, 306 shows a toast and no file is expected.
			act.handler.sendEmptyMessage(306);
			act.captureUri = null;
		}
	}

	static void pickFromGallery(YueShadowAct act) {
		act.startActivityForResult(new Intent(act,
				PickPhotoFormGalleryAct.class), 2047);
	}

	@Override
	public final void onPullDown() {
	}

	@Override
	public final void onPullUp() {
		pullToRefreshList.b(footerView);
		// Emptying the list makes its 310 message rebuild the list from RecordRepository.
		clearPhotoList();
	}

	/**
	 * Leaves a fresh adapter with no data that is not bound to the list. Callers must set its data
	 * and bind it, as the 307/310 branch does.
	 */
	public final void resetAdapter() {
		if (listView != null)
			listView.setAdapter(null);
		if (adapter != null) {
			adapter.setData(null, false);
			adapter = null;
		}
		adapter = new YueShadowAdapter(this, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera shot forgets its file; a cancelled gallery pick needs nothing.
		if (resultCode != RESULT_OK) {
			if (requestCode == 2046) {
				captureUri = null;
			}
			return;
		}

		switch (requestCode) {
		case 2046: {
			if (captureUri != null) {
				// Compresses the shot with bounds 480 and 720 and gets back a file name inside the
				// photo directory. An empty name means nothing is uploaded.
				String captureFileName = util.BitmapUtil.compressImage(
						captureUri.getPath(), 480, 720);
				if (!TextUtils.isEmpty(captureFileName)) {
					uploadFile = new File(AppConfig2.getInstance().getPhotoDir(),
							captureFileName);
					new StringBuilder("mUploadFile.getPath()=").append(
							uploadFile.getPath());
					upload(new ArrayList<File>(Collections.singletonList(uploadFile)));
				} else {
					uploadFile = null;
				}
			}
			break;
		}
		case 2047:
			// The paths come from PickPhotoFormGalleryAct under "dataList"; each element becomes a
			// File through String.valueOf.
			ArrayList dataList = (ArrayList) data
					.getExtras().getSerializable("dataList");
			new StringBuilder("mPhotoList  path=").append(dataList
					.toString());
			ArrayList<File> files = new ArrayList<File>();
			for (Object path : dataList) files.add(new File(String.valueOf(path)));
			upload(files);
			break;
		}
	}

	/** The pictures go to the album (upload type 2) on a thread of their own; 100 when taken. */
	private void upload(final ArrayList<File> files) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				UploadHelper.upload(YueShadowAct.this, handler, files, 2);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			finish();
			break;
		case R.id.action_go:
			// Members are VIP users outside free mode. Example: with a cap of 5 and 5 stored
			// photos, a non-member gets 303 and no dialog.
			boolean bMember = !AppConfig.freeMode && AppConfig.isVip();
			int totalSize = RecordRepository.getAll(
					this).size();
			if (!bMember
					&& (totalSize >= AppSettings.getInstance().getMaxPhotos())) {
				handler.sendEmptyMessage(303);
				return;
			} else if (bMember
					&& (totalSize >= AppSettings.getInstance().getMemberMaxPhotos())) {
				handler.sendEmptyMessage(304);
				return;
			}
			// The wrapper gives the dialog the light theme whatever the activity's own theme is.
			ContextThemeWrapper themedContext = new ContextThemeWrapper(this,
					android.R.style.Theme_Light);
			AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
			builder.setIcon(R.drawable.push_status_bar_icon);
			builder.setTitle("选择并上传照片");
			builder.setMessage("要五官清楚的照片。\n\n不要上传色图、合影、风景照。\n\n不要重复上传同一张照片。");
			// The positive button takes a photo; the negative one picks from the gallery.
			builder.setPositiveButton("拍照",
					new TakePhotoClickListener(this));
			builder.setNegativeButton("从相册中选择",
					new PickFromGalleryClickListener(this));
			builder.create().show();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restored first, so a camera result delivered after recreation still finds its file.
		if (savedInstanceState != null)
			captureUri = savedInstanceState.getParcelable("captureUri");
		setContentView(R.layout.yue_shadow_act);
		handler = new YueShadowHandler(this);
		backButton = (Button) findViewById(R.id.action_back);
		backButton.setOnClickListener(this);
		pickButton = (Button) findViewById(R.id.action_go);
		pickButton.setOnClickListener(this);

		footerView = LayoutInflater.from(this).inflate(
				R.layout.pull2refresh_footer_view, null, false);

		pullToRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView = (ListView) pullToRefreshList.c();
		pullToRefreshList.a((OnPullUpListener) this);
		pullToRefreshList.a((OnPullDownListener) this);

		adapter = new YueShadowAdapter(this, this);
		// photoList is still empty here; the 307 sent by onResume fills it.
		adapter.setData(photoList, false);
		listView.setAdapter(adapter);

		// If the screen opens offline, the network is checked again after 500 ms.
		if (!Net.available) {
			handler.postDelayed(new NetworkCheckRunnable(this), 500);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Only an empty list triggers a reload. Returning from the camera or gallery therefore
		// keeps the current list until an accepted upload's 100 reloads it.
		if (photoList == null || photoList.size() == 0)
			handler.sendEmptyMessage(307);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("captureUri", captureUri);
	}

	/**
	 * 303/304 the photo cap is reached, 306 no camera app, 307 reload the list, 310 the list was cleared,
	 * 100 an upload was taken: the album is loaded again into the device's store, then listed.
	 */
	static class YueShadowHandler extends android.os.Handler {
		private final YueShadowAct act;

		YueShadowHandler(YueShadowAct act) {
			this.act = act;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 303:
				act.showToast("最多上传" + AppSettings.getInstance().getMaxPhotos() + "张照片，开通会员可以上传更多");
				break;
			case 304:
				act.showToast("最多上传" + AppSettings.getInstance().getMemberMaxPhotos() + "张照片");
				break;
			case 306:
				act.showToast("没有找到相机");
				break;
			case 100:
				AlbumRequest album = new AlbumRequest(act);
				// The album is fetched for AppConfig.uid; on success its photos are saved through
				// PhotoDbHelper before 307 lists them.
				album.setUid(AppConfig.uid);
				album.setListener(new NetRequest.RequestListener() {
					@Override
					public void onSuccess(NetRequest request) {
						PhotoDbHelper.savePhotos(act, ((AlbumResponse) request.getResponse()).getPhotos());
						act.handler.sendEmptyMessage(307);
					}
				});
				album.execute();
				break;
			case 307:
			case 310:
				// Copies the repository rows, swaps in a fresh adapter and binds it before any
				// picture is requested. Rows therefore carry their tags by the time loader's
				// callbacks arrive.
				act.photoList = new ArrayList(cn.renrarel.db.RecordRepository.getAll(act));
				act.resetAdapter();
				act.adapter.setData(act.photoList, false);
				act.listView.setAdapter(act.adapter);
				act.pullToRefreshList.onRefreshComplete();
				for (Object o : act.photoList)
					act.loader.send(((Photo) o).path, ((Photo) o).id);
				break;
			}
		}
	}

	/** A fetched picture is drawn into its row. */
	static class YueShadowPushListener implements PushListener {
		private final YueShadowAct act;

		YueShadowPushListener(YueShadowAct act) {
			this.act = act;
		}

		@Override
		public void onPushed(final int id, boolean ok) {
			// Posting moves the drawing onto the handler's thread, which owns the views; failed
			// pushes are ignored.
			if (ok && act.handler != null)
				act.handler.post(new Runnable() {
					@Override
					public void run() {
						updateImage(act, id);
					}
				});
		}
	}

	/** A row per photo, tagged with its id, its picture in the view the code finds by number. */
	static class YueShadowAdapter extends android.widget.BaseAdapter {
		private final android.content.Context context;
		private final YueShadowAct act;
		/**
		 * The adapter's own copy. setData without append clears it first, and a null list adds
		 * nothing.
		 */
		private final ArrayList items = new ArrayList();

		YueShadowAdapter(android.content.Context context, YueShadowAct act) {
			this.context = context;
			this.act = act;
		}

		void setData(ArrayList list, boolean append) {
			if (!append)
				items.clear();
			if (list != null)
				items.addAll(list);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, not photo ids; the photo ids live in the row tags.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ImageView iv;
			// A row is built only when no recycled view is offered; its ImageView gets the number
			// that updateImage looks up.
			if (view == null) {
				android.widget.FrameLayout row = new android.widget.FrameLayout(context);
				iv = new ImageView(context);
				iv.setId(2131494072);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				row.addView(iv, new android.widget.FrameLayout.LayoutParams(act.halfWidth, act.halfWidth));
				view = row;
			}
			iv = (ImageView) view.findViewById(2131494072);
			Photo photo = (Photo) items.get(position);
			// The tag is rewritten on every bind, so a recycled row answers to its new photo's id.
			view.setTag(photo.id);
			// The bitmap is decoded here on the main thread. An empty path or a halfWidth of 0 or
			// less shows default_error instead.
			Bitmap bitmap = TextUtils.isEmpty(photo.path) || act.halfWidth <= 0 ? null
					: BitmapCache.loadScaledBitmap(photo.path, act.halfWidth, act.halfWidth);
			if (bitmap != null)
				iv.setImageBitmap(BitmapCache.toRoundCorner(bitmap, 10));
			else
				iv.setImageResource(R.drawable.default_error);
			return view;
		}
	}

	/** Checks the network again when the screen opened offline. */
	static class NetworkCheckRunnable implements Runnable {
		private final YueShadowAct act;

		NetworkCheckRunnable(YueShadowAct act) {
			this.act = act;
		}

		@Override
		public void run() {
			Net.check(act);
		}
	}

	static class TakePhotoClickListener implements android.content.DialogInterface.OnClickListener {
		private final YueShadowAct act;

		TakePhotoClickListener(YueShadowAct act) {
			this.act = act;
		}

		@Override
		public void onClick(android.content.DialogInterface dialog, int which) {
			takePhoto(act);
		}
	}

	static class PickFromGalleryClickListener implements android.content.DialogInterface.OnClickListener {
		private final YueShadowAct act;

		PickFromGalleryClickListener(YueShadowAct act) {
			this.act = act;
		}

		@Override
		public void onClick(android.content.DialogInterface dialog, int which) {
			pickFromGallery(act);
		}
	}
}

/*
 * Keeps photos, the album list shown in the grid, in step with the server. loadPhotos asks for the
 * album, and PicHandler stores it locally and redraws the grid. An upload, or a refresh that
 * OtherAlbumAct asks for, leads to another load. Network and upload results reach the screen only
 * through the handler, so the list and the views change on the main thread.
 */
package cn.renrarel.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import cn.renrarel.AppConfig;
import cn.renrarel.R;
import cn.renrarel.db.PhotoDbHelper;
import cn.renrarel.ds.PhotoInfo;
import d.AlbumRequest;
import d.AlbumResponse;
import d.NetRequest;
import util.UploadHelper;

/**
 * The signed-in user's own album. No file held this screen: it is written from its callers
 * (OtherInfoAct, LoveDictionaryAct, GoldFreeAct and the older MyInfoAct open it; the last reads
 * "piccount" back). The album comes from the API host (AlbumRequest) and is kept as the local
 * photos (PhotoDbHelper) that OtherInfoAct asks for; "上传" picks pictures (PickPhotoFormGalleryAct)
 * and uploads them as album photos (type 2); a photo opens OtherAlbumAct on the own album
 * (view_type 2), where it can be deleted.
 */
public class MyPicAct extends BaseAct implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
	private PicAdapter adapter;
	private TextView emptyText;
	private AlbumRequest albumRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mypic);
		// The inherited handler must exist before loadPhotos, since both the album request and the
		// upload thread post to it; made here, it runs on the main thread.
		handler = new PicHandler();
		((TextView) findViewById(R.id.tv_title)).setText("我的相册");
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_right).setOnClickListener(this);
		emptyText = (TextView) findViewById(R.id.tv_mypic_empty);
		GridView grid = (GridView) findViewById(R.id.gv_mypic);
		adapter = new PicAdapter(this);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		loadPhotos();
	}

	private void loadPhotos() {
		// A request still running is cancelled first so an older answer cannot arrive after a
		// newer one; only success is handled, so a failed load leaves the grid as it was.
		if (albumRequest != null) albumRequest.cancel();
		albumRequest = new AlbumRequest(this);
		albumRequest.setUid(AppConfig.uid);
		albumRequest.setListener(new NetRequest.RequestListener() {
			@Override
			public void onSuccess(NetRequest request) {
				handler.obtainMessage(1, ((AlbumResponse) request.getResponse()).getPhotos()).sendToTarget();
			}
		});
		albumRequest.execute();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			finish();
		} else if (v.getId() == R.id.btn_right) {
			startActivityForResult(new Intent(this, PickPhotoFormGalleryAct.class), 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, OtherAlbumAct.class);
		intent.putExtra("uid", AppConfig.uid);
		intent.putExtra("index", position);
		intent.putExtra("view_type", 2);
		// PhotoInfo must be Parcelable for this extra; the index tells the viewer which photo was
		// tapped.
		intent.putParcelableArrayListExtra("list", photos);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or viewer, or a result without data, changes nothing.
		if (resultCode != RESULT_OK || data == null) return;
		if (requestCode == 1) {
			// Entries of "dataList" become files through String.valueOf; an empty pick returns
			// before any thread starts.
			ArrayList<?> paths = (ArrayList<?>) data.getSerializableExtra("dataList");
			if (paths == null || paths.isEmpty()) return;
			final ArrayList<File> files = new ArrayList<File>();
			for (Object p : paths) files.add(new File(String.valueOf(p)));
			// The upload runs on its own thread, keeping file and network work off the main
			// thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					UploadHelper.upload(MyPicAct.this, handler, files, 2);
				}
			}).start();
		} else if (requestCode == 2 && data.getBooleanExtra("is_refresh", false)) {
			loadPhotos();
		}
	}

	@Override
	public void finish() {
		// Overriding finish covers every exit, a back press included; the count is of the photos
		// last loaded, or 0 if none have arrived yet.
		setResult(RESULT_OK, new Intent().putExtra("piccount", photos.size()));
		super.finish();
	}

	/** 1 the album loaded (obj); 100 an upload was taken, 101 it failed. */
	@SuppressLint("HandlerLeak")
	private class PicHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The field is replaced, not filled, and PicAdapter reads it on each call, so
				// notifyDataSetChanged shows the new list; the same list is saved as the local
				// photos.
				photos = (ArrayList<PhotoInfo>) msg.obj;
				PhotoDbHelper.savePhotos(MyPicAct.this, photos);
				emptyText.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
				break;
			case 100:
				showToast("上传成功");
				loadPhotos();
				break;
			case 101:
				showToast("上传失败");
				break;
			}
		}
	}

	private class PicAdapter extends BaseAdapter {
		private final LayoutInflater inflater;

		PicAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused as it is, so the root of the gallery_item layout must be
			// an ImageView.
			ImageView view = (ImageView) (convertView != null ? convertView : inflater.inflate(R.layout.gallery_item, parent, false));
			String url = photos.get(position).thumbnail;
			if (!TextUtils.isEmpty(url)) Picasso.with(MyPicAct.this).load(url).into(view);
			return view;
		}
	}
}

package cn.renrarel.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.renrarel.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid picker for gallery images. The three lists are handed to GalleryAdapter by reference, so
 * the loader and callbacks fill them in place.
 */
public class PickPhotoFormGalleryAct extends BaseAct {
	GalleryAdapter adapter;
	ProgressBar progressBar;
	private Button confirmButton;
	private GridView gridView;
	ArrayList photos = new ArrayList();
	ArrayList checkedPaths = new ArrayList();
	ArrayList selectedPaths = new ArrayList();

	// 删除列表中第一个与path相同的路径
	static void removePath(ArrayList list, String path) {
		for (int i = 0; i < list.size(); i++) {
			if (((String) list.get(i)).equals(path)) {
				list.remove(i);
				break;
			}
		}
	}

	static boolean isSelected(PickPhotoFormGalleryAct act, String path) {
		return act.selectedPaths.contains(path);
	}

	// 查询相册中所有图片的绝对路径
	static ArrayList queryGalleryPaths(PickPhotoFormGalleryAct act) {
		Uri uri = new Intent("android.intent.action.PICK",
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI).getData();
		ArrayList paths = new ArrayList();
		Cursor cursor = act.managedQuery(uri, new String[] { "_data" }, null,
				null, null);
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			String path = cursor.getString(cursor
					.getColumnIndexOrThrow("_data"));
			paths.add(new File(path).getAbsolutePath());
		}
		return paths;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_grid_act);

		// 初始化界面
		gridView = (GridView) findViewById(R.id.gridView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		confirmButton = (Button) findViewById(R.id.confirm_button);

		// 初始化Adapter
		adapter = new GalleryAdapter(this, photos, selectedPaths,
				checkedPaths);
		gridView.setAdapter(adapter);

		// Loading is asynchronous, so the grid starts out empty.
		new LoadGalleryTask(this).execute();
		adapter.setCheckCallback(new PhotoCheckCallback(this));
		confirmButton.setOnClickListener(new ConfirmClickListener(this));

		adapter.notifyDataSetChanged();
	}

	/** Told when a photo's box is ticked or cleared. */
	interface CheckCallback {
		void onChecked(String path, boolean checked);
	}

	/** The grid: each cell is the photo with a box that is ticked while it is chosen. */
	static class GalleryAdapter extends BaseAdapter {
		private final PickPhotoFormGalleryAct act;
		private final ArrayList photos;
		private final ArrayList selected;
		private final ArrayList checked;
		private CheckCallback callback;

		GalleryAdapter(PickPhotoFormGalleryAct act, ArrayList photos, ArrayList selected, ArrayList checked) {
			this.act = act;
			this.photos = photos;
			this.selected = selected;
			this.checked = checked;
		}

		void setCheckCallback(CheckCallback callback) {
			this.callback = callback;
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
			final String path = (String) photos.get(position);
			int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : 200;
			FrameLayout cell = new FrameLayout(act);
			cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
			ImageView image = new ImageView(act);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 8;
			image.setImageBitmap(BitmapFactory.decodeFile(path, options));
			cell.addView(image, new FrameLayout.LayoutParams(size, size));
			CheckBox box = new CheckBox(act);
			box.setChecked(checked.contains(path) || isSelected(act, path));
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					if (callback != null) callback.onChecked(path, isChecked);
				}
			});
			cell.addView(box);
			return cell;
		}
	}

	/** Reads the gallery's pictures off the main thread, then fills the grid. */
	static class LoadGalleryTask extends AsyncTask<Void, Void, ArrayList> {
		private final PickPhotoFormGalleryAct act;

		LoadGalleryTask(PickPhotoFormGalleryAct act) {
			this.act = act;
		}

		@Override
		protected ArrayList doInBackground(Void... params) {
			return queryGalleryPaths(act);
		}

		@Override
		protected void onPostExecute(ArrayList paths) {
			act.photos.clear();
			act.photos.addAll(paths);
			act.progressBar.setVisibility(View.GONE);
			act.adapter.notifyDataSetChanged();
		}
	}

	/** Keeps the ticked paths in checkedPaths. */
	static class PhotoCheckCallback implements CheckCallback {
		private final PickPhotoFormGalleryAct act;

		PhotoCheckCallback(PickPhotoFormGalleryAct act) {
			this.act = act;
		}

		@Override
		public void onChecked(String path, boolean checked) {
			if (checked) {
				if (!act.checkedPaths.contains(path)) act.checkedPaths.add(path);
			} else {
				removePath(act.checkedPaths, path);
			}
		}
	}

	/** Hands the ticked paths back as the "dataList" extra. */
	static class ConfirmClickListener implements View.OnClickListener {
		private final PickPhotoFormGalleryAct act;

		ConfirmClickListener(PickPhotoFormGalleryAct act) {
			this.act = act;
		}

		@Override
		public void onClick(View v) {
			Intent data = new Intent();
			data.putExtra("dataList", act.checkedPaths);
			act.setResult(RESULT_OK, data);
			act.finish();
		}
	}
}

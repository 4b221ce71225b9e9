/*
 * Shows every picture path from the device's external image store in a grid and returns the ones
 * the user ticks. onCreate gives a GalleryAdapter three lists by reference and starts
 * LoadGalleryTask. The task queries paths in the background, appends them on the main thread, then
 * hides the progress bar. PhotoCheckCallback keeps selectedPaths in step with the ticks, and
 * ConfirmClickListener returns that list with RESULT_OK.
 */
package cn.renrarel.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;

import cn.renrarel.R;

import java.io.File;
import java.util.ArrayList;

public class PickPhotoFormGalleryAct extends BaseAct {
	GalleryAdapter adapter;
	ProgressBar progressBar;
	private Button confirmButton;
	private GridView gridView;
	/**
	 * These lists are shared with the adapter by reference, so changes to them show in the grid
	 * after notifyDataSetChanged.
	 */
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
		// The Intent only serves to obtain the external images content URI. Each row's "_data"
		// column is turned into an absolute path, and an empty store gives an empty list.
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
		// The window feature has to be requested before any content is set.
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

		new LoadGalleryTask(this).execute();
		adapter.setCheckCallback(new PhotoCheckCallback(this));
		confirmButton.setOnClickListener(new ConfirmClickListener(this));

		// The list is still empty here; the grid is refreshed again when the task ends.
		adapter.notifyDataSetChanged();
	}
	/** Reads the gallery's pictures off the main thread and shows them. */
	static class LoadGalleryTask extends android.os.AsyncTask<Void, Void, ArrayList> {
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
			// photos is changed here on the main thread, not in doInBackground, so the adapter's
			// list is never touched from the background thread.
			act.photos.addAll(paths);
			act.progressBar.setVisibility(android.view.View.GONE);
			act.adapter.notifyDataSetChanged();
		}
	}

	/** A ticked picture joins the chosen ones, an unticked one leaves them. */
	static class PhotoCheckCallback implements GalleryAdapter.CheckCallback {
		private final PickPhotoFormGalleryAct act;

		PhotoCheckCallback(PickPhotoFormGalleryAct act) {
			this.act = act;
		}

		@Override
		public void onChecked(String path, boolean checked) {
			// A path is added once however often it is ticked; unticking removes its first match.
			if (checked && !isSelected(act, path)) act.selectedPaths.add(path);
			else if (!checked) removePath(act.selectedPaths, path);
		}
	}

	/** Hands the chosen pictures' paths back as "dataList". */
	static class ConfirmClickListener implements android.view.View.OnClickListener {
		private final PickPhotoFormGalleryAct act;

		ConfirmClickListener(PickPhotoFormGalleryAct act) {
			this.act = act;
		}

		@Override
		public void onClick(android.view.View v) {
			// YueShadowAct reads this list back with getSerializable("dataList").
			act.setResult(RESULT_OK, new Intent().putExtra("dataList", act.selectedPaths));
			act.finish();
		}
	}
}

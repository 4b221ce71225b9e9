/*
 * Shows each photo path as a square tile with a tick box, built fresh on every getView call
 * without reusing convertView. The three path lists are the caller's own objects, not copies. A
 * tick changes checkedPaths in place before the check callback is told.
 */
package cn.renrarel.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import util.BitmapUtil;

/**
 * The gallery picker's grid: each picture with a tick box, ticked while its path is among the
 * checked ones; a tick or untick updates them and tells the check callback.
 */
public class GalleryAdapter extends BaseAdapter {

	public interface CheckCallback {
		void onChecked(String path, boolean checked);
	}

	private final Context context;
	private final ArrayList photos;
	private final ArrayList selectedPaths;
	private final ArrayList checkedPaths;
	private CheckCallback checkCallback;

	public GalleryAdapter(Context context, ArrayList photos, ArrayList selectedPaths, ArrayList checkedPaths) {
		this.context = context;
		this.photos = photos;
		this.selectedPaths = selectedPaths;
		this.checkedPaths = checkedPaths;
	}

	public void setCheckCallback(CheckCallback checkCallback) {
		this.checkCallback = checkCallback;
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

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String path = (String) photos.get(position);
		// Each tile's side is a third of the screen width, and the picture is decoded at that size
		// on the calling thread.
		int side = context.getResources().getDisplayMetrics().widthPixels / 3;
		FrameLayout cell = new FrameLayout(context);
		cell.setLayoutParams(new android.widget.AbsListView.LayoutParams(side, side));
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageBitmap(BitmapUtil.decodeScaled(path, side, side));
		cell.addView(image, new FrameLayout.LayoutParams(side, side));
		CheckBox box = new CheckBox(context);
		// The state is set before the listener is attached, so showing a ticked photo neither adds
		// its path again nor calls the callback.
		box.setChecked(checkedPaths.contains(path) || selectedPaths.contains(path));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// Unticking removes the path only from checkedPaths; selectedPaths is never
				// changed here.
				if (checked) checkedPaths.add(path);
				else checkedPaths.remove(path);
				// The callback runs after checkedPaths is updated, so it sees the new list; with
				// no callback set, only the list changes.
				if (checkCallback != null) checkCallback.onChecked(path, checked);
			}
		});
		cell.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return cell;
	}
}

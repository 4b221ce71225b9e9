/*
 * Handles taps on gallery children: the tag set in setAdapter gives the index, which is selected
 * first and then passed to the gallery's item listener.
 */
package cn.allelio.sdk.ui.widget;

import android.view.View;

class MyGalleryClickListener implements View.OnClickListener {

	final MyGallery gallery;

	MyGalleryClickListener(MyGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public void onClick(View v) {
		Integer position = (Integer) v.getTag();
		gallery.selectItem(position);

		if (gallery.mItemClickListener != null) {
			gallery.mItemClickListener.onItemClick(v, position.intValue());
		}
	}

}

/*
 * Base adapter that inflates list item views from files under the assets folder with the
 * subclass's context, turning any failure, including a null view, into an IllegalStateException.
 */
package com.pelsaro.allelio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.pelsaro.allelio.util.AssetsUtils;

public abstract class GenericBaseAdapter extends BaseAdapter {

	protected abstract Context getContext();
	
	protected View getConvertView(String layoutResName) {
		
		View convertView;
		try {
			String layoutResUrl = "assets/" + layoutResName;
			convertView = AssetsUtils.extractView(getContext(), layoutResUrl);
			if(convertView == null) {
				throw new IllegalStateException("list item view can't be null");
			}
		} catch (Exception e) {
			// The null-view exception thrown inside the try is caught here as well, so both
			// failures reach the caller with this message.
			throw new IllegalStateException("failed to inflate list item view");
		}
		return convertView;
	}
}

package com.pelsaro.allelio.ui.fragment;

import android.os.Bundle;

/**
 * 图片碎片
 * 
 * @see com.pelsaro.allelio.ui.activity.AppDetailImageActivity
 */
public class ImageFragment extends ProgressFragment {

	private static final String IMAGE_DATA_EXTRA = "url";

	/**
	 * The url is kept in the arguments bundle, which the framework restores when it re-creates the
	 * fragment.
	 */
	public static ImageFragment newInstance(String url) {
		final ImageFragment fragment = new ImageFragment();

		final Bundle args = new Bundle();
		args.putString(IMAGE_DATA_EXTRA, url);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	protected String getTAG() {
		return ImageFragment.class.getSimpleName();
	}
}

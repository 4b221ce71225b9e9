/*
 * Displays one image, whose URL arrives in the fragment arguments, as a page of
 * AppDetailImageActivity. newInstance stores the URL. onActivityCreated puts a new ImageView into
 * ProgressFragment's content area and asks the ImageLoader singleton to fill it. The progress view
 * stays up until a loading callback switches to the content.
 */
package com.pelsaro.allelio.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片碎片
 * 
 * @see com.pelsaro.allelio.ui.activity.AppDetailImageActivity
 */
public class ImageFragment extends ProgressFragment {

	private static final String IMAGE_DATA_EXTRA = "url";

	public static ImageFragment newInstance(String url) {
		final ImageFragment fragment = new ImageFragment();

		final Bundle args = new Bundle();
		args.putString(IMAGE_DATA_EXTRA, url);
		// The framework keeps arguments when it recreates the fragment, so the URL survives where
		// a plain field would not.
		fragment.setArguments(args);

		return fragment;
	}

	/** Shows the picture once it is loaded; one that fails to load leaves the empty text. */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ImageView image = new ImageView(getActivity());
		setContentView(image);
		ImageLoader.getInstance().displayImage(getArguments().getString(IMAGE_DATA_EXTRA), image,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
						// The callback may arrive after the fragment has left its activity, when
						// ensureContent would throw for lack of a view.
						if (isFragmentUIActive()) setContentShow(true);
					}

					@Override
					public void onLoadingFailed(String uri, View view, FailReason reason) {
						if (!isFragmentUIActive()) return;
						// Set before showing, so the empty text appears in place of the blank
						// ImageView.
						setContentEmpty(true);
						setContentShow(true);
					}
				});
	}

	@Override
	protected String getTAG() {
		return ImageFragment.class.getSimpleName();
	}
}

/*
 * Base fragment that inflates layouts from the app's assets and reports whether it is still
 * attached to the UI; each subclass names itself through getTAG.
 */
package com.pelsaro.allelio.ui.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.pelsaro.allelio.util.AssetsUtils;

/**
 * 基本碎片
 * 
 */
public abstract class GenericFragment extends Fragment {

	protected abstract String getTAG();

	/**
	 * Prefixes "assets/" to the file name; a null view or any failure is rethrown as
	 * IllegalStateException, so callers never receive null.
	 */
	protected View getContentView(String xmlFileInAssets) {
		try {
			View root = AssetsUtils.extractView(getActivity(), "assets/"
					+ xmlFileInAssets);
			if (root == null) {
				throw new IllegalStateException("content view can't be null");
			}
			return root;
		} catch (Exception e) {
			throw new IllegalStateException("failed to inflate content view");
		}
	}

	/**
	 * Requires the fragment to be added, not detached and not being removed; async callbacks check
	 * this before touching views.
	 */
	public boolean isFragmentUIActive() {
		return isAdded() && !isDetached() && !isRemoving();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}

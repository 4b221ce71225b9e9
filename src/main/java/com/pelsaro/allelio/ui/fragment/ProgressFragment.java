/*
 * Toggles a fragment between a progress container and a content container, and inside the content
 * between the caller's view and an empty-text view. onCreateView inflates the progress layout from
 * assets. ensureContent lazily finds and caches the containers, wheel and empty text from getView,
 * and every public setter calls it first, so none may run before the view exists or after
 * onDestroyView. A subclass supplies its content with setContentView, which must come before
 * setContentEmpty, then reveals it with setContentShow. onViewCreated starts every new view on the
 * progress side.
 */
package com.pelsaro.allelio.ui.fragment;

import com.pelsaro.allelio.R;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.pelsaro.allelio.ui.widget.ProgressWheel;

/**
 * 显示加载进度的碎片
 * 
 */
public abstract class ProgressFragment extends GenericFragment {
	private ProgressWheel progressWheel;
	private TextView emptyView;

	private View contentView;
	private View contentContainer;
	private View progressContainer;

	/**
	 * Starts true so that the first setContentShow(false, false) in onViewCreated counts as a
	 * change.
	 */
	private boolean contentShow = true;
	private boolean contentEmpty = false;

	/**
	 * Returns at once when both containers are cached. Otherwise it looks them up, throwing if
	 * either id is absent, and configures the wheel and empty text only when they are present with
	 * the expected type.
	 */
	private void ensureContent() {
		if (progressContainer != null && contentContainer != null) {
			return;
		}

		View root = getView();
		if (root == null) {
			// Reached when called before onCreateView has returned or after the view was
			// destroyed.
			throw new IllegalStateException("root view not yet created");
		}

		contentContainer = root.findViewById(R.id.contentContainer);
		if (contentContainer == null) {
			throw new RuntimeException(
					"must have a viewgroup whose id attribute is 'R.id.contentContainer'");
		}

		progressContainer = root.findViewById(R.id.progressContainer);
		if (progressContainer == null) {
			throw new RuntimeException(
					"must have a viewgroup whose id attribute is 'R.id.progressContainer'");
		}

		View progressView = root.findViewById(R.id.pw_spinner);
		if (progressView != null && progressView instanceof ProgressWheel) {
			progressWheel = (ProgressWheel) progressView;
			progressWheel.setBarColor(Color.parseColor("#FF33CC99"));
			progressWheel.setIndeterminate(true);
			progressWheel.setVisibility(View.VISIBLE);
		}

		View emptyTextView = root.findViewById(R.id.internalEmpty);
		if (emptyTextView != null && emptyTextView instanceof TextView) {
			emptyView = (TextView) emptyTextView;
			// Default empty text, which setEmptyText can replace.
			emptyView.setText("暂无数据");
			emptyView.setVisibility(View.GONE);
		}
	}

	public View getContentView() {
		return contentView;
	}

	public boolean isContentEmpty() {
		return contentEmpty;
	}

	public boolean isContentShow() {
		return contentShow;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return getContentView("allelio_fragment_progress.xml");
	}

	@Override
	public void onDestroyView() {
		// Cached views are dropped so ensureContent looks them up again in the next view. The
		// empty flag is reset to false and the shown flag to true.
		contentEmpty = false;
		// Resetting to true lets onViewCreated's hide call take effect for the recreated view.
		contentShow = true;
		contentView = contentContainer = progressContainer = null;
		progressWheel = null;
		emptyView = null;
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ensureContent();
		// No animation is used, so a new view opens straight on the progress container.
		setContentShow(false, false);
	}

	public void setContentEmpty(boolean contentEmpty) {
		ensureContent();
		if (contentView == null) {
			throw new IllegalStateException(
					"content view must be initialized before");
		}

		// Only a change acts, so a first call with false does nothing because the flag starts
		// false. Example: setContentEmpty(true) hides the content view and shows the empty text,
		// leaving the two containers as they were.
		if (this.contentEmpty != contentEmpty) {
			this.contentEmpty = contentEmpty;
			if (contentEmpty) {
				emptyView.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.GONE);
				contentView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setContentShow(boolean contentShow) {
		setContentShow(contentShow, true);
	}

	public void setContentShow(boolean contentShow, boolean animate) {
		ensureContent();

		// Calls that repeat the current state are ignored, so a running fade is not restarted.
		if (this.contentShow != contentShow) {
			this.contentShow = contentShow;
			if (contentShow) {
				if (animate) {
					// Example: setContentShow(true) right after onViewCreated fades the progress
					// container out and the content container in, then makes content visible and
					// progress gone.
					progressContainer
							.startAnimation(AnimationUtils.loadAnimation(
									getActivity(), android.R.anim.fade_out));
					contentContainer.startAnimation(AnimationUtils
							.loadAnimation(getActivity(),
									android.R.anim.fade_in));
				} else {
					// Cancels any fade still running from an earlier animated switch before the
					// visibility flip.
					progressContainer.clearAnimation();
					contentContainer.clearAnimation();
				}
				progressContainer.setVisibility(View.GONE);
				contentContainer.setVisibility(View.VISIBLE);
			} else {
				if (animate) {
					contentContainer.startAnimation(AnimationUtils
							.loadAnimation(getActivity(),
									android.R.anim.fade_out));
					progressContainer
							.startAnimation(AnimationUtils.loadAnimation(
									getActivity(), android.R.anim.fade_in));
				} else {
					contentContainer.clearAnimation();
					progressContainer.clearAnimation();
				}
				contentContainer.setVisibility(View.GONE);
				progressContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setContentShownNoAnimation(boolean shown) {
		setContentShow(shown, false);
	}

	public void setContentView(int resId) {
		// Inflated with no parent, so the layout's own layout_ attributes are not applied here.
		setContentView(LayoutInflater.from(getActivity()).inflate(resId, null));
	}

	public void setContentView(View v) {
		ensureContent();
		if (v == null) {
			throw new IllegalArgumentException("content view can't be null");
		}
		if (contentContainer instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) contentContainer;
			if (contentView == null) {
				// The first content view is appended after the container's existing children.
				group.addView(v);
			} else {
				// replace the previous content view at its position
				int index = group.indexOfChild(contentView);
				group.removeView(contentView);
				group.addView(v, index);
			}
			contentView = v;
		} else {
			throw new IllegalStateException("content container must be viewgroup");
		}
	}

	public void setEmptyText(int resId) {
		setEmptyText(getString(resId));
	}

	public void setEmptyText(CharSequence text) {
		ensureContent();
		// Throws if the layout had no internalEmpty TextView.
		if (emptyView != null && emptyView instanceof TextView) {
			emptyView.setText(text);
		} else {
			throw new IllegalStateException("empty view must be textview");
		}
	}
}

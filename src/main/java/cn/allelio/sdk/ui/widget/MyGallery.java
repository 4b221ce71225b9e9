/*
 * A horizontally scrolling strip that puts one view per adapter item into a single horizontal
 * LinearLayout and tracks one selected index. An item is selected by a direct call, by selectNext
 * or selectPrev, or by a tap routed through the shared click listener. Selecting stores the index
 * and posts a message whose handler scrolls just enough to bring that child fully into view. The
 * view list and the layout's children are kept in the same order, so each view's tag equals its
 * list index.
 */
package cn.allelio.sdk.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MyGallery extends HorizontalScrollView {

	/**
	 * Holds the item views in insertion order; indexes into this list are the positions used by
	 * every selection method and the tags set in setAdapter.
	 */
	private List mViews = new ArrayList();
	private Context mContext;
	/**
	 * -1 means nothing is selected yet, so selectNext from this state picks item 0.
	 */
	private int selectedItemIndex = -1;
	private LinearLayout mLayout;

	private Handler handler;

	private static final int SRCOLL_BY = 1;

	private View.OnClickListener mClickListener;

	OnItemClickListener mItemClickListener;

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyGallery(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Returns the horizontal delta that brings the child fully into view, or 0 if it is already
	 * fully visible; child edges are in the inner layout's coordinates and are compared with the
	 * current scroll offset. Example: right 900, scrollX 350, width 500 gives 900-350-500 = 50;
	 * left 300 with scrollX 350 gives -50.
	 */
	private int getScrollXByPosition(int postion) {
		if (postion < 0 || postion >= mViews.size()) {
			throw new IllegalArgumentException("Postion error:" + postion);
		}

		int move_x = 0;

		View v = (View) mViews.get(postion);
		int i = v.getLeft();
		int j = v.getRight();

		int k = getScrollX();

		if (i - k < 0) {
			//有一部部分显示在左边
			move_x = i - k;
		} else if (j - k > this.getWidth()) {
			//要移动的一部分在右边
			move_x = j - k - this.getWidth();
		}

		return move_x;
	}

	private void init(Context context) {
		mContext = context;
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);

		// The handler is bound to the looper of the thread that constructs the view, so the scroll
		// runs later on that thread.
		handler = new MyGalleryHandler(this);

		mClickListener = new MyGalleryClickListener(this);

	}

	public void clearView() {
		if (mLayout != null) {
			mLayout.removeAllViews();
		}
		if(mViews!=null){
			mViews.clear();
		}
	}

	public int getCurrentPostion() {
		return selectedItemIndex;
	}

	public View getCurrentView() {
		return getViewByPostion(selectedItemIndex);
	}

	public int getItemsCount() {
		return mViews.size();
	}

	public View getViewByPostion(int postion) {
		if (postion < 0 || postion >= mViews.size()) {
			throw new IllegalArgumentException("Postion error:" + postion);
		}
		return (View) mViews.get(postion);
	}

	public void selectItem(Integer subid) {
		if (subid < 0 || subid >= mViews.size()) {
			throw new IllegalArgumentException("Postion error:" + subid);
		}
		// Reselecting the current index posts nothing; the delta is computed now but applied only
		// when the handler runs.
		if (subid != selectedItemIndex) {
			selectedItemIndex = subid;
			Message.obtain(handler, SRCOLL_BY,
					getScrollXByPosition(subid), 0).sendToTarget();
		}
	}

	public int selectNext() {
		if (selectedItemIndex + 1 < mViews.size()) {
			selectItem(selectedItemIndex + 1);
		}

		return selectedItemIndex;
	}

	public int selectPrev() {
		if (selectedItemIndex > 0) {
			selectItem(selectedItemIndex - 1);
		}

		return selectedItemIndex;
	}

	public void setAdapter(Adapter adapter) {
		// The inner layout is created once and reused by later calls.
		if (mLayout == null) {
			mLayout = new LinearLayout(mContext);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			mLayout.setLayoutParams(layoutParams);
			mLayout.setOrientation(LinearLayout.HORIZONTAL);
			mLayout.setGravity(Gravity.CENTER_VERTICAL);
			super.addView(mLayout);
			mLayout.bringToFront();
		}

		// Items are appended to any already added, so call clearView first to replace them. Null
		// views are skipped, so a tag is the list index, not the adapter position: with three
		// items where position 1 returns null, positions 0 and 2 get tags 0 and 1.
		int Adpaterlong = 0;
		if (adapter != null) {
			while (Adpaterlong < adapter.getCount()) {
				View val = adapter.getView(Adpaterlong, null, mLayout);
				if (val != null) {
					val.setTag(mViews.size());
					val.setOnClickListener(mClickListener);
					mViews.add(val);
					mLayout.addView(val);
				}
				++Adpaterlong;
			}
		}
	}

	public void setOnItemClickListener(
			OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	public interface OnItemClickListener {
		public void onItemClick(View v,int pos);
	}

}

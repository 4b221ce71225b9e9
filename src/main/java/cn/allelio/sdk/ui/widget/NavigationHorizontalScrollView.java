/*
 * A horizontally scrolling navigation bar. setAdapter registers an observer and fires a change at
 * once, so buildItemView runs immediately and again on each later adapter change. buildItemView
 * recreates every item view, marks the one whose tag equals the selected string, and stores the
 * views by position in the sparse array. Taps on items reach onClick, which moves the selected
 * state and reports the position, while scroll changes update the optional previous and next arrow
 * images.
 */
package cn.allelio.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * <p>Title: 导航页面</p>
 * <p>Description: 自定义一个HorizontalScrollView 实现导航页面</p>
 *
 */
public class NavigationHorizontalScrollView extends HorizontalScrollView implements View.OnClickListener {

	/**
	 * 容放text的容器
	 */
	private FrameLayout mFrameLayout;
	/**
	 * 保存当前view和索引
	 */
	private SparseArray mSparseArray;

	private OnItemClickListener mOnItemClickListener;

	private ImageView mPreImg;

	private ImageView mNextImg;

	/**
	 * Used only to check whether the requested selection exists; when it does not, the item tagged
	 * 默认 is selected.
	 */
	private List mMenuList;

	private BaseAdapter mBaseAdapter;

	public NavigationHorizontalScrollView(Context context) {
		super(context);
		init();
	}

	public NavigationHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public NavigationHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	final void buildItemView(String select) {
		if (mBaseAdapter != null) {
			// Because the array is cleared here, getView below always receives null as its
			// convertView and builds a fresh view.
			if (mSparseArray.size() > 0) {
				mSparseArray.clear();
			}

			if (mMenuList != null && mMenuList.size() > 0 && !mMenuList.contains(select)) {
				select = "默认";
			}

			LinearLayout layout = new LinearLayout(getContext());
			for (int i = 0; i < mBaseAdapter.getCount(); i++) {
				View value = mBaseAdapter.getView(i, (View) mSparseArray.get(i), NavigationHorizontalScrollView.this);
				value.setOnClickListener(NavigationHorizontalScrollView.this);
				if (select == null) {
					select = "默认";
				}
				//设置选取的索引下标
				if (value.getTag().equals(select)) {
					value.setSelected(true);
				} else {
					value.setSelected(false);
				}

				mSparseArray.put(i, value);

				// A 2-pixel-wide, full-height divider follows every item, including the last.
				View menuSpacing = new View(getContext());
				LinearLayout.LayoutParams menuSpacingParams = new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.FILL_PARENT);
				// divider color resource
				menuSpacing.setBackgroundColor(getResources().getColor(2130968611));
				menuSpacing.setLayoutParams(menuSpacingParams);
				layout.addView((View) mSparseArray.get(i));
				layout.addView(menuSpacing);
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			// The previous row is discarded, so the frame holds only the newest build.
			mFrameLayout.removeAllViews();
			mFrameLayout.addView(layout, layoutParams);

		}
	}

	private void init() {
		mFrameLayout = new FrameLayout(getContext());
		mFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

		this.addView(mFrameLayout);
		mSparseArray = new SparseArray();
	}

	private void resetImageView() {
		int start = this.computeHorizontalScrollOffset();
		int extent = this.computeHorizontalScrollExtent();
		// Adding the extent turns the offset into the right edge of the visible part. Example with
		// extent 480 and range 1200: offset 0 gives 480 and hides the previous arrow; offset 300
		// gives 780 and shows both; offset 720 gives 1200 and hides the next arrow. Each edge case
		// hides one arrow and leaves the other as it was.
		start += extent;
		int end = this.computeHorizontalScrollRange();
		//中间的时候
		if (start > extent && start < end) {
			if (mPreImg != null) {
				mPreImg.setVisibility(View.VISIBLE);
			}

			if (mNextImg != null) {
				mNextImg.setVisibility(View.VISIBLE);
			}
		} else if (start == extent) {
			//start等于extent时,移动到最左边了
			//隐藏左按钮
			if (mPreImg != null) {
				mPreImg.setVisibility(View.INVISIBLE);
			}
		} else if (start >= end) {
			//移动到最右边了
			if (mNextImg != null) {
				mNextImg.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void onClick(View view) {
		if (mOnItemClickListener != null) {
			// indexOfValue matches by identity, and keys run from 0 to n-1 in order, so the index
			// equals the item position. The arrow images also use this listener but are not in the
			// array, so tapping one gives -1, clears every selection and reports -1.
			int pos = mSparseArray.indexOfValue(view);
			for (int i = 0; i < mSparseArray.size(); i++) {
				if (pos == i) {
					((View) mSparseArray.get(pos)).setSelected(true);
				} else {
					((View) mSparseArray.get(i)).setSelected(false);
				}
			}
			mOnItemClickListener.click(pos);

		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		resetImageView();
	}

	public void setAdapter(final BaseAdapter adapter, final List menuList, final String select) {
		if (adapter != null) {
			mMenuList = menuList;
			mBaseAdapter = adapter;
			mBaseAdapter.registerDataSetObserver(new NavigationDataSetObserver(this, select));
			// Triggers the observer right away, so the strip is built during this call.
			mBaseAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Either image may be null; resetImageView skips a null arrow.
	 */
	public void setImageView(ImageView preImg, ImageView nextImg) {
		mPreImg = preImg;
		mNextImg = nextImg;
		//设置按钮的监听事件
		if (mPreImg != null) {
			mPreImg.setOnClickListener(this);
		}
		if (mNextImg != null) {
			mNextImg.setOnClickListener(this);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	/**
	 * <p>Title: 导航页面点击事件回调</p>
	 * <p>Description: 自定义的item选择监听器</p>
	 *
	 */
	public interface OnItemClickListener {
		/**
		 * 类似android的ListView的OnItemClickListener的监听
		 * @param position 当前item的索引
		 */
		public void click(int position);
	}

}

/*
 * Horizontal scrolling strip that lays out an Adapter's views in one horizontal LinearLayout and
 * tracks a single selected item. Clicking an item selects it, posts a scroll that brings it fully
 * into view, and then tells the ItemClickListener. The click listener reads each item's position
 * from its view tag, so the adapter must tag its views with Integer positions; setAdapter does not
 * set them.
 */
package cn.renrarel;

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

	private Context context;
	private LinearLayout container;
	private List<View> items = new ArrayList<View>();
	/**
	 * -1 until the first selection; clear() does not reset it.
	 */
	private int selectedIndex = -1; // 已选中的item
	private ItemClickListener listener;
	private Handler scrollHandler;
	private View.OnClickListener itemClickListener;

	public MyGallery(Context context) {
		super(context);
		init(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);

		// The scroll is posted rather than run inline, so it happens after the current click
		// event; arg1 carries the x offset and arg2 the y offset.
		scrollHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					scrollBy(msg.arg1, msg.arg2);
					break;
				}
			}
		};

		itemClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing tag gives null here, and unboxing it in selectItem throws a
				// NullPointerException.
				Integer position = (Integer) v.getTag();
				selectItem(position);
				if (listener != null) {
					listener.onItemClick2(v, position);
				}
			}
		};
	}

	public void setItemClickListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public void setAdapter(Adapter adapter) {
		// The container is made once, so later calls append to the existing items; call clear()
		// first to replace them.
		if (container == null) {
			container = new LinearLayout(context);
			container.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			container.setOrientation(LinearLayout.HORIZONTAL);
			container.setGravity(Gravity.CENTER_VERTICAL);

			super.addView(container);
			container.bringToFront();
		}

		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// A null convertView means every item view is built fresh; null views are skipped, so
			// indexes in items can then differ from adapter positions.
			View item = adapter.getView(i, null, container);
			if (item != null) {
				item.setOnClickListener(itemClickListener);
				items.add(item);
				container.addView(item);
			}
		}
	}
	
	/**
	 * 清空
	 */
	public void clear() {
		if (container != null) {
			container.removeAllViews();
		}
		if (items != null) {
			items.clear();
		}
	}

	public void selectItem(Integer position) {
		// The range is checked against the added views, not the adapter count.
		if (position < 0 || position >= items.size()) {
			throw new IllegalArgumentException("Postion error:" + position);
		}
		// Selecting the already selected index posts no scroll.
		if (position != selectedIndex) {
			selectedIndex = position;
			Message msg = Message.obtain(scrollHandler, 1,
					getScrollOffsetFor(position), 0);
			msg.sendToTarget();
		}
	}

	// 更新移动位置
	private int getScrollOffsetFor(int pos) {
		// Example with width 300 and scrollX 100: an item spanning 300–500 gives 200, and its
		// right edge overshoots by 400−300, so the result is 100. An item spanning 50–150 gives
		// −50, scrolling left. A fully visible item gives 0.
		int offsetX = 0;
		if (pos < 0 || pos >= items.size()) {
			throw new IllegalArgumentException("Postion error:" + pos);
		}
		int viewStartX = items.get(pos).getLeft();
		int viewEndX = items.get(pos).getRight();
		int screenStartX = getScrollX();
		offsetX = viewStartX - screenStartX;
		if (offsetX >= 0) {
			if (viewEndX - screenStartX > getWidth()) {
				offsetX = viewEndX - screenStartX - getWidth();
			} else {
				offsetX = 0;
			}
		}
		return offsetX;
	}

	public interface ItemClickListener {
		public void onItemClick2(View v, int postion);
	}
}

package cn.renrarel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * The wheel picker of the search condition screen: the platform's NumberPicker showing the
 * adapter's texts; the current item is the position of the text under the selection line.
 */
public class WheelView extends NumberPicker {

	private boolean cyclic;
	private int visibleItems;

	public WheelView(Context context) {
		super(context);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	public void setAdapter(WheelAdapter adapter) {
		int count = adapter.getItemsCount();
		String[] texts = new String[Math.max(count, 1)];
		for (int i = 0; i < texts.length; i++) texts[i] = i < count ? adapter.getItem(i) : "";
		// the shown texts must never be fewer than the range, so they are cleared first
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(texts.length - 1);
		setDisplayedValues(texts);
		setWrapSelectorWheel(cyclic);
	}

	/** The platform picker always shows three rows; the count is kept as asked. */
	public void setVisibleItems(int count) {
		visibleItems = count;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		setWrapSelectorWheel(cyclic);
	}

	public void setCurrentItem(int index) {
		setValue(Math.max(getMinValue(), Math.min(getMaxValue(), index)));
	}

	public int getCurrentItem() {
		return getValue();
	}
}

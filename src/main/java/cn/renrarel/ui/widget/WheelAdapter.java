package cn.renrarel.ui.widget;

/** The items a WheelView offers: a fixed list of texts. */
public class WheelAdapter {

	private final String[] items;

	public WheelAdapter(String[] items) {
		this.items = items == null ? new String[0] : items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		return index >= 0 && index < items.length ? items[index] : null;
	}
}

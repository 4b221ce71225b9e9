package cn.renrarel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

import cn.renrarel.R;

/**
 * The chat's emoji tab strip: one item per adapter row, the one whose tag is the selected label
 * marked selected (a label not in the list selects "默认"), a thin divider after each; a scroll
 * tells the ScrollCallback.
 */
public class NavigationHorizontalScrollView extends HorizontalScrollView {

	private final LinearLayout row;
	private ScrollCallback scrollCallback;

	public NavigationHorizontalScrollView(Context context) {
		this(context, null);
	}

	public NavigationHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		addView(row);
	}

	public void setTabs(BaseAdapter adapter, List tabs, String select) {
		if (tabs != null && !tabs.contains(select)) select = "默认";
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, row);
			item.setSelected(select != null && select.equals(item.getTag()));
			row.addView(item);
			View divider = new View(getContext());
			divider.setBackgroundColor(getResources().getColor(R.color.chat_tab_divider));
			row.addView(divider, new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

	public void setScrollCallback(ScrollCallback callback) {
		scrollCallback = callback;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollCallback != null) scrollCallback.onScrolled(l, oldl);
	}
}

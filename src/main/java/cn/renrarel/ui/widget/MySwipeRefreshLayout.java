package cn.renrarel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** A pull-to-refresh layout around a list: the pull starts only when the list is at its top. */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

	private ListView listView;

	public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean canChildScrollUp() {
		return listView != null ? listView.canScrollVertically(-1) : super.canChildScrollUp();
	}
}

package cn.renrarel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The older contact lists' list view, whose rows are SlideViews. */
public class ListViewCompat extends ListView {

	public ListViewCompat(Context context) {
		super(context);
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

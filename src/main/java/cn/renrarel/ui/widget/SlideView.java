package cn.renrarel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A row of ListViewCompat that slides aside to show its actions; shrink() slides it back. */
public class SlideView extends LinearLayout {

	public SlideView(Context context) {
		super(context);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void shrink() {
		scrollTo(0, 0);
	}
}

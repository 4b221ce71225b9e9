package cn.renrarel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The pager of a moment's photo viewer, one picture per page. */
public class PicViewpager extends ViewPager {
    public static final int DEFAULT_POSITION = 0;

    public PicViewpager(Context context) {
        super(context);
    }

    public PicViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Shows a title and content pair as one row. The title can be set from XML through the
 * infoListItem attribute set, and both texts can be changed from code later.
 */
package cn.renrarel.ui.widget;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.renrarel.R;

public class InfoListItem extends LinearLayout {

    public TextView titleView;

    public TextView contentView;

    public InfoListItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(context).inflate(R.layout.info_list_item, this);

        titleView = view.findViewById(R.id.title);
        contentView = view.findViewById(R.id.content);

        // Obtain value from xml
        Theme theme = context.getTheme();
        TypedArray ta = theme.obtainStyledAttributes(attrs, R.styleable.infoListItem, 0, 0);
        // Index 0 is read from the infoListItem set; when it is absent the title is null and the
        // view shows no text. Recycling comes after the read because a recycled TypedArray can't
        // be read.
        String title = ta.getString(0);
        ta.recycle();
        titleView.setText(title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }
}

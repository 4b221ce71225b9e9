/*
 * Section header view whose title comes from the settingItemHeader styleable at index 0 and whose
 * value text appears on the first setValue call. Only the attribute constructor exists, so it can
 * only be created with an AttributeSet, as layout inflation does.
 */
package cn.renrarel.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renrarel.R;

public class SettingItemHeader extends ConstraintLayout {
    @BindView(R.id.title)
    public AppCompatTextView titleView;
    @BindView(R.id.value)
    public AppCompatTextView valueView;

    public SettingItemHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.setting_item_header, this);
        ButterKnife.bind(this, this);

        int[] attrsArray = R.styleable.settingItemHeader;
        TypedArray ta = context.getTheme().obtainStyledAttributes(
                attrs, attrsArray, 0, 0);
        String title = ta.getString(0);
        ta.recycle();
        titleView.setText(title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setValue(String s) {
        // valueView starts as the layout sets it; the first setValue makes it visible and later
        // calls only change the text.
        if (valueView.getVisibility() != VISIBLE) {
            valueView.setVisibility(VISIBLE);
        }
        valueView.setText(s);
    }
}

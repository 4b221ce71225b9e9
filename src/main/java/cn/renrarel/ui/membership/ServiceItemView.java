/*
 * Draws a service row made of an icon, a title and an optional checkmark from service_item. All
 * three values come from the serviceItemView XML attributes at construction. The two setters can
 * change the icon and title afterwards; the checkmark can only be set from XML.
 */
package cn.renrarel.ui.membership;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import cn.renrarel.R;

public class ServiceItemView extends LinearLayoutCompat {
    public AppCompatImageView iconView;
    public AppCompatTextView titleView;
    public View checkmarkView;

    public ServiceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.service_item, this, true);
        iconView = findViewById(R.id.icon);
        titleView = findViewById(R.id.title);
        checkmarkView = findViewById(R.id.checkmark);
        // Attribute indexes follow R.styleable.serviceItemView: 0 is the icon, 1 the checkmark
        // flag and 2 the title.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.serviceItemView, 0, 0);
        // A missing icon or title attribute yields null, which clears the image or the text.
        Drawable icon = attributes.getDrawable(0);
        String title = attributes.getString(2);
        // The checkmark defaults to false, so an absent attribute hides it with GONE and it takes
        // no space.
        Boolean checkmarkChecked = attributes.getBoolean(1, false);
        // Recycling returns the TypedArray for reuse, so every attribute read must come before
        // this call.
        attributes.recycle();
        iconView.setImageDrawable(icon);
        titleView.setText(title);
        checkmarkView.setVisibility(checkmarkChecked ? VISIBLE : GONE);
    }

    public void setIconView(int resId) {
        this.iconView.setImageResource(resId);
    }

    public void setTitleView(String title) {
        this.titleView.setText(title);
    }
}

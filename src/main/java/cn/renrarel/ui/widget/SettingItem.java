/*
 * Settings row view that inflates setting_item into itself and offers setters for its icon, title,
 * footer text, footer slot and banner. The attribute constructor reads the icon and title from the
 * settingItem styleable and hides the icon when none is given; the plain constructor leaves both
 * as the layout defines them. Clicks are routed to the inner rootLayout instead of this view, and
 * the clickable indicator is shown or hidden to match.
 */
package cn.renrarel.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renrarel.R;
import cn.renrarel.bean.NewFollowBean;

import java.util.List;

public class SettingItem extends ConstraintLayout {
    public Context context;

    @BindView(R.id.rootLayout)
    public ConstraintLayout rootLayout;
    @BindView(R.id.icon)
    public AppCompatImageView iconView;
    @BindView(R.id.title)
    public AppCompatTextView titleView;
    @BindView(R.id.footerContainer)
    public FrameLayout footerContainer;
    @BindView(R.id.footerText)
    public AppCompatTextView footerText;
    @BindView(R.id.clickable)
    public View clickable;
    @BindView(R.id.followMeBanner)
    public FollowMeBanner followMeBanner;

    public SettingItem(Context context) {
        super(context);
        this.context = context;
        // Inflating with this as root attaches the layout as children; binding comes after so the
        // ids can be found.
        LayoutInflater.from(context).inflate(R.layout.setting_item, this);
        ButterKnife.bind(this, this);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.setting_item, this);
        ButterKnife.bind(this, this);

        int[] attrsArray = R.styleable.settingItem;
        TypedArray ta = context.getTheme().obtainStyledAttributes(
                attrs, attrsArray, 0, 0);
        // Indexes 0 and 1 follow the attribute order of R.styleable.settingItem, so reordering
        // that declaration would swap icon and title here.
        Drawable icon = ta.getDrawable(0);
        if (icon == null) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageDrawable(icon);
            iconView.setVisibility(View.VISIBLE);
        }

        String title = ta.getString(1);
        // The array is recycled only after both values are read; it must not be read after
        // recycle.
        ta.recycle();
        titleView.setText(title);
    }

    public void setDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setBannerData(List<NewFollowBean.NewLoveMeBean> data) {
        if (followMeBanner != null)
            followMeBanner.setBannerData(data);
    }

    /**
     * Replaces whatever the footer container held with the single given view.
     */
    public void setFooterSlot(View view) {
        footerContainer.removeAllViews();
        footerContainer.addView(view);
        invalidate();
    }

    public void setFooter(String footer) {
        footerText.setText(footer);
    }

    public void setfooterTextColor(int color) {
        footerText.setTextColor(color);
    }
    /**
     * Takes a size in pixels and sets it in sp, rounded: with density 3, 50 px gives 50 / 3 + 0.5
     * = 17.17, stored as 17; a null context gives size 0.
     */
    public void setFooterTextSize(float value){
        // px to sp, rounded
        footerText.setTextSize(context == null ? 0 : (int) (value / context.getResources().getDisplayMetrics().density + 0.5F));
    }
    public String getFooter() {
        // Concatenating with an empty string turns the CharSequence into a String.
        return "" + footerText.getText();
    }

    /**
     * The listener goes to rootLayout, never to this view; null makes rootLayout unclickable and
     * hides the indicator, while a non-null listener makes rootLayout clickable again and shows
     * it.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        if (listener == null) {
            rootLayout.setClickable(false);
            clickable.setVisibility(GONE);
        } else {
            rootLayout.setOnClickListener(listener);
            clickable.setVisibility(VISIBLE);
        }
    }
}

/*
 * Wraps an XBanner carousel of followers in a LinearLayout. The constructor inflates the banner
 * layout without a parent, finds the banner in it and adds the layout as a child. setBannerData
 * then hands the list to the banner, together with the loader object that fills each item's views.
 */
package cn.renrarel.ui.widget;

import cn.renrarel.net.schedulers.CallbackDispatcher;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.renrarel.R;
import cn.renrarel.bean.NewFollowBean;

import com.stx.xhb.androidx.XBanner;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class FollowMeBanner extends LinearLayout {

    public Context context;

    public XBanner banner;

    public static final int DEFAULT_VALUE = 0;

    public FollowMeBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // With a null root, the inflated root's own layout_ attributes are not applied, so addView
        // gives it default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_follow_me_banner, null);
        banner = view.findViewById(R.id.xbanner);
        addView(view);
    }

    public void setBannerData(List<NewFollowBean.NewLoveMeBean> infos) {

        // Items use the item_follow_me_banner layout, each filled with its follower.
        banner.setBannerData(R.layout.item_follow_me_banner, infos);
        banner.loadImage(new CallbackDispatcher(this));
    }
}

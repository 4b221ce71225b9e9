/*
 * Runs as a delayed handler post and swaps a sign icon for the avatar of the user in its tag.
 * Glide loads the avatar URL as a circle-cropped bitmap.
 */
package listeners;

import android.app.Activity;
import android.widget.ImageView;

import cn.renrarel.bean.MatchBean;
import cn.renrarel.ui.match.Match_sign;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

/**
 * 把图标换成对应用户的头像
 */
public class AvatarLoader implements Runnable {
    private final Match_sign sign;
    private final ImageView view;

    public AvatarLoader(Match_sign sign, ImageView view) {
        this.sign = sign;
        this.view = view;
    }

    @Override
    public void run() {
        // The tag is read when the post fires, not at construction, so the load uses whichever
        // bean the view holds at that moment. A null tag skips the load.
        MatchBean tag = (MatchBean) view.getTag();
        if (tag != null) {
            Activity activity = sign.hostActivity;
            String imgUrl = tag.getAvatar();
            ImageView imageView = view;
            // Glide.with fails on a finishing or destroyed activity, so the load starts only while
            // the host is alive.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                Glide.with(activity)
                        .asBitmap()
                        .load(imgUrl)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(imageView);
            }
        }
    }
}

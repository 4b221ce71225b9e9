/*
 * When the previous animation ends, this flips the icon from 0 to 180 degrees around its vertical
 * axis over 2000 ms. The avatar is swapped in halfway, and ScaleListener takes over when the flip
 * ends.
 */
package listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.widget.ImageView;

import cn.renrarel.ui.match.Match_sign;

/**
 * 翻转图标，翻转途中换成头像
 */
public class FlipListener extends AnimatorListenerAdapter {

    private final Match_sign sign;
    private final ImageView view;

    public FlipListener(Match_sign sign, ImageView view) {
       this.sign = sign;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        ObjectAnimator flipOut = ObjectAnimator.ofFloat(view, "rotationY", 0, 180);
        flipOut.setDuration(2000);
        flipOut.start();
        // The 1000 ms delay is half of the 2000 ms flip, so the avatar replaces the icon while the
        // icon is edge-on.
        new Handler().postDelayed(new AvatarLoader(sign,view), 1000);
        flipOut.addListener(new ScaleListener(sign,view));
    }
}

/*
 * Closes the sign animation loop. When the last animation ends, the icon is placed again and its
 * scale animation restarts, so each icon keeps cycling until a step in the chain returns early.
 */
package listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

import cn.renrarel.ui.match.Match_sign;

/**
 * 动画结束后重新放置图标并再次开始
 */
public class SignEndListener extends AnimatorListenerAdapter {
    private final Match_sign sign;
    private final ImageView view;

    public SignEndListener(Match_sign sign, ImageView view) {

        this.sign = sign;
        this.view = view;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        sign.placeSign(view);
        Match_sign.startScaleAnimation(sign, view);
    }
}

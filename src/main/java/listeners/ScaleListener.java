package listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.widget.ImageView;

import cn.renrarel.BaseApplication;
import cn.renrarel.bean.MatchBean;
import cn.renrarel.ui.match.Match_sign;

import app.core.StringUtil;

/**
 * 停留后缩小并翻回
 */
public class ScaleListener extends AnimatorListenerAdapter {
    private final Match_sign sign;
    private final ImageView view;

    public ScaleListener(Match_sign sign, ImageView view) {
        this.sign = sign;
        this.view = view;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        MatchBean tag = (MatchBean) view.getTag();
        // No tag or an empty lucky sign ends the chain here: there is no shrink and no
        // SignEndListener, so this icon stops.
        if (tag == null || StringUtil.isEmpty(BaseApplication.todayMatchSign)) {
            return;
        }
        float scale = 1.0f;
        // Icons whose sign is today's lucky sign shrink from 1.5, others from 1.0.
        if (BaseApplication.todayMatchSign.contains(tag.getSign())) {
            scale = 1.5f;
        }
        ObjectAnimator scaleOutX = ObjectAnimator.ofFloat(view, "scaleX", scale, 0);
        ObjectAnimator scaleOutY = ObjectAnimator.ofFloat(view, "scaleY", scale, 0);
        ObjectAnimator flipOut = ObjectAnimator.ofFloat(view, "rotationY", 180.0f, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleOutX).with(scaleOutY).before(flipOut);
        // AnimatorSet applies this duration to each child, so the shrink takes 1000 ms and the
        // flip back another 1000 ms, after a 3000 ms hold.
        animatorSet.setDuration(1000);
        animatorSet.setStartDelay(3000);
        animatorSet.start();
        animatorSet.addListener(new SignEndListener(sign,view));
    }
}

/*
 * Posted runnable that shows a sign icon and starts its prepared animator set, so the icon appears
 * only when its animation begins.
 */
package listeners;

import android.animation.AnimatorSet;
import android.view.View;
import android.widget.ImageView;

import cn.renrarel.ui.match.Match_sign;

/**
 * 显示图标并开始动画
 */
public class ShowSignRunner implements Runnable {
    private final ImageView view;
    private final AnimatorSet animatorSet;

    /**
     * The sign argument is not stored.
     */
    public ShowSignRunner(Match_sign sign, ImageView view, AnimatorSet animatorSet) {
        this.view = view;
        this.animatorSet = animatorSet;
    }

    @Override
    public void run() {
        view.setVisibility(View.VISIBLE);
        animatorSet.start();
    }
}

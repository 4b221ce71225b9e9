/*
 * Records layout1's width and height as the screen size, then places each of the four sign icons
 * and starts its animation.
 */
package listeners;

import cn.renrarel.ui.match.Match_sign;

/**
 * 布局完成后记录尺寸，并启动四个图标的动画
 */
public class SignLayoutRunner implements Runnable {

    private final Match_sign sign;

    public SignLayoutRunner(Match_sign sign ) {
        this.sign = sign;
    }

    @Override
    public void run() {
        sign.toolbar.setTitle("");
        // The size is stored before any placeSign call. Before layout, a view reports zero for
        // both width and height.
        sign.screenWidth = sign.layout1.getWidth();
        sign.screenHeight = sign.layout1.getHeight();
        sign.placeSign(sign.signImage);
        Match_sign.startScaleAnimation(sign, sign.signImage);
        sign.placeSign(sign.signImage2);
        Match_sign.startScaleAnimation(sign, sign.signImage2);
        sign.placeSign(sign.signImage3);
        Match_sign.startScaleAnimation(sign, sign.signImage3);
        sign.placeSign(sign.signImage4);
        Match_sign.startScaleAnimation(sign, sign.signImage4);
    }
}

/*
 * Draws a translucent dark mask over the view with a clear square in the center whose side is one
 * third of the view's height. Four rectangles cover the top band, the left part, the right part
 * and the bottom band.
 */
package cn.allelio.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 用于裁剪预览的定制View
 *
 */
public class ClipView extends View{

    public ClipView(Context context) {
        super(context);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);   
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        Paint paint = new Paint();
        paint.setColor(0xaa000000);//半透明背景
        canvas.drawRect(0, 0, viewWidth, viewHeight / 3, paint);
        // For a 900 x 600 view, the clear square is 200 px wide, from x 350 to 550 and y 200 to
        // 400.
        canvas.drawRect(0, viewHeight / 3, (viewWidth - viewHeight /3) / 2, viewHeight * 2 / 3, paint);
        canvas.drawRect((viewHeight /3 + viewWidth) / 2, viewHeight / 3, viewWidth, viewHeight * 2 / 3, paint);
        canvas.drawRect(0, viewHeight * 2 / 3, viewWidth, viewHeight, paint);        
    }
}

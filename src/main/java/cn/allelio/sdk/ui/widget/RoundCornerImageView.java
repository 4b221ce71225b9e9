/*
 * An ImageView that draws its content clipped to a rounded rectangle covering its whole bounds,
 * with a corner radius of 10 canvas pixels.
 */
package cn.allelio.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * <p>Title: 圆角图片</p>
 * <p>Description: 实现首页的圆角图片</p>
 *
 */
public class RoundCornerImageView extends ImageView {
	public RoundCornerImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundCornerImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Path path = new Path();
		//获取宽
		int w = this.getWidth();
		//获取高
		int h = this.getHeight();
		// The path is rebuilt from the current size on every draw, so the shape follows resizes;
		// setting the clip before super.onDraw cuts everything the ImageView draws to that shape.
		path.addRoundRect(new RectF(0, 0, w, h), 10, 10, Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}

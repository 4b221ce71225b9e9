package com.pelsaro.allelio.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc: while indeterminate it turns a quarter-circle bar round, otherwise it stays
 * still.
 */
public class ProgressWheel extends View {

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private boolean indeterminate;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
		barPaint.setColor(0xFF5588FF);
	}

	public void setBarColor(int color) {
		barPaint.setColor(color);
		invalidate();
	}

	public void setIndeterminate(boolean indeterminate) {
		this.indeterminate = indeterminate;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = barPaint.getStrokeWidth();
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		float start = indeterminate ? (SystemClock.uptimeMillis() % 1000) * 0.36f : -90;
		canvas.drawArc(bounds, start, 90, false, barPaint);
		if (indeterminate && getVisibility() == VISIBLE) postInvalidateOnAnimation();
	}
}

/*
 * Pages a Gallery by tap and caps its fling speed. A touch that starts and ends in the right third
 * of the screen calls onFling with velocity -3×width, one in the left third uses +3×width, and one
 * inside the middle third notifies tapListener. onTouchEvent keeps the down and up x positions in
 * shared fields. Its synthetic onFling calls pass null events, so they skip clamping.
 */
package cn.renrarel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;
import cn.renrarel.AppConfig2;
import p.Logger;

class MyGallery extends Gallery {
	/**
	 * Reset to 0 after each ACTION_UP.
	 */
	float startX = 0, endX = 0;

	interface TapListener {
		public void onCenterTap();
	}

	TapListener tapListener;

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Logger.debug("MyGallery", "onFling velocityX = " + velocityX);

		if (e1 == null || e2 == null)
			return super.onFling(e1, e2, velocityX, 0);
		float x1 = e1.getX();
		float x2 = e2.getX();
		// Flip the direction when the velocity disagrees with the finger movement
		if (velocityX < 0 && x2 - x1 > 0) {
			velocityX = 300f;
		} else if (velocityX > 0 && x2 - x1 < 0) {
			velocityX = -300f;
		}

		// Clamps real flings to ±800, so -2400 becomes -800.
		if (velocityX < -800f) {
			velocityX = -800f;
		} else if (velocityX > 800f) {
			velocityX = 800f;
		}
		Logger.info("MyGallery", "velocityX = " + velocityX + " velocityY = " + 0.0F);
		return super.onFling(e1, e2, velocityX, 0);
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			Logger.debug("MyGallery", "onTouchEvent ACTION_DOWN startX = " + startX);
			break;

		case MotionEvent.ACTION_UP:
			endX = event.getX();
			Logger.debug("MyGallery", "onTouchEvent ACTION_UP endX = " + endX);

			// Example: width 1080 gives x1 = 720 and x2 = 360.
			int width = AppConfig2.getInstance().getScreenInfo().width;
			// 画面横向分成三等份之二
			int x1 = (width * 2) / 3;
			// 画面横向分成三等份之一
			int x2 = (width * 1) / 3;
			Logger.debug("MyGallery", "onTouchEvent ACTION_UP x1 = " + x1);
			Logger.debug("MyGallery", "onTouchEvent ACTION_UP x1 = " + x2);
			// A point exactly on x1 or x2 matches no branch, so nothing happens.
			if (startX > x1 && endX > x1) {
				onFling(null, null, -width * 3, 0);
			} else if (startX < x2 && endX < x2) {
				onFling(null, null, width * 3, 0);
			}

			else if (startX > x2 && startX < x1 && endX > x2 && endX < x1) {
				notifyCenterTap();
			}
			startX = 0;
			endX = 0;
			break;

		}
		// Every event still reaches Gallery, so its own scrolling also runs.
		return super.onTouchEvent(event);
	}

	private void notifyCenterTap() {

		// With no listener set, center taps are ignored.
		if (tapListener != null) {
			tapListener.onCenterTap();
		}

	}

};

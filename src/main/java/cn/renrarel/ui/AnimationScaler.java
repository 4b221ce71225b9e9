/*
 * Draws a gift image on a translucent surface placed on top, growing and fading it from a centre
 * point until it nears the screen width. A thread started in surfaceCreated calls drawFrame about
 * every 4 ms while running is true; surfaceDestroyed clears the flag and joins that thread.
 * startAt and drawFrame are both synchronized, so a restart never lands half-way through a frame.
 */
package cn.renrarel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import cn.renrarel.R;

import o.BitmapUtil;

public class AnimationScaler extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {
	private SurfaceHolder holder;
	private Canvas canvas = null;
	/**
	 * Volatile so the draw thread sees the stop request from surfaceDestroyed.
	 */
	private volatile boolean running = false;
	private Thread drawThread;

	private Bitmap bitmap;
	private Paint paint = new Paint();

	/**
	 * 0 draws the image with the current matrix, 1 runs the grow-and-fade, 2 leaves the surface
	 * cleared; starting at 1 plays the animation as soon as the surface exists, centred on (0, 0)
	 * until startAt is called.
	 */
	private int animState = 1;
	private int alpha = 255;
	private int offset = 0;
	private int centerX = 0;
	private int centerY = 0;
	private Context context;
	private Matrix matrix;
	private int screenWidth;

	public AnimationScaler(Context context, AttributeSet as) {
		super(context, as);
		this.context = context;
		holder = this.getHolder();
		holder.addCallback(this);

		this.setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSLUCENT);

		// Width in pixels of the default display; it sets where the animation stops.
		screenWidth =  ((WindowManager) this.context 
                .getSystemService("window")).getDefaultDisplay().getWidth(); 
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.gift_default);
		matrix = new Matrix();

	}

	@Override
	public void run() {
		while (running) {
			try {
				drawFrame();

				Thread.sleep(4);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void drawFrame() {
		try {
			canvas = holder.lockCanvas(); // 获取画布
			if (canvas == null) {
				return;
			}
			canvas.drawColor(0, PorterDuff.Mode.CLEAR);

			switch (animState) {
			case 0:
				// 显示
				canvas.drawBitmap(bitmap, matrix, paint);
				break;
			case 1:
				// 显示
				if (offset < screenWidth-50) {
					alpha -= 6;
					if (alpha < 0)
						alpha = 0;
					Log.d("alpa", "" + alpha);
					paint.setAlpha(alpha);
					offset += 17;

					Bitmap dst = BitmapUtil.scaleBitmap(bitmap, offset);
					// Integer division: at offset 68 the image sits 17 pixels left of centerX and
					// 34 pixels above centerY, less half the original bitmap height.
					matrix.setTranslate(centerX - offset / 4, centerY - offset
							/ 2 - bitmap.getHeight() / 2);
					canvas.drawBitmap(dst, matrix, paint);
				} else
					animState = 2;
				break;
			case 2:

				canvas.drawColor(0, PorterDuff.Mode.CLEAR);

				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Only a locked canvas is posted; a null from lockCanvas returns early and skips this.
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}

	}

	/** Runs the grow-and-fade again from the start, centred on location (x, y on screen). */
	public synchronized void startAt(int[] location) {
		// Resets state under the same lock as drawFrame; location needs at least two entries.
		centerX = location[0];
		centerY = location[1];
		alpha = 255;
		offset = 0;
		animState = 1;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		running = true;
		drawThread = new Thread(this);
		drawThread.start();

	}



	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		running = false;
		// The join is retried until it completes, so this callback returns only after the draw
		// thread has stopped.
		while (retry) {
			try {
				drawThread.join();
				retry = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

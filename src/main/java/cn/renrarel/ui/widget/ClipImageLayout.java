package cn.renrarel.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The avatar crop view: shows the picture and cuts its centre square, less the clip padding on
 * each side (in pixels of the picture).
 */
public class ClipImageLayout extends FrameLayout {

	private final ImageView image;
	private Bitmap bitmap;
	private int clipPadding;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setClipPadding(int padding) {
		clipPadding = padding;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		image.setImageBitmap(bitmap);
	}

	public Bitmap clip() {
		int side = Math.max(1, Math.min(bitmap.getWidth(), bitmap.getHeight()) - 2 * clipPadding);
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
	}
}

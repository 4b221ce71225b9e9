package transform;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

import o.BitmapUtil;

/** A Picasso step that rounds the picture's corners by the given radius (pixels). */
public class RoundedCornersTransform implements Transformation {

	private final int radius;

	public RoundedCornersTransform(int radius) {
		this.radius = radius;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap out = BitmapUtil.toRoundCorner(source, radius);
		if (out != source) source.recycle();
		return out;
	}

	@Override
	public String key() {
		return "rounded" + radius;
	}
}

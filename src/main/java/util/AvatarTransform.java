package util;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

import o.BitmapUtil;

/** A Picasso step that cuts an avatar to a circle (its shorter side's). */
public class AvatarTransform implements Transformation {

	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap out = BitmapUtil.toRounded(source);
		if (out != source) source.recycle();
		return out;
	}

	@Override
	public String key() {
		return "avatar";
	}
}

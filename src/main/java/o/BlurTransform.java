package o;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/** A Picasso step that blurs the picture: a box blur of the given radius, across then down. */
public class BlurTransform implements Transformation {

	private final int radius;

	public BlurTransform(int radius) {
		this.radius = radius;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		int w = source.getWidth(), h = source.getHeight();
		int[] px = new int[w * h];
		source.getPixels(px, 0, w, 0, 0, w, h);
		px = pass(pass(px, w, h, 1, w), h, w, w, 1);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(px, 0, w, 0, 0, w, h);
		source.recycle();
		return out;
	}

	/** Averages each pixel with its neighbours within radius along one direction (step), line by line. */
	private int[] pass(int[] in, int len, int lines, int step, int lineStep) {
		int[] out = new int[in.length];
		for (int l = 0; l < lines; l++) {
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
					int c = in[l * lineStep + k * step];
					a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
				}
				out[l * lineStep + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
		return out;
	}

	@Override
	public String key() {
		return "blur" + radius;
	}
}

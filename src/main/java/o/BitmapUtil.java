package o;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;

import app.core.CommonUtils;

import cn.renrarel.AppSettings;

/** The avatars AvatarLoader downloaded (one file per URL in AppSettings' image cache). */
public final class BitmapUtil {

	private BitmapUtil() {
	}

	static File fileOf(String url) {
		return new File(AppSettings.getInstance().getImageCache(), CommonUtils.md5(url));
	}

	/** The downloaded picture of url, or null. */
	public static Bitmap getCached(String url) {
		File file = fileOf(url);
		return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/** Where the downloaded picture of url is kept (whether or not it is there yet). */
	public static String getLocalPath(String url) {
		return url == null ? null : fileOf(url).getPath();
	}

	/** The downloaded picture of url scaled to width pixels wide (height keeps the proportion), or null. */
	public static Bitmap loadScaled(String url, int width, int height) {
		Bitmap b = getCached(url);
		return b == null || width <= 0 ? b : scaleBitmap(b, width);
	}

	/** bitmap cut to a circle (its shorter side's). */
	public static Bitmap toRounded(Bitmap bitmap) {
		return toRoundCorner(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2);
	}

	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return out;
	}

	/** bitmap scaled to width pixels wide (at least 1), its sides in proportion. */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
		int w = Math.max(1, width);
		int h = Math.max(1, bitmap.getHeight() * w / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/** The thumbnail of url in size type: getImageUrl. */
	public static String thumbUrl(String url, int type) {
		return getImageUrl(url, type);
	}

	/** The picture of url in size type; the API host keeps each picture in one size, at its url. No address, no picture: null. */
	public static String getImageUrl(String url, int type) {
		return url == null || url.length() == 0 ? null : url;
	}
}

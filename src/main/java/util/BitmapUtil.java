package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.renrarel.AppConfig2;

/**
 * The older screens' picture files: read a picture scaled down to a size, save one as a JPEG in
 * the image folder (AppConfig2.getImageDir) and hand back its file name there.
 */
public final class BitmapUtil {

	private BitmapUtil() {
	}

	/** dir + name decoded to at most about w x h; null when it is missing. */
	public static Bitmap loadBitmap(String dir, String name, int w, int h) {
		if (name == null || name.length() == 0) return null;
		return decodeScaled(dir + name, w, h);
	}

	public static Bitmap loadBitmap(String dir, int name, int w, int h) {
		return loadBitmap(dir, String.valueOf(name), w, h);
	}

	/** A picture fetched from its address into the image folder (under its last name part). */
	public static Bitmap loadBitmap(String url, int w, int h) {
		if (url == null || url.length() == 0) return null;
		return loadBitmap(AppConfig2.getInstance().getImageDir(), android.net.Uri.parse(url).getLastPathSegment(), w, h);
	}

	/** The name a picture's scaled copy of this kind is kept under in the image folder. */
	public static String getCacheName(String path, int type) {
		return type + "_" + Integer.toHexString(String.valueOf(path).hashCode()) + ".jpg";
	}

	/** The file decoded with the largest power-of-two sample that keeps it at least w x h. */
	public static Bitmap decodeScaled(String path, int w, int h) {
		if (path == null || !new File(path).isFile()) return null;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int sample = 1;
		while (w > 0 && h > 0 && o.outWidth / (sample * 2) >= w && o.outHeight / (sample * 2) >= h) sample *= 2;
		o = new BitmapFactory.Options();
		o.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, o);
	}

	/** Where loadBitmap(url, w, h) finds the picture of url (whether or not it is there yet). */
	public static String getCachePath(String url) {
		if (url == null || url.length() == 0) return null;
		return AppConfig2.getInstance().getImageDir() + android.net.Uri.parse(url).getLastPathSegment();
	}

	/** The thumbnail address of a picture in size type (o.BitmapUtil.getImageUrl). */
	public static String toThumbUrl(String url, int type) {
		return o.BitmapUtil.getImageUrl(url, type);
	}

	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return out;
	}

	/** The picture at path scaled to fit w x h, saved in the image folder; its name, or null. */
	public static String scaleAndSave(String path, int w, int h) {
		Bitmap b = decodeScaled(path, w, h);
		if (b == null) return null;
		float f = Math.min(1f, Math.min((float) w / b.getWidth(), (float) h / b.getHeight()));
		if (f < 1f) b = Bitmap.createScaledBitmap(b, Math.max(1, (int) (b.getWidth() * f)), Math.max(1, (int) (b.getHeight() * f)), true);
		return saveBitmap(b);
	}

	public static String compressImage(String path, int w, int h) {
		return scaleAndSave(path, w, h);
	}

	public static String resizeImage(String path, int w, int h) {
		return scaleAndSave(path, w, h);
	}

	/** Saved as a JPEG under a new name in the image folder; the name, or null. */
	public static String saveBitmap(Bitmap bitmap) {
		if (bitmap == null) return null;
		String name = "img_" + System.nanoTime() + ".jpg";
		return save(bitmap, AppConfig2.getInstance().getImageDir() + name) ? name : null;
	}

	/** Saved as a JPEG at the given path; false when there is no picture. */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		return bitmap != null && save(bitmap, path);
	}

	private static boolean save(Bitmap bitmap, String path) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) try {
				out.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}
}

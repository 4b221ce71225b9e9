package cn.allelio.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

	private Bitmap doParse(int reqWidth, int reqHeight) {
		byte[] data = null;
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		if (reqWidth == 0 && reqHeight == 0) {
			decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;

			BitmapFactory.decodeByteArray(data, 0, data.length,
					decodeOptions);

		} else {

			// A bounds-only decode fills outWidth and outHeight without allocating pixels.
			decodeOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);

			int actualWidth = decodeOptions.outWidth;
			int actualHeight = decodeOptions.outHeight;

			// Height uses the same helper with the arguments swapped, so both sides keep the
			// source aspect ratio.
			int desiredWidth = getResizedDimension(reqWidth, reqHeight,
					actualWidth, actualHeight);
			int desiredHeight = getResizedDimension(reqHeight, reqWidth,
					actualHeight, actualWidth);

			decodeOptions.inJustDecodeBounds = false;

			// The sample size is a power of two, so the decoded image can still be larger than
			// desired. That is why the size check below exists.
			decodeOptions.inSampleSize = findBestSampleSize(actualWidth,
					actualHeight, desiredWidth, desiredHeight);
			Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, 0,
					data.length, decodeOptions);

			if (tempBitmap != null
					&& (tempBitmap.getWidth() > desiredWidth || tempBitmap
							.getHeight() > desiredHeight)) {
				Bitmap.createScaledBitmap(tempBitmap, desiredWidth,
						desiredHeight, true);
				tempBitmap.recycle();
			}
		}

		return null;
	}

	/**
	 * Scales one side of a rectangle to fit aspect ratio.
	 * 
	 * @param maxPrimary
	 *            Maximum size of the primary dimension (i.e. width for
	 *            max width), or zero to maintain aspect ratio with secondary
	 *            dimension
	 * @param maxSecondary
	 *            Maximum size of the secondary dimension, or zero to maintain
	 *            aspect ratio with primary dimension
	 * @param actualPrimary
	 *            Actual size of the primary dimension
	 * @param actualSecondary
	 *            Actual size of the secondary dimension
	 */
	private static int getResizedDimension(int maxPrimary, int maxSecondary,
			int actualPrimary, int actualSecondary) {
		// If no dominant value at all, just return the actual.
		if ((maxPrimary == 0) && (maxSecondary == 0)) {
			return actualPrimary;
		}

		// If primary is unspecified, scale primary to match secondary's scaling
		// ratio.
		if (maxPrimary == 0) {
			double ratio = (double) maxSecondary / (double) actualSecondary;
			return (int) (actualPrimary * ratio);
		}

		if (maxSecondary == 0) {
			return maxPrimary;
		}

		// Example: max 100x100, actual 400x200. Width: ratio 0.5, 100*0.5=50 fits, so 100. Height:
		// ratio 2, 100*2=200>100, so 100/2=50. The result is 100x50.
		double ratio = (double) actualSecondary / (double) actualPrimary;
		int resized = maxPrimary;
		if (resized * ratio > maxSecondary) {
			resized = (int) (maxSecondary / ratio);
		}
		return resized;
	}

	/**
	 * Returns the largest power-of-two divisor for use in downscaling a bitmap
	 * that will not result in the scaling past the desired dimensions.
	 * 
	 * @param actualWidth
	 *            Actual width of the bitmap
	 * @param actualHeight
	 *            Actual height of the bitmap
	 * @param desiredWidth
	 *            Desired width of the bitmap
	 * @param desiredHeight
	 *            Desired height of the bitmap
	 */
	static int findBestSampleSize(int actualWidth, int actualHeight,
			int desiredWidth, int desiredHeight) {
		double wr = (double) actualWidth / desiredWidth;
		double hr = (double) actualHeight / desiredHeight;
		// Using the smaller ratio keeps neither side below its desired size after sampling. For
		// example, 400x200 to 100x50 gives ratios 4 and 4, so n=4.
		double ratio = Math.min(wr, hr);
		float n = 1.0f;
		while ((n * 2) <= ratio) {
			n *= 2;
		}

		return (int) n;
	}

}

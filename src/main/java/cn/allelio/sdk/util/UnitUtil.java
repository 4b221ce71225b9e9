package cn.allelio.sdk.util;

import java.text.DecimalFormat;

/**
 * Some common static functions.
 * */
public class UnitUtil {

	/**
	 * Formats a float with two decimal places.
	 * */
	public static String floatKeep2ValidDecimal(float f){
		DecimalFormat df = new DecimalFormat("##0.00");
		return df.format(f);
	}

	/**
	 * Converts a byte count to megabytes, formatted with two decimal places.
	 * */
	public static String byte2M(long l) {
		// Divides by 1024 twice: 1572864 bytes gives "1.50", and half a megabyte still shows a
		// leading zero, "0.50".
		DecimalFormat df = new DecimalFormat("##0.00");
		float f = (float) l;
		float k = f / 1024f / 1024f;
		return df.format(k);
	}

}

/*
 * Turns any number of strings into an uppercase hex fingerprint. The parts are joined, each
 * followed by "-", then Base64-encoded from UTF-8 bytes. That text is hashed with MD5 to hex, and
 * the MD5 hex is hashed again with SHA. The two hash helpers share one hex step: each byte is
 * masked to 0–255 and padded to two lowercase digits.
 */
package cn.allelio.sdk.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DecriptUtil {

	/**
	 * Appended after every part, including the last, so ("a","b") joins to "a-b-" and no parts
	 * join to "".
	 */
	private final static String SUFFIX = "-";

	private static String MD5(String strSrc) {
		MessageDigest md5 = null;
		String strDes = null;
		byte[] bt = strSrc.getBytes();
		try {

			md5 = MessageDigest.getInstance("MD5");

			md5.update(bt);
			strDes = "";
			bt = md5.digest();

			StringBuffer des = new StringBuffer();
			String tmp = null;
			for (int i = 0; i < bt.length; i++) {
				tmp = Integer.toHexString(bt[i] & 0xFF);
				if (tmp.length() < 2) {
					des.append("0");
				}
				des.append(tmp);
			}
			strDes = des.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			strDes = "";
		}

		return strDes;
	}

	private static String SHA(String strSrc) {
		MessageDigest sha = null;
		String strDes = null;

		byte[] bt = strSrc.getBytes();
		try {

			// In the standard Java providers, "SHA" means SHA-1, so the result is 40 hex
			// characters.
			sha = MessageDigest.getInstance("SHA");

			sha.update(bt);
			strDes = "";
			bt = sha.digest(); // 把数组每一字节换成16进制连成字符串

			StringBuffer des = new StringBuffer();
			String tmp = null;
			for (int i = 0; i < bt.length; i++) {
				tmp = Integer.toHexString(bt[i] & 0xFF);
				if (tmp.length() < 2) {
					des.append("0");
				}
				des.append(tmp);
			}
			strDes = des.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			strDes = "";
		}

		return strDes;
	}

	private static String encryptBASE64(String key) {
		byte[] byteKey = null;
		try {
			byteKey = (key).getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String strKey = null;
		if (byteKey != null) {
			// Uses the package's own Base64 class; a failed UTF-8 conversion leaves the result
			// null.
			strKey = new String(Base64.encode(byteKey));
		}
		return strKey;
	}

	/**
	 * 功能：传入加密用的String,返回加的密（加密=SHA(MD5(BASE64(sig1-sig2-...-sigN-)))，转大写）
	 * 
	 * @param sig
	 *            加密所需要用到的字符串
	 * @return 大写的十六进制JAVA字符串
	 */
	public static String getDecript(String... sig) {
		String sigStr = "";

		for (String str : sig) {
			sigStr = sigStr + str + SUFFIX;
		}

		sigStr = encryptBASE64(sigStr);
		sigStr = MD5(sigStr);
		sigStr = SHA(sigStr);
		// Uppercasing affects only the hex letters, giving A–F in the final string.
		sigStr = sigStr.toUpperCase();

		return sigStr;
	}

}

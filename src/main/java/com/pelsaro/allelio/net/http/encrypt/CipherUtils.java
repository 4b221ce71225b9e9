/*
 * Builds a request signature from string parameters by chaining encodings. The parameters are
 * joined, each followed by "-", and then Base64-encoded. The result is MD5-hashed to lowercase
 * hex, then SHA-1-hashed to hex, and finally upper-cased. Both hashes share the hex conversion
 * step.
 */
package com.pelsaro.allelio.net.http.encrypt;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 数据签名加密工具类
 */
public class CipherUtils {

	// KEY 分隔符
	private static final String separator = "-";

	/**
	 * 字节数组转16进制
	 * 
	 * @param bytes
	 *            需要转换的byte数组
	 * @return 转换后的Hex字符串
	 */
	public static String bytesToHexString(final byte[] bytes) {
		// Each byte is masked with 0xFF so negative bytes print as two hex digits, e.g. -1 becomes
		// "ff". Single digits get a leading zero, e.g. 10 becomes "0a", so the output is always
		// twice the array length.
		final StringBuilder md5cord = new StringBuilder();
		for (int i=0; i < bytes.length; i++) {
			final String cord = Integer.toHexString(bytes[i] & 0xFF);
			if (cord.length() == 1) {
				md5cord.append('0');
			}
			md5cord.append(cord);
		}
		return md5cord.toString();
	}
	
	/**
	 * 进行签名加密
	 * 
	 * @param params
	 *            参数
	 */
	public static String encrypt(String... params) {
		String key = "";
		// Every parameter, including the last, is followed by the separator, so ("a","b") gives
		// "a-b-", which Base64-encodes to "YS1iLQ==" before hashing.
		for (String param : params) {
			key += param + separator;
		}
		key = CipherUtils.encryptSHA(CipherUtils.encryptMD5(CipherUtils
				.encryptBASE64(key)));
		return key.toUpperCase();
	}
	
	/**
	 * BASE64加密
	 * 
	 * @param str
	 *            需加密的字串
	 */
	public static String encryptBASE64(String str) {
		String result = null;
		if (str != null && str.length() != 0) {
			try {
				byte[] byteArray = str.getBytes("UTF-8");
				result = Base64.encodeToString(byteArray, 0, byteArray.length,
						Base64.NO_WRAP);
			} catch (UnsupportedEncodingException e) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * MD5加密
	 * 
	 * @param str
	 *            需加密的字串
	 */
	public static String encryptMD5(String str) {
		String result = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(str.getBytes());
			byte[] byteArray = md5.digest();
			result = bytesToHexString(byteArray);
		} catch (NoSuchAlgorithmException e) {
			result = null;
		}
		return result;
	}

	/**
	 * SHA加密
	 * 
	 * @param str
	 *            需加密的字串
	 */
	public static String encryptSHA(String str) {
		String result = null;
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA");
			sha.update(str.getBytes());
			byte[] byteArray = sha.digest();
			result = bytesToHexString(byteArray);
		} catch (NoSuchAlgorithmException e) {
			result = null;
		}
		return result;
	}
}

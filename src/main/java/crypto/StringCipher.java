/*
 * Static-only helper that turns a key and a text into a token fit for a link.
 */
package crypto;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Encrypts a link parameter: AES under the digest of the key, URL-safe Base64. */
public final class StringCipher {

	private StringCipher() {
	}

	public static String getEncString(String key, String text) {
		try {
			// The key is hashed with SHA-256 and the first 16 of the 32 digest bytes form an
			// AES-128 key, so a key of any length works.
			byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, 0, 16, "AES"));
			// URL_SAFE, NO_WRAP and NO_PADDING give one line with no '+', '/' or '=', so it fits
			// in a link without escaping.
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")),
					Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		} catch (Exception e) {
			// Any failure returns an empty string.
			return "";
		}
	}
}

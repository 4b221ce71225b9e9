/*
 * The key is fixed at construction. getSignStr prepends it to the content, hashes the UTF-8 bytes
 * and returns 64 lowercase hex characters.
 */
package cn.ezdx.authzut;

import android.content.Context;

import java.security.MessageDigest;

/**
 * Request signer: the SHA-256 hex digest of the sorted parameters, keyed with the app's package.
 */
public class SignUt {

    private final String key;

    public SignUt(Context context) {
        this.key = context.getPackageName();
    }

    public String getSignStr(Context context, String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((key + content).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // The mask and %02x keep the leading zero, so byte 0x0A gives "0a".
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            // Checked errors from the digest or the encoding come back unchecked.
            throw new IllegalStateException(e);
        }
    }
}

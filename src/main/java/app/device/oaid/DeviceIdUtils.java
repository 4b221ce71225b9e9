/*
 * Collects static device and text helpers: choosing a device-ID provider from Build.BRAND and
 * system properties, reading hidden system properties by reflection, parsing "key={value};"
 * strings, checking a permission together with its app op, hashing, deriving an IV, and small
 * file, preference and formatting utilities. getIdSupplier relies on getSystemProperty returning
 * an empty string instead of throwing when a property cannot be read. buildPayResult wraps
 * parseKeyValues with fallback defaults, and extractBlock reports pattern failures through
 * logStackTrace. The methods carry no state from one call to the next, so they can be called in
 * any order.
 */
package app.device.oaid;

import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import app.crypto.CryptoUtils;

import app.device.IdSupplier;

import app.device.meizu.MeizuIdProvider;

import app.device.vendor.HuaweiIdProvider;
import app.device.vendor.LenovoIdProvider;
import app.device.vendor.MultiVendorIdProvider;
import app.device.vendor.OppoIdProvider;
import app.device.vendor.SamsungIdProvider;

import app.pay.PayRequest;

import app.pay.log.ErrorLogger;

import app.pay.result.PayResult;

import app.text.StringHelper;

import app.core.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

public class DeviceIdUtils {
    public static boolean initialized = false;
    public static boolean oaidChecked = false;

    /**
     * Maps the brand to an IdSupplier by case-insensitive string matches tested in a fixed order,
     * and builds a new provider on each call; the two brand groups that share
     * MultiVendorIdProvider pass it different int arguments, 1 for the first group and 0 for the
     * single brand tested later.
     */
    public static IdSupplier getIdSupplier(Context context) {
        boolean z;
        String str = Build.BRAND;
        // A null or empty brand gives no provider, before any property is read.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        if (str.equalsIgnoreCase("huawei") || str.equalsIgnoreCase("honor") || str.equalsIgnoreCase("华为")) {
            return new HuaweiIdProvider();
        }
        if (str.equalsIgnoreCase("xiaomi") || str.equalsIgnoreCase("redmi") || str.equalsIgnoreCase("meitu") || str.equalsIgnoreCase("小米") || str.equalsIgnoreCase("blackshark")) {
            return new MultiVendorIdProvider(1);
        }
        if (str.equalsIgnoreCase("vivo")) {
            return new OaidSupplier(1);
        }
        if (str.equalsIgnoreCase("oppo") || str.equalsIgnoreCase("oneplus") || str.equalsIgnoreCase("realme")) {
            return new OppoIdProvider();
        }
        if (str.equalsIgnoreCase("lenovo") || str.equalsIgnoreCase("zuk")) {
            return new LenovoIdProvider();
        }
        if (str.equalsIgnoreCase("nubia")) {
            return new MultiVendorIdProvider(0);
        }
        if (str.equalsIgnoreCase("samsung")) {
            return new SamsungIdProvider();
        }
        // other brands running EMUI / HarmonyOS use the Huawei provider
        String systemProperty = getSystemProperty("ro.build.version.emui");
        String systemProperty2 = getSystemProperty("hw_sc.build.platform.version");
        // Either property being non-empty selects the provider; getSystemProperty returns an empty
        // string on any reflection failure, so an unreadable property counts as absent.
        if (TextUtils.isEmpty(systemProperty) && TextUtils.isEmpty(systemProperty2)) {
            z = false;
        } else {
            z = true;
        }
        if (z) {
            return new HuaweiIdProvider();
        }
        // This brand test runs only after the property check, so a device of these brands that
        // also reports either property gets the provider returned above instead.
        if (str.equalsIgnoreCase("meizu") || str.equalsIgnoreCase("mblu")) {
            return new MeizuIdProvider(1);
        }
        // Unmatched brands yield null, which callers must treat as no provider available.
        return null;
    }

    /**
     * Starts from defaults built from PayResult code 6001 (its status, its memo and an empty
     * result); a successful parse replaces that map entirely, so the default keys are not merged
     * into the parsed one.
     */
    public static Map<String, String> buildPayResult(PayRequest request, String str) {
        PayResult result = PayResult.of(6001);
        HashMap<String, String> map = new HashMap<>();
        Map<String, String> parsed = map;
        map.put("resultStatus", Integer.toString(result.status));
        map.put("memo", result.memo);
        map.put("result", "");
        try {
            // Any exception from parseKeyValues, e.g. a segment lacking "={", is logged under
            // "biz"/"FormatResultEx" and leaves parsed pointing at the defaults.
            parsed = parseKeyValues(str);
        } catch (Throwable th) {
            ErrorLogger.logException(request, "biz", "FormatResultEx", th);
        }
        return parsed;
    }

    /**
     * Parses text such as "a={1};b={x}" into {a=1, b=x}: the key is everything before the
     * segment's first "={", and the value runs from after that prefix to the segment's last "}". A
     * value that contains ';' is split across segments, and a later duplicate key overwrites an
     * earlier one.
     */
    public static Map<String, String> parseKeyValues(String str) {
        String[] split = str.split(";");
        HashMap<String, String> hashMap = new HashMap<>();
        for (String str2 : split) {
            // A segment without "={" makes indexOf return -1, so substring throws; a segment
            // without "}" throws the same way below. Empty input is one empty segment, so it
            // throws too.
            String substring = str2.substring(0, str2.indexOf("={"));
            String prefix = StringHelper.concat(substring, "={");
            int indexOf = str2.indexOf(prefix);
            hashMap.put(substring, str2.substring(prefix.length() + indexOf, str2.lastIndexOf("}")));
        }
        return hashMap;
    }

    public static void logStackTrace(Throwable th) {
        try {
            StringWriter stringWriter = new StringWriter();
            th.printStackTrace(new PrintWriter(stringWriter));
            stringWriter.toString();
        } catch (Throwable unused) {
        }
    }

    // returns 0 if granted, -1 if the permission is denied, -2 if the app op is denied
    public static int checkAppPermission(Context context, String str) {
        int myPid = android.os.Process.myPid();
        int myUid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        // checkPermission returns -1 (PERMISSION_DENIED) for a permission that is not granted,
        // which goes straight to the -1 at the end without consulting app ops.
        int checkPermission = context.checkPermission(str, myPid, myUid);
        int result = 0;
        if (checkPermission != -1) {
            int sdkInt = Build.VERSION.SDK_INT;
            String op;
            // permissionToOp exists from API 23; below that, and for permissions that have no app
            // op, op stays null and the result is 0 (granted).
            if (sdkInt >= 23) {
                op = AppOpsManager.permissionToOp(str);
            } else {
                op = null;
            }
            if (op == null) {
                return result;
            }
            // With no package name, the first package that shares this uid is used; a uid with no
            // packages reports -1.
            if (packageName == null) {
                String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
                if (packagesForUid == null || packagesForUid.length <= 0) {
                    return -1;
                }
                packageName = packagesForUid[0];
            }
            // noteProxyOpNoThrow returns MODE_ALLOWED (0) when the op is permitted; any other mode
            // maps to -2.
            if ((sdkInt >= 23 ? context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, packageName) : 1) != 0) {
                result = -2;
            }
            return result;
        }
        return -1;
    }

    public static boolean isMapNotEmpty(Map<?, ?> map) {
        return (map == null || map.isEmpty()) ? false : true;
    }

    /**
     * Builds 2 * blockSize bytes from the seed: position i takes the seed's code point at i %
     * length, cast to a byte and masked to 7 bits, and second-half positions are then ANDed with
     * byte 0. The second half is copied over all of the random bytes, so a given seed and block
     * size always give the same result. With blockSize 16 and seed "ab", byte 0 is 0x61, so the
     * output alternates 0x61 and 0x62 & 0x61 = 0x60.
     */
    public static byte[] generateIv(Cipher cipher, String str) {
        SecureRandom secureRandom = new SecureRandom();
        // A block size of 0, as stream ciphers report, gives empty arrays and an empty result.
        int blockSize = cipher.getBlockSize();
        // Only this case differs between calls: an empty seed is replaced by the decimal text of a
        // random double.
        if (TextUtils.isEmpty(str)) {
            str = String.valueOf(secureRandom.nextDouble());
        }
        int i = blockSize * 2;
        byte[] bArr = new byte[i];
        byte[] bArr2 = new byte[blockSize];
        secureRandom.nextBytes(bArr2);
        for (int i2 = 0; i2 < i; i2++) {
            int codePointAt = (byte) str.codePointAt(i2 % str.length());
            bArr[i2] = (byte) (codePointAt & 127);
            if (i2 >= blockSize) {
                bArr[i2] = (byte) (bArr[0] & bArr[i2]);
            }
        }
        System.arraycopy(bArr, blockSize, bArr2, 0, blockSize);
        return bArr2;
    }

    /**
     * Invokes the hidden static android.os.SystemProperties.get(String) by reflection; any
     * failure, including a missing class or method, yields an empty string.
     */
    public static String getSystemProperty(String str) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getDeclaredMethod("get", new Class[]{String.class}).invoke((Object) null, new Object[]{str});
        } catch (Throwable unused) {
            return "";
        }
    }

    /**
     * Uses the two-argument get(key, default); exceptions return the caller's default, while Error
     * subclasses are not caught here.
     */
    public static String getSystemPropertyOrDefault(String str, String str2) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            return (String) cls.getMethod("get", new Class[]{String.class, String.class}).invoke(cls, new Object[]{str, str2});
        } catch (Exception unused) {
            return str2;
        }
    }

    /**
     * Returns the SHA-1 of the UTF-8 bytes as 40 lowercase hex characters, or null when
     * StringUtil.isEmpty reports the input empty or any step throws.
     */
    public static String sha1Hex(String str) {
        try {
            if (StringUtil.isEmpty(str)) {
                return null;
            }
            MessageDigest instance = MessageDigest.getInstance("SHA-1");
            instance.update(str.getBytes("UTF-8"));
            byte[] digest = instance.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x prints a Byte as its unsigned value, so -1 becomes "ff" and 10 becomes
                // "0a", which keeps every byte at two digits.
                sb.append(String.format("%02x", new Object[]{Byte.valueOf(b)}));
            }
            return sb.toString();
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Null parts print as empty, e.g. ("a", null) gives "[a][]".
     */
    public static String formatPair(String str, String str2) {
        return String.format("[%s][%s]", new Object[]{str == null ? "" : str, str2 == null ? "" : str2});
    }

    /**
     * Returns the value for str2 in text like "x={1};key={2}" (key "key" gives "2"), or "?" when
     * the key is absent or the pattern cannot be compiled.
     */
    public static String extractBlock(String str, String str2) {
        try {
            // The key is spliced in unescaped, so regex metacharacters in it act as pattern
            // syntax; a match must start the text or follow ';', and [^}]* stops at the first '}'.
            Matcher matcher = Pattern.compile("(^|;)" + str2 + "=\\{([^}]*?)\\}").matcher(str);
            if (matcher.find()) {
                return matcher.group(2);
            }
        } catch (Throwable th) {
            logStackTrace(th);
        }
        return "?";
    }

    /**
     * Reads the file str2 under directory str as UTF-8 and joins the lines with no separator, so
     * lines "a" and "b" give "ab"; a missing file returns null.
     */
    public static String readFileText(String str, String str2) {
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            File file = new File(str, str2);
            if (!file.exists()) {
                return null;
            }
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
            }
        } catch (IOException unused) {
            // An IOException before the reader opens returns the empty text; one thrown while
            // reading falls through, closes the reader and returns the lines read so far.
            if (bufferedReader == null) {
                return sb.toString();
            }
        } catch (Throwable th) {
            // Any other throwable closes the reader and is rethrown.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable unused2) {
                }
            }
            throw th;
        }
        try {
            bufferedReader.close();
        } catch (Throwable unused3) {
        }
        return sb.toString();
    }

    /**
     * Encodes i as 4 big-endian bytes, e.g. 258 gives {0, 0, 1, 2}. For negative values each
     * remainder is congruent mod 256 to the true low byte, so the casts still give two's
     * complement, e.g. -1 gives four 0xFF bytes.
     */
    public static byte[] intToBytes(int i) {
        byte[] bArr = new byte[4];
        bArr[3] = (byte) (i % 256);
        int i2 = i >> 8;
        bArr[2] = (byte) (i2 % 256);
        int i3 = i2 >> 8;
        bArr[1] = (byte) (i3 % 256);
        bArr[0] = (byte) ((i3 >> 8) % 256);
        return bArr;
    }

    /**
     * Encrypts str3 with CryptoUtils.getKey() and passes PrefsWriter a one-entry map from str2 to
     * the ciphertext for the store named str. A null context or an empty str or str2 writes
     * nothing, and encryption or write failures are swallowed. Locks DeviceIdUtils.class, a
     * different monitor from OaidSupplier's storage methods.
     */
    public static synchronized void storeEncryptedValue(Context context, String str, String str2, String str3) {
        if (!StringUtil.isEmpty(str) && !StringUtil.isEmpty(str2) && context != null) {
            try {
                String encrypted = CryptoUtils.encrypt(CryptoUtils.getKey(), str3);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put(str2, encrypted);
                PrefsWriter.write(context, str, hashMap);
            } catch (Throwable unused) {
            }
        }
    }

    /**
     * Clears the JVM system property named str first, so the property is gone even when no file
     * exists.
     */
    public static String deleteConfigFile(String str) {
        try {
            System.clearProperty(str);
        } catch (Throwable unused) {
        }
        String str2 = "";
        if (StringUtil.isEmpty("")) {
            // In this branch, an existing .SystemConfig/str under external storage is deleted and
            // "" is returned whether or not delete succeeds; a missing file, no external storage
            // or an exception leaves the result null.
            StringBuilder sb = new StringBuilder(".SystemConfig");
            sb.append(File.separator);
            sb.append(str);
            String sb2 = sb.toString();
            try {
                if (StringUtil.hasExternalStorage()) {
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), sb2);
                    if (file.exists()) {
                        file.delete();
                        return str2;
                    }
                }
            } catch (Exception unused2) {
            }
            str2 = null;
        }
        return str2;
    }

    /**
     * Appends "null" for null; otherwise appends the class's short name, '{' and the identity hash
     * in hex, e.g. "Foo{1b6d3586".
     */
    public static void appendObjectIdentity(Object obj, StringBuilder sb) {
        String str;
        if (obj == null) {
            str = "null";
        } else {
            String simpleName = obj.getClass().getSimpleName();
            // Anonymous classes have an empty simple name, so the full name is cut after its last
            // '.' (46), e.g. "a.b.Outer$1" becomes "Outer$1".
            if (simpleName.length() <= 0) {
                simpleName = obj.getClass().getName();
                int lastIndexOf = simpleName.lastIndexOf(46);
                if (lastIndexOf > 0) {
                    simpleName = simpleName.substring(lastIndexOf + 1);
                }
            }
            sb.append(simpleName);
            sb.append('{');
            str = Integer.toHexString(System.identityHashCode(obj));
        }
        sb.append(str);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and locale, with a new formatter on
     * each call because SimpleDateFormat is not thread-safe; unparseable text prints the stack
     * trace and returns the current time.
     */
    public static Date parseDateTime(String str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return simpleDateFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    public static boolean isMediaUri(Uri uri) {
        return uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    /**
     * Integer.MIN_VALUE in either argument fails; otherwise only the upper bounds apply, so (512,
     * 384) passes, (513, 0) fails and negative values pass.
     */
    public static boolean isValidSize(int i, int i2) {
        return i != Integer.MIN_VALUE && i2 != Integer.MIN_VALUE && i <= 512 && i2 <= 384;
    }
}

/*
 * Detects phone numbers and other contact details in free text. getRightPhoneNum cuts an
 * 11-character number out of a message. hasPayString first normalizes the text: it lowercases it,
 * and replaceNum uses the read-only CH table to turn Chinese numerals into digits. It then runs
 * URL, mobile, QQ-style and account checks in a fixed order and returns true at the first hit.
 */
package cn.allelio.sdk.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	private static final String TAG = "StringUtil";
	
	/**
	 * The array index is the digit value for entries 0 to 10. replaceNum maps any index above 9 to
	 * i % 10, so both 十 (10) and 拾 (20) become "0", and 壹 (11) becomes "1".
	 */
	private static final String[] CH = { "零", "一", "二", "三", "四",
		"五", "六", "七", "八", "九", "十", "壹", "贰", "叁", "肆",
		"伍", "陆", "柒", "捌", "玖", "拾" };

	/**
	 * @return 返回正确的手机号码，找不到时返回"00000000000"
	 * */
	public static String getRightPhoneNum(String sms) {
		// Empty input and anything shorter than 11 characters return the eleven-zero placeholder
		// at once, without searching.
		if (TextUtils.isEmpty(sms) || sms.length() < 11) {
			return "00000000000";
		} else {
			// A hit returns the 11 characters from the prefix on. A prefix counts only if at least
			// 11 characters run from it to the end: in "ab13800000000", first=2 and 13-2=11, so it
			// passes.
			int first = sms.indexOf("13");
			int length = sms.length() - first;
			if (first >= 0 && length >= 11) {
				MyLog.d(TAG, "found mobile number");
				return sms.substring(first, first + 11);
			}

			// The prefixes are tried in the order 13, 15, 18. A "13" that fits wins even when a
			// fitting "15" appears earlier in the text.
			first = sms.indexOf("15");
			length = sms.length() - first;
			if (first >= 0 && length >= 11) {
				MyLog.d(TAG, "found mobile number");
				return sms.substring(first, first + 11);
			}

			first = sms.indexOf("18");
			length = sms.length() - first;
			if (first >= 0 && length >= 11) {
				MyLog.d(TAG, "found mobile number");
				return sms.substring(first, first + 11);
			}

			return "00000000000";
		}

	}

	/**
	 * 返回true表示内容为空或含有网址、号码、账号等联系方式；返回false表示内容干净。
	 * */
	public static boolean hasPayString(String content) {
		// The flag stays true, so null or empty content falls through to the final return and
		// counts as filtered.
		boolean filterOut = true;
		if (!TextUtils.isEmpty(content)) {
			MyLog.d(TAG, "content=" + content);
			content = content.trim().toLowerCase(Locale.US);
			// 中文数字替换成阿拉伯数字
			content = replaceNum(content);
			MyLog.d(TAG, "src=" + content);

			// 找到网址之类的字符串则过滤
			Pattern p = Pattern.compile("[a-zA-Z0-9.-]");
			Matcher m = p.matcher(content);
			String strEn = "";
			while (m.find()) {
				String en = m.group();
				strEn += en;
				MyLog.d(TAG, "strEn=" + strEn);
			}
			Pattern url = Pattern
					.compile("(([a-zA-z0-9]|-){1,}\\.){1,}[a-zA-z0-9]{1,}-*");
			Matcher m2 = url.matcher(strEn);
			if (m2.find()) {
				MyLog.d(TAG, "found website url ");
				return filterOut;
			}
			// 先判断有没有邮箱关键字
			boolean hasMail = false;
			// This runs before symbols are stripped, because the stripping step removes '@'.
			if (content.contains("@") || content.contains("邮件")
					|| content.contains("mail")) {
				hasMail = true;
			}
			// 去掉括号、各种符号
			content = Pattern
					.compile(
							"[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]")
					.matcher(content).replaceAll("").trim();
			// 判断有没有qq关键字
			boolean hasQq = false;
			// Any lowercase q anywhere sets the flag, so ordinary words containing q count too.
			if (content.contains("q") || content.contains("ｑ")
					|| content.contains("Ｑ") || content.contains("扣扣")) {
				hasQq = true;
			}
			// 判断有没有微博关键字
			boolean hasWeibo = false;
			if (content.contains("微博") || content.contains("weibo"))
				hasWeibo = true;
			// 判断有没有微信关键字
			boolean hasWeixin = false;
			if (content.contains("微信") || content.contains("weixin"))
				hasWeixin = true;
			// 判断有没有手机关键字
			boolean hasPhone = false;
			if (content.contains("电话") || content.contains("手机")
					|| content.contains("号码"))
				hasPhone = true;
			List<String> tels = new ArrayList<String>();
			// 把所有数字拼接起来
			p = Pattern.compile("(\\d+)");
			m = p.matcher(content);
			String strNumber = "";
			while (m.find()) {
				String a = m.group();
				tels.add(a);
				strNumber += a;
			}
			if (strNumber.length() >= 11) {
				// 以13、15、18开头的手机号码
				int first;
				first = strNumber.indexOf("13");
				int length = strNumber.length() - first;
				if (first >= 0 && length >= 11) {
					MyLog.d(TAG, "found mobile number");
					return filterOut;
				}
				first = strNumber.indexOf("15");
				length = strNumber.length() - first;
				if (first >= 0 && length >= 11) {
					MyLog.d(TAG, "found mobile number");
					return filterOut;
				}
				first = strNumber.indexOf("18");
				length = strNumber.length() - first;
				if (first >= 0 && length >= 11) {
					MyLog.d(TAG, "found mobile number");
					return filterOut;
				}
			}
			if (strNumber.length() >= 8) {
				// 找到QQ也过滤
				if (hasQq || hasPhone) {
					MyLog.d(TAG, "found QQ number");
					return filterOut;
				}
				// 数字分布较集中时也视为QQ号码
				int start = content.indexOf(strNumber.charAt(0));
				int end = content.lastIndexOf(strNumber.charAt(strNumber.length() - 1));
				MyLog.d(TAG, "start=" + start);
				MyLog.d(TAG, "end=" + end);
				MyLog.d(TAG, "strNumber.length()=" + strNumber.length());
				if (end - start >= strNumber.length() - 1 &&  
	                    end - start <=strNumber.length()*2) {
					MyLog.d(TAG, "found QQ+ number");
					return filterOut;
				}
			}
			// 去掉中文、全角字符，只剩数字字母
			p = Pattern.compile("[a-zA-Z0-9]");
			m = p.matcher(content);
			String en = "";
			while (m.find()) {
				String temp = m.group();
				en += temp;
				MyLog.d(TAG, "enString=" + en);
			}
			// 剩余的字符个数不少于8个并且有邮箱关键字、其它账号
			if (en.length() >= 8) {
				if (hasMail || hasWeibo || hasWeixin) {
					MyLog.d(TAG, "found weibo");
					return filterOut;
				}
			}
			MyLog.d(TAG, "content is free");
			return !filterOut;
		}
		return filterOut;
	}
	
	private static String replaceNum(String src){
		for( int i = 0; i < CH.length; i++ ) {
			if(i > 9){
				src = Pattern.compile("[" + CH[i] + "]").matcher(src).replaceAll(String.valueOf(i%10));
			}else{
				src = Pattern.compile("[" + CH[i] + "]").matcher(src).replaceAll(String.valueOf(i));
			}
		}
		return src;
	}

}

/*
 * An input filter that rejects the whole inserted text, with a red error on the field, when it
 * contains a supplementary character or one of " ' < > = # \ & or the curly single and double
 * quotes.
 */
package cn.allelio.sdk.ui.widget;

import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import cn.allelio.sdk.util.MyLog;

class ValidateEditTextFilter implements InputFilter {

	final ValidateEditText editText;

	ValidateEditTextFilter(ValidateEditText editText) {
		this.editText = editText;
	}

	/**
	 * Returning null keeps the insertion as typed, while returning an empty string drops all of
	 * it, not only the bad character: pasting a<b inserts nothing.
	 */
	public CharSequence filter(CharSequence text, int start, int end, Spanned dest, int dstart, int dend) {
		String input_string = String.valueOf(text);
		MyLog.d("ValidateEditText", "source = " + input_string);
		String showString = "";

		for (int i = start; i < end; i++) {
			int origin_char = input_string.codePointAt(i);
			//拒绝基本多文种平面之外的字符(如表情符号)
			if (origin_char > 65535) {
				editText.setError(Html.fromHtml("<font color=\"#FF0000\">包含非法字符，已经过滤！</font>"));
				return "";
			}

			String taint_char = "";
			// Each case maps the character to itself, giving the text shown in the error message.
			switch (origin_char) {
				case '"':
					taint_char = "\"";
					break;
				case '\'':
					taint_char = "'";
					break;
				case '<':
					taint_char = "<";
					break;
				case '>':
					taint_char = ">";
					break;
				case '=':
					taint_char = "=";
					break;
				case '#':
					taint_char = "#";
					break;
				case '\\':
					taint_char = "\\";
					break;
				case '&':
					taint_char = "&";
					break;
				case '‘':
					taint_char = "‘";
					break;
				case '’':
					taint_char = "’";
					break;
				case '“':
					taint_char = "“";
					break;
				case '”':
					taint_char = "”";
					break;
			}
			if (!TextUtils.isEmpty(taint_char)) {

				showString = "<font color=\"#FF0000\">不能输入字符 " + taint_char + "！</font>";
				editText.setError(Html.fromHtml(showString));
				return "";
			}

		}
		return null;
	}
}

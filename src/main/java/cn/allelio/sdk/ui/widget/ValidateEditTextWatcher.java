/*
 * After every edit, searches the field for text that looks like a web address ending in one of a
 * few domain suffixes; if one is found, it removes all such matches, trims the rest and shows a
 * red error.
 */
package cn.allelio.sdk.ui.widget;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;

import cn.allelio.sdk.util.MyLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ValidateEditTextWatcher implements TextWatcher {

	final ValidateEditText editText;

	ValidateEditTextWatcher(ValidateEditText editText) {
		this.editText = editText;
	}

	public void afterTextChanged(Editable paramEditable) {
		String old_string = this.editText.getText().toString();
		//用于TextWatcher监听的正则表达式
		Pattern pattern = Pattern.compile("(http://|ftp://|https://){0,1}(www.)?[^\u4E00-\u9FA5\\s]*?\\.(com|net|cn|me|tw|fr)[^\u4E00-\u9FA5\\s]*");
		Matcher matcher = pattern.matcher(old_string);
		if (matcher.find()) {
			MyLog.d("ValidateEditText", "find url enter");
			String new_string = matcher.replaceAll("").trim();
			editText.setError(Html.fromHtml("<font color=\"#FF0000\">内容不能包含网址！</font>"));
			// setText calls this watcher again on the new text before returning.
			editText.setText(new_string);
		}
	}

	public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
	}

	public void onTextChanged(CharSequence text, int paramInt1, int paramInt2, int paramInt3) {
	}
}

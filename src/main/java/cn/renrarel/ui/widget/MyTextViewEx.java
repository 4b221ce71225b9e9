package cn.renrarel.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A chat bubble's text: each "【默认 · name】" tag is drawn as that emoji's picture (from the
 * assets, through the given name table); decoded pictures are kept in the shared cache.
 */
public class MyTextViewEx extends TextView {

	/**
	 * Keyed by the map value's toString. Nothing evicts entries, so each decoded picture lives as
	 * long as the class does.
	 */
	public static Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private static final Pattern TAG = Pattern.compile("【默认 · ([^】]+)】");

	public MyTextViewEx(Context context) {
		super(context);
	}

	public MyTextViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEmojiText(String text, Map names) {
		// Null text becomes empty, so no tag matches and an empty text is set.
		SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
		Matcher m = TAG.matcher(sb);
		while (m.find()) {
			Object file = names.get(m.group(1));
			if (file == null) continue;
			Bitmap b = cache.get(file.toString());
			if (b == null) {
				try {
					InputStream in = getContext().getAssets().open("emoji/png/" + file + ".png");
					b = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					continue;
				}
				if (b == null) continue;
				cache.put(file.toString(), b);
			}
			// The span covers the whole tag, brackets included. In "hi【默认 · x】" it runs from index
			// 2 to the end.
			sb.setSpan(new ImageSpan(getContext(), b), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(sb);
	}
}

package o;

import android.content.Context;

import cn.renrarel.R;

/**
 * Names of the interests and styles a profile keeps as 1-based positions joined by commas
 * (arrays hobby and mold, as MyLifeStylesAct writes them); empty when none is known.
 */
public final class StyleUtil {

	private StyleUtil() {
	}

	public static String getInterestNames(Context context, String positions) {
		return names(context.getResources().getStringArray(R.array.hobby), positions);
	}

	public static String getStyleNames(Context context, String positions) {
		return names(context.getResources().getStringArray(R.array.mold), positions);
	}

	private static String names(String[] all, String positions) {
		StringBuilder out = new StringBuilder();
		if (positions == null) return "";
		for (String p : positions.split(",")) {
			int i;
			try {
				i = Integer.parseInt(p.trim()) - 1;
			} catch (NumberFormatException e) {
				continue;
			}
			if (i < 0 || i >= all.length) continue;
			if (out.length() > 0) out.append(',');
			out.append(all[i]);
		}
		return out.toString();
	}
}

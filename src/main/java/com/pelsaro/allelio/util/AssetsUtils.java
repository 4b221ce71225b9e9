package com.pelsaro.allelio.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The SDK's bundled layouts and pictures, named by file ("assets/allelio_fragment_app.xml",
 * "allelio_app_icon_loading.png", "allelio_app_item_bg.9.png"): each is the resource of the same
 * name in the host's package, so its views carry the ids of com.pelsaro.allelio.R.
 */
public class AssetsUtils {

	private static int resourceId(Context context, String fileName, String type) {
		String name = fileName.substring(fileName.lastIndexOf('/') + 1);
		int dot = name.indexOf('.');
		if (dot >= 0) name = name.substring(0, dot);
		int id = context.getResources().getIdentifier(name, type, context.getPackageName());
		if (id == 0) throw new IllegalArgumentException("no " + type + " for " + fileName);
		return id;
	}

	public static View extractView(Context context, String fileName) throws Exception {
		return LayoutInflater.from(context).inflate(resourceId(context, fileName, "layout"), null);
	}

	public static Drawable extractDrawable(Context context, String fileName) throws Exception {
		return context.getResources().getDrawable(resourceId(context, fileName, "drawable"), context.getTheme());
	}

	public static Drawable extractNinePatchDrawable(Context context, String fileName) throws Exception {
		return extractDrawable(context, fileName);
	}
}

/*
 * Keeps the hint layout and its text statically once apply is called and hides the layout there;
 * show then toggles the layout's visibility and the text.
 */
package cn.renrarel.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The recording hint of the chat screen: kept hidden until RecordVoiBtn records. */
public final class ViewStyler {

	private static LinearLayout hint;
	private static TextView hintText;

	private ViewStyler() {
	}

	public static void apply(LinearLayout layout, ImageView icon, TextView text) {
		hint = layout;
		hintText = text;
		layout.setVisibility(View.GONE);
	}

	static void show(boolean recording) {
		// Does nothing until apply has stored a layout.
		if (hint == null) return;
		hint.setVisibility(recording ? View.VISIBLE : View.GONE);
		if (hintText != null) hintText.setText(recording ? "松开发送" : "");
	}
}

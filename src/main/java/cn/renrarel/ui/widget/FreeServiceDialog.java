/*
 * Builds the offer dialog entirely in code, with no layout file: a vertical white panel holds the
 * title, the message, a check box and one button. The button is the one control the code wires; it
 * dismisses the dialog first and then hands the check box state to the listener.
 */
package cn.renrarel.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The offer of the free matchmaker recommendation (InitRecommendAct): a title, a text, a choice to
 * accept it and the confirm button, which reports the choice (1 accepted, 0 not) and closes.
 */
public class FreeServiceDialog extends Dialog {

	public interface OnChoiceListener {
		void onChoice(boolean okOrCancel, int sex);
	}

	public FreeServiceDialog(Context context, int theme, String title, String message, String okText,
			String choiceText, boolean showChoice, boolean checked, final OnChoiceListener listener) {
		super(context, theme);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(24, 24, 24, 24);
		root.setBackgroundColor(0xFFFFFFFF);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextSize(18);
		root.addView(titleView);
		TextView messageView = new TextView(context);
		messageView.setText(message);
		root.addView(messageView);
		final CheckBox choice = new CheckBox(context);
		choice.setText(choiceText);
		choice.setChecked(checked);
		// Hidden when showChoice is false, yet its checked state, set from checked, is still what
		// the button reports, so a hidden choice reports the caller's default.
		choice.setVisibility(showChoice ? View.VISIBLE : View.GONE);
		root.addView(choice);
		Button ok = new Button(context);
		ok.setText(okText);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The first argument is always true here, and the second is 1 when checked, else
				// 0; for example, checked=true with the box hidden gives onChoice(true, 1).
				if (listener != null) listener.onChoice(true, choice.isChecked() ? 1 : 0);
			}
		});
		root.addView(ok);
		setContentView(root);
	}
}

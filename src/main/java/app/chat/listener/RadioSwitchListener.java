/*
 * Click handler that makes a pair of radio buttons act as one group: kind 0 checks the first and
 * clears the second, and any other kind does the reverse, so after a click exactly one of them is
 * checked.
 */
package app.chat.listener;

import android.view.View;
import android.widget.RadioButton;

public final class RadioSwitchListener implements View.OnClickListener {
    public final int kind;
    public final RadioButton firstRadio, secondRadio;

    public RadioSwitchListener(RadioButton first, RadioButton second, int kind) {
        this.kind = kind;
        firstRadio = first;
        secondRadio = second;
    }

    @Override
    public final void onClick(View v) {
        RadioButton first = firstRadio;
        RadioButton second = secondRadio;

        switch (kind) {
            case 0:
                first.setChecked(true);
                second.setChecked(false);
                break;
            default:
                first.setChecked(false);
                second.setChecked(true);
        }
    }
}

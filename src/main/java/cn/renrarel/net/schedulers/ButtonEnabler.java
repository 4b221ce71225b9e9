package cn.renrarel.net.schedulers;

import com.google.android.material.button.MaterialButton;

import cn.renrarel.ui.widget.AgeSelectView;

/**
 * Enables the register screen's birth-year submit button once a year is picked (moved here from
 * CallbackDispatcher's MaterialButton kind).
 */
public final class ButtonEnabler implements AgeSelectView.AgeSelectListener {
    public final MaterialButton target;

    public ButtonEnabler(MaterialButton target) {
        this.target = target;
    }

    @Override
    public void onAgeSelected(String year) {
        target.setEnabled(true);
    }
}

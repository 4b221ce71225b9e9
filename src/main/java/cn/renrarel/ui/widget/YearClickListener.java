/*
 * Each year label gets one listener. A tap deselects the selector's previous year view, selects
 * this one, records it on the selector and passes its text to the listener.
 */
package cn.renrarel.ui.widget;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/** A year label of AgeSelectView: picks that year, drops the previous pick, tells the listener. */
public final class YearClickListener implements View.OnClickListener {
    public final AgeSelectView selector;
    public final AppCompatTextView year;

    public YearClickListener(AgeSelectView selector, AppCompatTextView year) {
        this.selector = selector;
        this.year = year;
    }

    @Override
    public void onClick(View v) {
        // Null before the first pick, so nothing is deselected then.
        if (selector.selectedYearView != null) selector.selectedYearView.setSelected(false);
        year.setSelected(true);
        selector.selectedYearView = year;
        if (selector.listener != null) selector.listener.onAgeSelected(year.getText().toString());
    }
}

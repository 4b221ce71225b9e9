/*
 * Applies a range slider dialog's values to SearchAct's age or height filter, whichever dialog
 * button was clicked. The chosen range is stored on the activity and turned into a "min-max"
 * string for the search. The filter item's footer shows the range with its unit only when both
 * ends pass AgeHeightValidator.
 */
package app.ui.listeners;

import android.content.DialogInterface;

import app.core.AgeHeightValidator;

import cn.renrarel.ui.club.SearchAct;
import cn.renrarel.ui.widget.RangeSliderDialog;

import java.util.Objects;

public final class RangeFilterClickListener implements DialogInterface.OnClickListener {
    // 0 applies the age range, anything else the height range
    public final int which;
    public final SearchAct activity;
    public final RangeSliderDialog dialog;

    public RangeFilterClickListener(SearchAct searchAct, RangeSliderDialog rangeSliderDialog, int i) {
        which = i;
        activity = searchAct;
        dialog = rangeSliderDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int whichButton) {
        SearchAct searchAct;
        RangeSliderDialog rangeSliderDialog;
        int i;
        String emptyText;
        switch (which) {
            case 0:
                searchAct = activity;
                rangeSliderDialog = dialog;
                i = SearchAct.DEFAULT_CODE;
                Objects.requireNonNull(searchAct);
                // A range switched off is no filter ("*", as SearchAct starts), like the footer says.
                searchAct.ageRange = rangeSliderDialog.getValues();
                searchAct.ageValue = "*";
                emptyText = "不限";
                // getValues may return null, which leaves the filter at "*" and the footer at the
                // no-limit text.
                if (searchAct.ageRange != null) {
                    // Slider values are Floats truncated toward zero, e.g. 18.9 and 30.2 give
                    // ageValue "18-30".
                    int intValue = ((Float) searchAct.ageRange.get(0)).intValue();
                    int intValue2 = ((Float) searchAct.ageRange.get(1)).intValue();
                    searchAct.ageValue = intValue + "-" + intValue2;
                    // ageValue keeps the numeric range even when a bound fails validation; in that
                    // case only the footer falls back to the no-limit text.
                    if (AgeHeightValidator.isValidAge(intValue) && AgeHeightValidator.isValidAge(intValue2)) {
                        emptyText = intValue + "-" + intValue2 + "岁";
                    }
                }
                searchAct.ageItem.setFooter(emptyText);
                return;
            default:
                searchAct = activity;
                rangeSliderDialog = dialog;
                i = SearchAct.DEFAULT_CODE;
                Objects.requireNonNull(searchAct);
                searchAct.heightRange = rangeSliderDialog.getValues();
                searchAct.heightValue = "*";
                emptyText = "不限";
                // Height takes the same steps as age, validated with isValidHeight and shown with
                // its own unit suffix.
                if (searchAct.heightRange != null) {
                    int intValue3 = ((Float) searchAct.heightRange.get(0)).intValue();
                    int intValue4 = ((Float) searchAct.heightRange.get(1)).intValue();
                    searchAct.heightValue = intValue3 + "-" + intValue4;
                    if (AgeHeightValidator.isValidHeight(intValue3) && AgeHeightValidator.isValidHeight(intValue4)) {
                        emptyText = intValue3 + "-" + intValue4 + "厘米";
                    }
                }
                searchAct.heightItem.setFooter(emptyText);
                return;
        }
    }
}

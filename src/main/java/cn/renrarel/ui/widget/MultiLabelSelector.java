/*
 * Builds a wrapping FlexboxLayout of checkable MaterialButtons, one per label, styled entirely in
 * code. Selection is held in two places: each button's checked state, and the selectedLabels set.
 * setLabels resets the set to null and fills it only with preselected labels. After that, a
 * SelectorClickListener that holds this selector, the button and its label handles each tap.
 * getSelectedLabels filters the labels in button order through the set.
 */
package cn.renrarel.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.google.android.material.button.MaterialButton;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import listeners.SelectorClickListener;

/**
 * Labels that wrap over several lines; each tap selects or clears one. The listener hears every
 * change.
 */
public class MultiLabelSelector extends FlexboxLayout {

    /** Hears selection changes; implementers write either method. */
    public interface LabelSelectionListener {
        /**
         * The default forwards to enableSaveButton, so an implementer that overrides only
         * enableSaveButton still hears every change.
         */
        default void onSelectionChanged() {
            enableSaveButton();
        }

        default void enableSaveButton() {
        }
    }

    /**
     * Null until setListener is called; anything that notifies it must check for that.
     */
    public LabelSelectionListener listener;
    /**
     * Holds the buttons in the order the labels were given; getSelectedLabels walks this list to
     * keep that order.
     */
    public final List<MaterialButton> labelViews = new ArrayList<>();
    /** The selected labels; SelectorClickListener makes it on the first tap. */
    public HashSet<String> selectedLabels;

    public MultiLabelSelector(Context context) {
        this(context, null);
    }

    public MultiLabelSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
    }

    /** Shows the labels; those in selected (may be null) start selected. */
    public void setLabels(String[] labels, String[] selected) {
        removeAllViews();
        labelViews.clear();
        // Reset to null rather than emptied, so with nothing preselected it stays null; every
        // reader must check for null.
        selectedLabels = null;
        // Only labels that are also in selected start checked. For labels {"A","B","C"} and
        // selected {"B","X"}, only B is checked and X is ignored.
        List<String> chosen = selected == null ? new ArrayList<String>() : Arrays.asList(selected);
        // Turns the dp values below into pixels; at density 2, 16dp of padding is 32px.
        float density = getResources().getDisplayMetrics().density;
        for (String label : labels) {
            final MaterialButton view = new MaterialButton(getContext());
            view.setCheckable(true);
            view.setAllCaps(false);
            view.setText(label);
            view.setGravity(Gravity.CENTER);
            // Without a unit, setTextSize takes sp.
            view.setTextSize(15);
            view.setPadding((int) (16 * density), (int) (8 * density), (int) (16 * density), (int) (8 * density));
            view.setBackground(background(density));
            // The first matching state wins, so checked text is white; the empty state set matches
            // everything else and gives grey.
            view.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{0xFFFFFFFF, 0xFF555555}));
            if (chosen.contains(label)) {
                if (selectedLabels == null) selectedLabels = new HashSet<>();
                selectedLabels.add(label);
                view.setChecked(true);
            }
            view.setOnClickListener(new SelectorClickListener(this, view, label));
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins((int) (6 * density), (int) (6 * density), (int) (6 * density), (int) (6 * density));
            addView(view, lp);
            labelViews.add(view);
        }
    }

    private static StateListDrawable background(float density) {
        StateListDrawable states = new StateListDrawable();
        // The checked shape must be added before the empty-set fallback; in the reverse order the
        // fallback would match first and the checked look would never show.
        states.addState(new int[]{android.R.attr.state_checked}, shape(0xFFFF5C8A, density));
        states.addState(new int[]{}, shape(0xFFEEEEEE, density));
        return states;
    }

    private static GradientDrawable shape(int color, float density) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        // An 18dp radius, scaled to pixels like the padding.
        shape.setCornerRadius(18 * density);
        return shape;
    }

    public void setListener(LabelSelectionListener listener) {
        this.listener = listener;
    }

    /** The selected labels in display order; empty when none is selected. */
    public String[] getSelectedLabels() {
        List<String> out = new ArrayList<>();
        for (MaterialButton view : labelViews) {
            String label = view.getText().toString();
            // Matching is by button text. If the same label text appears twice and is selected, it
            // is returned twice.
            if (selectedLabels != null && selectedLabels.contains(label)) out.add(label);
        }
        return out.toArray(new String[0]);
    }
}

/*
 * Builds a picker of five age groups, each a titled grid of year cells. The constructor pairs each
 * title in ageName with a string-array resource of years. It gives every cell a YearClickListener
 * holding this view and that cell, and getSelectedYear then reads the text of selectedYearView.
 */
package cn.renrarel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import cn.renrarel.R;

public class AgeSelectView extends LinearLayoutCompat {

    public String[] ageName = {"00后", "90后", "80后", "70后", "60后"};
    public AppCompatTextView selectedYearView;

    public AgeSelectListener listener;

    public AgeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Row i of ages must match ageName[i]; the order runs from age_00 down to age_60.
        String[][] ages = {
                context.getResources().getStringArray(R.array.age_00),
                context.getResources().getStringArray(R.array.age_90),
                context.getResources().getStringArray(R.array.age_80),
                context.getResources().getStringArray(R.array.age_70),
                context.getResources().getStringArray(R.array.age_60)
        };
        // The bound 5 equals the length of both ageName and ages, so adding a group means changing
        // all three.
        for (int i = 0; i < 5; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.age_group, null);
            ((TextView) view.findViewById(R.id.title)).setText(ageName[i]);
            GridLayout gridLayout = view.findViewById(R.id.gridLayout);
            for (String s : ages[i]) {
                View view2 = LayoutInflater.from(context).inflate(R.layout.year_item, null);
                AppCompatTextView year = (AppCompatTextView) view2.findViewById(R.id.year);
                year.setOnClickListener(new YearClickListener(this, year));
                year.setText(s);
                gridLayout.addView(view2);
            }
            addView(view);
        }
    }

    public String getSelectedYear() {
        // Returns null until selectedYearView has been set to a cell.
        return selectedYearView != null ? selectedYearView.getText().toString() : null;
    }

    public void setAgeSelectListener(AgeSelectListener l) {
        this.listener = l;
    }

    public interface AgeSelectListener {
        void onAgeSelected(String year);
    }
}

package cn.renrarel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.renrarel.R;

/** Labels in wrapping rows; each tap toggles one, and the listener hears of every change. */
public class MultiLabelSelector extends FlexboxLayout {

    public final List<TextView> labelViews = new ArrayList<>();
    public LabelSelectionListener listener;

    public MultiLabelSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
    }

    /** Shows labels; those also in selected start selected (selected may be null). */
    public void setLabels(String[] labels, String[] selected) {
        removeAllViews();
        labelViews.clear();
        List<String> chosen = selected == null ? new ArrayList<String>() : Arrays.asList(selected);
        for (String label : labels) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.year_item, this, false);
            final TextView text = item.findViewById(R.id.year);
            text.setText(label);
            text.setSelected(chosen.contains(label));
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    text.setSelected(!text.isSelected());
                    if (listener != null) listener.onSelectionChanged();
                }
            });
            labelViews.add(text);
            addView(item);
        }
    }

    public void setListener(LabelSelectionListener listener) {
        this.listener = listener;
    }

    /** The selected labels in shown order; empty when none is. */
    public String[] getSelectedLabels() {
        List<String> out = new ArrayList<>();
        for (TextView text : labelViews) {
            if (text.isSelected()) out.add(text.getText().toString());
        }
        return out.toArray(new String[0]);
    }

    public interface LabelSelectionListener {
        void onSelectionChanged();
    }
}

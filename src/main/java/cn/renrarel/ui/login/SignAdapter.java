/*
 * Feeds the sign list to a grid and keeps one entry selected. getView inflates a fresh year_item
 * row per position, shows the sign name and marks it selected from its SignBean. A tap clears
 * every bean's flag, sets the tapped one, records its name in selectedSign, enables the button
 * held by the listener and redraws the grid.
 */
package cn.renrarel.ui.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import cn.renrarel.R;
import cn.renrarel.bean.SignBean;

import java.util.List;

public class SignAdapter extends BaseAdapter {
    public Context context;
    public List<SignBean> signs;
    /**
     * 选中状态设置回调
     */
    public SignSelectListener listener;
    /**
     * 当前被选中的星座
     */
    public String selectedSign = "";

    public SignAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list reads as an empty grid, so the adapter can be set before signs is filled.
        List<SignBean> list = signs;
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return signs.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The view argument is not reused; each call inflates a new row.
        View inflate = LayoutInflater.from(context).inflate(R.layout.year_item, (ViewGroup) null);
        AppCompatTextView yearText = (AppCompatTextView) inflate.findViewById(R.id.year);
        final SignBean yearBean = signs.get(i);
        yearText.setText(signs.get(i).getSignName());
        yearText.setSelected(yearBean.isSelect());
        yearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < signs.size(); i++) {
                    SignAdapter.this.signs.get(i).setSelect(false);
                }
                yearBean.setSelect(true);
                SignAdapter.this.selectedSign = yearBean.getSignName();
                ((SignButtonController) listener).button.setEnabled(true);
                notifyDataSetChanged();
            }
        });
        return inflate;
    }

    /**
     * Has no methods; callers reach the button by casting to SignButtonController.
     */
    public interface SignSelectListener {
    }
}

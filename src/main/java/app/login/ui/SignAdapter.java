/*
 * List adapter for star sign choices. Each row shows a SignBean's image, name and time, with a
 * highlighted background when that bean is selected. Tapping a row clears the selection on every
 * bean, marks the tapped one and refreshes the list, so exactly one bean is selected after any
 * tap. The selection state lives in the beans themselves, held in the public signs list.
 */
package app.login.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.renrarel.R;
import cn.renrarel.bean.SignBean;

import java.util.List;

public class SignAdapter extends BaseAdapter {

    public Activity activity;
    /**
     * May be null, in which case getCount reports 0 and no rows are built.
     */
    public List<SignBean> signs;

    public SignAdapter(Activity activity){
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return signs == null ? 0 : signs.size();
    }

    @Override
    public Object getItem(int position) {
        return signs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is also its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_sign,null);
        SignBean sign = signs.get(position);
        ImageView ivSign = v.findViewById(R.id.imageSign);
        TextView signName = v.findViewById(R.id.signName);
        TextView signTime = v.findViewById(R.id.signTime);

        ivSign.setImageResource(sign.getSignImg());
        signTime.setText(sign.getSignTime());
        signName.setText(sign.getSignName());

        LinearLayout signBgLayout = v.findViewById(R.id.signBgLayout);
        // The background comes from the bean's own flag, so rebuilding a row always reflects the
        // current selection.
        if (sign.isSelect()){
            signBgLayout.setBackgroundResource(R.drawable.sign_bg_select);
        } else {
            signBgLayout.setBackgroundResource(R.drawable.sign_bg);
        }

        LinearLayout itemLayout = v.findViewById(R.id.itemLayout);
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every bean first keeps the selection single, even when the tapped bean
                // was already selected.
                for (int i = 0; i < signs.size(); i++) {
                    signs.get(i).setSelect(false);
                }
                sign.setSelect(true);
                // notifyDataSetChanged makes the list rebuild its rows so each background matches
                // its bean's new state.
                notifyDataSetChanged();
            }
        });
        return v;
    }
}

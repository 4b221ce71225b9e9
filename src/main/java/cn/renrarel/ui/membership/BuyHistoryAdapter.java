/*
 * Adapts a list of BuyHistoryBean purchase records to the rows of a ListView. Each row view is
 * inflated from pay_item once and then recycled, with a ViewHolder stored as the view's tag so
 * that later calls skip the id lookups. Each row shows the item name, order number, time and a
 * status label chosen from the order status.
 */
package cn.renrarel.ui.membership;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renrarel.R;
import cn.renrarel.bean.BuyHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class BuyHistoryAdapter extends BaseAdapter {
    /**
     * Backing data that getCount, getItem and getView all read directly. After it changes,
     * notifyDataSetChanged is needed before the ListView redraws.
     */
    public List<BuyHistoryBean> beans = new ArrayList<>();
    public LayoutInflater inflater;

    public BuyHistoryAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not stay with a record when beans is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the row root's layout parameters from XML are not
            // applied.
            convertView = inflater.inflate(R.layout.pay_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = ((ViewHolder) convertView.getTag());
        }
        BuyHistoryBean item = beans.get(position);
        // A null entry leaves a recycled row showing the texts of whichever item used that view
        // before.
        if (item != null) {
            holder.nameTv.setText(item.getItemName());
            holder.orderTv.setText("订单号:" + item.getOrderNo());
            // Only the exact string "success" picks the success label. Any other status, including
            // null, picks the failure label.
            if ("success".equals(item.getOrderStatus())) {
                holder.statusTv.setText("购买成功");
            }else {
                holder.statusTv.setText("购买失败");
            }
            holder.timeTv.setText("时间:" + item.getOrderTime());
        }
        return convertView;
    }


    public class ViewHolder{
        @BindView(R.id.pi_tv_name) public TextView nameTv;
        @BindView(R.id.pi_tv_date) public TextView timeTv;
        @BindView(R.id.pi_tv_orderno) public TextView orderTv;
        @BindView(R.id.pi_tv_status) public TextView statusTv;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}

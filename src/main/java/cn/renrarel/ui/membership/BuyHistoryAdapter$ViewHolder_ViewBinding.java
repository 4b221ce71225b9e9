package cn.renrarel.ui.membership;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.renrarel.R;

/**
 * Fills a row holder's four text views from the row by id. timeTv comes from pi_tv_date, and
 * orderTv from pi_tv_orderno.
 */
public class BuyHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  public BuyHistoryAdapter$ViewHolder_ViewBinding(BuyHistoryAdapter.ViewHolder target, View source) {
    target.nameTv = a1.d_2.a(a1.d_2.b(source, R.id.pi_tv_name, "field 'nameTv'"), R.id.pi_tv_name, "field 'nameTv'", TextView.class);
    target.timeTv = a1.d_2.a(a1.d_2.b(source, R.id.pi_tv_date, "field 'timeTv'"), R.id.pi_tv_date, "field 'timeTv'", TextView.class);
    target.orderTv = a1.d_2.a(a1.d_2.b(source, R.id.pi_tv_orderno, "field 'orderTv'"), R.id.pi_tv_orderno, "field 'orderTv'", TextView.class);
    target.statusTv = a1.d_2.a(a1.d_2.b(source, R.id.pi_tv_status, "field 'statusTv'"), R.id.pi_tv_status, "field 'statusTv'", TextView.class);
  }
}

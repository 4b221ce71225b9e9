/*
 * Fills a BuyHistoryAdapter.ViewHolder's name, date, order number and status TextViews from the
 * source view by id. Each lookup goes through Utils.findRequiredView, which fails when the id is
 * absent, and then Utils.castView, which fails when the view is not a TextView; the description
 * strings name the field in those error messages.
 */
package cn.renrarel.ui.membership;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renrarel.R;

public class BuyHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  public BuyHistoryAdapter$ViewHolder_ViewBinding(BuyHistoryAdapter.ViewHolder target, View source) {
    target.nameTv = Utils.castView(Utils.findRequiredView(source, R.id.pi_tv_name, "field 'nameTv'"), R.id.pi_tv_name, "field 'nameTv'", TextView.class);
    target.timeTv = Utils.castView(Utils.findRequiredView(source, R.id.pi_tv_date, "field 'timeTv'"), R.id.pi_tv_date, "field 'timeTv'", TextView.class);
    target.orderTv = Utils.castView(Utils.findRequiredView(source, R.id.pi_tv_orderno, "field 'orderTv'"), R.id.pi_tv_orderno, "field 'orderTv'", TextView.class);
    target.statusTv = Utils.castView(Utils.findRequiredView(source, R.id.pi_tv_status, "field 'statusTv'"), R.id.pi_tv_status, "field 'statusTv'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}

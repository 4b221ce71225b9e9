/*
 * Fills ProductCardView's seven view fields from the source view by id. The five typed fields go
 * through Utils.castView, which fails if the view found is not the declared FrameLayout or
 * AppCompatTextView. The badge and checkmark are plain Views and need no cast.
 * Utils.findRequiredView fails when any id is missing, and its message names the field.
 */
package cn.renrarel.ui.membership;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.renrarel.R;

public class ProductCardView_ViewBinding implements Unbinder {
  public ProductCardView_ViewBinding(ProductCardView target, View source) {
    target.rootLayout = Utils.castView(Utils.findRequiredView(source, R.id.root_layout, "field 'rootLayout'"), R.id.root_layout, "field 'rootLayout'", FrameLayout.class);
    target.durationView = Utils.castView(Utils.findRequiredView(source, R.id.duration, "field 'durationView'"), R.id.duration, "field 'durationView'", AppCompatTextView.class);
    target.priceView = Utils.castView(Utils.findRequiredView(source, R.id.price, "field 'priceView'"), R.id.price, "field 'priceView'", AppCompatTextView.class);
    target.saleInfo1View = Utils.castView(Utils.findRequiredView(source, R.id.sale_info1, "field 'saleInfo1View'"), R.id.sale_info1, "field 'saleInfo1View'", AppCompatTextView.class);
    target.saleInfo2View = Utils.castView(Utils.findRequiredView(source, R.id.sale_info2, "field 'saleInfo2View'"), R.id.sale_info2, "field 'saleInfo2View'", AppCompatTextView.class);
    target.saleBadgeView = Utils.findRequiredView(source, R.id.sale_badge, "field 'saleBadgeView'");
    target.checkmarkView = Utils.findRequiredView(source, R.id.checkmark_view, "field 'checkmarkView'");
  }

  @Override
  public void unbind() {
  }
}

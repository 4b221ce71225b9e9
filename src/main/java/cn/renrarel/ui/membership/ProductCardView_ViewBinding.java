package cn.renrarel.ui.membership;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import cn.renrarel.R;

/**
 * Fills the card's views by id from source. The badge and checkmark are typed as plain View, so
 * they skip the typed step the other fields pass through.
 */
public class ProductCardView_ViewBinding implements Unbinder {
  public ProductCardView_ViewBinding(ProductCardView target, View source) {
    target.rootLayout = a1.d_2.a(a1.d_2.b(source, R.id.root_layout, "field 'rootLayout'"), R.id.root_layout, "field 'rootLayout'", FrameLayout.class);
    target.durationView = a1.d_2.a(a1.d_2.b(source, R.id.duration, "field 'durationView'"), R.id.duration, "field 'durationView'", AppCompatTextView.class);
    target.priceView = a1.d_2.a(a1.d_2.b(source, R.id.price, "field 'priceView'"), R.id.price, "field 'priceView'", AppCompatTextView.class);
    target.saleInfo1View = a1.d_2.a(a1.d_2.b(source, R.id.sale_info1, "field 'saleInfo1View'"), R.id.sale_info1, "field 'saleInfo1View'", AppCompatTextView.class);
    target.saleInfo2View = a1.d_2.a(a1.d_2.b(source, R.id.sale_info2, "field 'saleInfo2View'"), R.id.sale_info2, "field 'saleInfo2View'", AppCompatTextView.class);
    target.saleBadgeView = a1.d_2.b(source, R.id.sale_badge, "field 'saleBadgeView'");
    target.checkmarkView = a1.d_2.b(source, R.id.checkmark_view, "field 'checkmarkView'");
  }
}

/*
 * Renders one product as a card inflated from product_card into itself. The card shows the title,
 * the price, two sale lines, a badge for hot-sale products and a checkmark when selected. Click
 * listeners and the selected state are forwarded to the inner root layout, which also carries the
 * product id as its tag.
 */
package cn.renrarel.ui.membership;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renrarel.R;
import cn.renrarel.bean.Product;

public class ProductCardView extends FrameLayout {
    @BindView(R.id.root_layout) public FrameLayout rootLayout;
    @BindView(R.id.duration) public AppCompatTextView durationView;
    @BindView(R.id.price) public AppCompatTextView priceView;
    @BindView(R.id.sale_info1) public AppCompatTextView saleInfo1View;
    @BindView(R.id.sale_info2) public AppCompatTextView saleInfo2View;
    @BindView(R.id.sale_badge) public View saleBadgeView;
    @BindView(R.id.checkmark_view) public View checkmarkView;
    public ProductCardView(Context context, Product product) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.product_card, this, true);
        ButterKnife.bind(this,this);
        durationView.setText(product.title);
        priceView.setText(product.price);
        saleInfo1View.setText(product.saleInfo1);
        saleInfo2View.setText(product.saleInfo2);
        saleInfo1View.setText(product.saleInfo1);
        // INVISIBLE keeps the badge's space reserved, so a card's layout does not shift with
        // hotSale.
        saleBadgeView.setVisibility(product.hotSale == 1 ? VISIBLE : INVISIBLE);
        // The product id lets the click listener know which card was tapped
        rootLayout.setTag(product.id);

    }

    /**
     * Listeners go to rootLayout, so the View passed to onClick is the one tagged with the product
     * id, not this card.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        rootLayout.setOnClickListener(l);
    }

    /**
     * super is not called, so this card's own selected flag is left unchanged. Only rootLayout's
     * state and the checkmark change.
     */
    @Override
    public void setSelected(boolean selected) {
        rootLayout.setSelected(selected);
        checkmarkView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }
}

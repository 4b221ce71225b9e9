/*
 * Lays out one ProductCardView per product in a horizontal row and tracks a single selected
 * product by id. set builds the cards and preselects one. selectId marks the card whose product id
 * matches, and getSelectedProduct looks the selection up again, showing a toast when nothing is
 * selected. set must run before selectId, which reads products and cards.
 */
package cn.renrarel.ui.membership;

import app.ui.listeners.ViewClickListener;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.LinearLayoutCompat;

import cn.renrarel.bean.Product;

import app.core.StringUtil;
import app.core.ToastUtil;

public class ProductCardGroup extends LinearLayoutCompat {
    public Context context;
    public String selectedId;
    public Product[] products;
    public static final int DEFAULT_INDEX = 0;

    public ProductCardView[] cards;

    public ProductCardGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        this.context = context;
    }

    /**
     * Expects products and cards from set, of equal length. A product with a null id throws here,
     * and duplicate ids all show as selected.
     */
    public final void selectId(String productId) {
        selectedId = productId;
        int len = products.length;
        for (int i = 0; i < len; i++) {
            if (products[i].id.equals(selectedId)) {
                cards[i].setSelected(true);
            } else {
                cards[i].setSelected(false);
            }
        }
    }

    /**
     * Returns null after a toast when no id is selected, and returns null without a toast when the
     * id matches no product.
     */
    public Product getSelectedProduct() {
        if (StringUtil.isEmpty(selectedId)) {
            ToastUtil.showToast(context,"请选择要购买的产品");
            return null;
        }else {
            int len = products.length;
            for (int i = 0; i < len; i++) {
                if (selectedId.equals(products[i].id)) {
                    return products[i];
                }
            }
        }
        return null;
    }

    public void set(Product[] products) {
        // Null or empty input returns early and keeps any earlier products, cards and selection.
        if (products == null || products.length <= 0) {
            return ;
        }
        this.products = products;
        cards = new ProductCardView[products.length];

        for (int i = 0, len = products.length; i < len; ++i) {
            final ProductCardView card = new ProductCardView(getContext(), products[i]);
            // Each card's root carries its product id as tag for this listener. The tag must hold
            // the product id as a String, or the cast throws.
            card.setOnClickListener(new ViewClickListener(this));


            // Preselect the hot-sale product, falling back to the last one
            if (products[i].hotSale == 1) {
                selectedId = products[i].id;
            }
            // Trace for hotSale flags 0,1,0: at i=0 the id is empty, so the last id is taken; at
            // i=1 the second id replaces it; at i=2 nothing changes, and the second product is
            // selected. With flags 1,0,1 the third wins. A selectedId left from an earlier call
            // blocks the fallback.
            if (StringUtil.isEmpty(selectedId)) {
                selectedId = products[products.length - 1].id;
            }
            cards[i] = card;
            addView(card);
        }

        selectId(selectedId);
    }
}

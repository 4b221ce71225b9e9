/*
 * Shows membership purchase choices built from the Product array passed in the fragment arguments
 * under "products". onCreate reads that array. onCreateView binds the layout, hands the same array
 * to the ProductCardGroup and adds one item_vip row per product to listLayout. Tapping a row or
 * its sale button opens PayDialogHelper.showPayDialog for that row's product, and the next button
 * opens it for whichever product the card group reports as selected. The host activity must be a
 * BaseActivity, since every handler casts getActivity() to it.
 */
package cn.renrarel.ui.membership;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrarel.R;
import cn.renrarel.bean.Product;

import app.chat.listener.PayDialogHelper;

import app.core.StringUtil;

import base.BaseActivity;

public class VipFragment extends Fragment {
    @BindView(R.id.productGroup)
    public ProductCardGroup productCardGroup;
    @BindView(R.id.listLayout)
    public LinearLayout listLayout;
    public Product[] products;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The arguments must carry this array, because onCreateView reads products.length.
            products = (Product[]) getArguments().getParcelableArray("products");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.product_vip_fragment, container, false);
        ButterKnife.bind(this, v);
        productCardGroup.set(products);
        for (int i = 0; i < products.length; i++) {
            // Copied into a final local so each row's two click listeners capture their own
            // product rather than the loop index.
            final Product p = products[i];
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_vip, null);
            ((TextView) view.findViewById(R.id.duration)).setText(p.title);
            ((TextView) view.findViewById(R.id.price)).setText(p.price);
            TextView saleInfo2 = (TextView) view.findViewById(R.id.sale_info2);
            if (StringUtil.isEmpty(p.saleInfo2)) {
                saleInfo2.setVisibility(View.GONE);
            }
            else {
                saleInfo2.setText("" + p.saleInfo2);
            }
            ((ImageView) view.findViewById(R.id.superValueImg)).setVisibility(p.hotSale == 1 ? View.VISIBLE : View.GONE);
            Button button = (Button) view.findViewById(R.id.sale_info);
            button.setText(p.saleInfo1);
            listLayout.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v2) {
                    PayDialogHelper.showPayDialog((BaseActivity) getActivity(), p);
                }
            });
            // The button needs its own listener because a clickable Button consumes its taps, so
            // the row's listener would not fire for them.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v2) {
                    PayDialogHelper.showPayDialog((BaseActivity) getActivity(), p);
                }
            });
        }
        return v;
    }

    @OnClick(R.id.btn)
    public void onNextBtnClick() {
        Product product = productCardGroup.getSelectedProduct();
        PayDialogHelper.showPayDialog((BaseActivity) getActivity(), product);
    }
}

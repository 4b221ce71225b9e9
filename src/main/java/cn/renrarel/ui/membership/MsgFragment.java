/*
 * Shows the products passed in its arguments as a row of selectable cards. onCreate reads the
 * "products" Parcelable array. onCreateView then inflates the layout, binds the card group and
 * hands it that array, and a click on the button goes to onNextBtnClick.
 */
package cn.renrarel.ui.membership;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrarel.R;
import cn.renrarel.bean.Product;

import base.BaseActivity;

public class MsgFragment extends Fragment {

    public Product[] products;
    @BindView(R.id.productGroup)
    public ProductCardGroup productCardGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, products stays null, and ProductCardGroup.set then returns
            // without adding any cards.
            products = (Product[]) getArguments().getParcelableArray("products");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.product_msg_fragment, container, false);
        ButterKnife.bind(this,root);
        // Must follow ButterKnife.bind, which fills productCardGroup. Before binding the field is
        // null.
        productCardGroup.set(products);
        return root;
    }


    @OnClick(R.id.btn)
    public void onNextBtnClick() {
        BaseActivity baseActivity = (BaseActivity) getActivity();
    }
}

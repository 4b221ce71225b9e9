/*
 * Lists the purchasable gold products and opens a payment dialog for the one tapped. onCreate
 * binds the views and asks an OrderPresenter, with this activity as its ProductListCallback, to
 * load products of kind "gold". The result arrives in onSuccess, which turns each ProductBean into
 * a Product and inflates one item_vip row per product into goldLayout. Both the row and its button
 * call PayDialogHelper.showPayDialog with that row's Product.
 */
package cn.renrarel.ui.membership;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.contract.ProductListCallback;

import cn.renrarel.R;
import cn.renrarel.bean.Product;
import cn.renrarel.bean.ProductBean;
import cn.renrarel.net.response.EzdxResp;

import com.google.android.material.appbar.MaterialToolbar;

import app.presenter.OrderPresenter;
import base.BaseActivity;
import app.core.StringUtil;
import app.chat.listener.PayDialogHelper;

import java.util.List;

public class GoldAct extends BaseActivity implements ProductListCallback {


    @BindView(R.id.toolbar) public MaterialToolbar toolbar;
    @BindView(R.id.goldLayout) public LinearLayout goldLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gold);
        ButterKnife.bind(this, this.getWindow().getDecorView());
        setupToolbar(toolbar,true);
        OrderPresenter orderPresenter = new OrderPresenter(this);
        orderPresenter.loadProductInfo("gold");
    }

    @Override
    public void onSuccess(EzdxResp response) {
        // Rows are built only for code 0 with non-null, non-empty data. Any other response adds
        // nothing to goldLayout.
        if (response.getCode() == 0 && response.getData() != null) {
            // The data is taken to be a List of ProductBean. An element of another type throws
            // ClassCastException when it is read into bean below.
            List<ProductBean> data = (List<ProductBean>) response.getData();
            if (data != null && data.size() != 0) {
                int size = data.size();
                Product[] products = new Product[size];
                for (int i = 0; i < products.length; i++) {
                    ProductBean bean = data.get(i);
                    // The fourth Product argument is left empty here. The last argument becomes
                    // hotSale: 1 when extraCommend is non-empty, else 0. For example, an empty
                    // extraCommend gives 0, which hides superValueImg below.
                    Product product = new Product(bean.getItemId(), bean.getItemPrice(), bean.getItemName(),
                            "", bean.getExtratSave(), StringUtil.isEmpty(bean.getExtraCommend()) ? 0 : 1);
                    products[i] = product;
                }
                for (int i = 0; i < size; i++) {
                    // Each row is inflated with a null parent and appended to goldLayout in
                    // product order. A second successful response appends a second set of rows
                    // after the first.
                    View view = LayoutInflater.from(this).inflate(R.layout.item_vip, null);
                    Product product = products[i];

                    ((TextView)view.findViewById(R.id.duration)).setText(product.title);
                    ((TextView)view.findViewById(R.id.price)).setText(product.price);
                    TextView saleInfo2View = view.findViewById(R.id.sale_info2);
                    // An empty saleInfo2 hides its view with GONE, so it takes no space in the
                    // row.
                    if (StringUtil.isEmpty(product.saleInfo2)) {
                        saleInfo2View.setVisibility(View.GONE);
                    }else {
                        saleInfo2View.setText("" + product.saleInfo2);
                    }
                    ImageView superValueImg = view.findViewById(R.id.superValueImg);
                    superValueImg.setVisibility(product.hotSale == 1 ? View.VISIBLE : View.GONE);
                    Button payContinueBtn = view.findViewById(R.id.sale_info);
                    // The button's label is overwritten with the same fixed text on every row.
                    payContinueBtn.setText("购买");
                    goldLayout.addView(view);
                    // product is a fresh final local in each iteration, so every listener captures
                    // its own row's Product rather than the last one.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PayDialogHelper.showPayDialog(GoldAct.this,product);
                        }
                    });
                    payContinueBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PayDialogHelper.showPayDialog(GoldAct.this,product);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onError(Throwable e) {

    }

    /**
     * The toolbar's up arrow behaves like the back key, and returning true reports the navigation
     * as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}

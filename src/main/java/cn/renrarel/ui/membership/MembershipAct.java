/*
 * Hosts a membership purchase screen whose content is chosen by the type field, which the ARouter
 * injector fills from the "type" extra. For "vip", onCreate asks the OrderPresenter to load "svip"
 * products. onSuccess then converts the beans to Products and adds a fragment carrying them as
 * arguments to the container. The screen listens for the "paySuccess" broadcast and finishes when
 * its keyValue extra is "success". The history view opens the purchase-history route.
 */
package cn.renrarel.ui.membership;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.contract.ProductListCallback;

import cn.renrarel.R;
import cn.renrarel.bean.Product;
import cn.renrarel.bean.ProductBean;
import cn.renrarel.net.response.EzdxResp;

import com.google.android.material.appbar.MaterialToolbar;

import app.presenter.OrderPresenter;
import base.BaseActivity;
import app.core.BroadcastHelper;
import app.core.StringUtil;
import router.Router;

import java.util.List;

public class MembershipAct extends BaseActivity implements ProductListCallback, BroadcastHelper.IntentListener {
    @BindView(R.id.toolbar) public MaterialToolbar toolbar;
    public OrderPresenter presenter;
    /**
     * Stays null unless the intent supplies it. A null or unrecognised type leaves the title empty
     * and loads no products.
     */
    public String type;

    @OnClick(R.id.history)
    public void intoHistory() {
        // Opens whatever screen Router has registered under this path, using this activity as the
        // context.
        Router.getInstance().build("/ezdx/BuyHistory").navigate(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_membership);
        ButterKnife.bind(this, this.getWindow().getDecorView());
        String activityName = getClass().getSimpleName();
        logEvent(activityName,"onCreate");
        presenter = new OrderPresenter(this);
        // Registers for "paySuccess" before any purchase can start, so a completed payment reaches
        // onBroadcast and closes this screen.
        BroadcastHelper.subscribeListener(this,"paySuccess",this);
        String title = "";
        // Example: type "vip" loads "svip" products and sets its title; "msg" sets a different
        // title but loads nothing here; any other value keeps the empty title.
        if ("vip".equals(type)) {
            presenter.loadProductInfo("svip");
            title = "至尊VIP";
        }else if ("msg".equals(type)) {
            title = "私信服务";
        }
        setupToolbar(toolbar,true);
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Only action "paySuccess" together with a keyValue of exactly "success" finishes the
        // activity. Any other value, including a missing extra, is ignored.
        if ("paySuccess".equals(intent.getAction())) {
            String stringExtra = intent.getStringExtra("keyValue");
            if ("success".equals(stringExtra)) {
                finish();
            }

        }
    }

    @Override
    public void onSuccess(EzdxResp response) {
        String activityName = getClass().getSimpleName();
        // Any response other than code 0 with data logs getProductFail followed by the code; for
        // example, code 2 logs "getProductFail2".
        if (response.getCode() == 0 && response.getData() != null) {
            logEvent(activityName,"getProductSuccess");
            List<ProductBean> data = (List<ProductBean>) response.getData();
            // An empty list still builds a zero-length array, and the fragment is still added with
            // no products.
            int size = data.size();
            Product[] products = new Product[size];
            for (int i = 0; i < products.length; ++i) {
                ProductBean bean = data.get(i);
                // The price is turned into a string by concatenation, and the unit price fills the
                // fourth field. hotSale is 1 only when extraCommend is non-empty.
                Product product = new Product(bean.getItemId(), "" + bean.getItemPrice(), bean.getItemName(),
                        bean.getExtraUnitPrice(), bean.getExtratSave(), StringUtil.isEmpty(bean.getExtraCommend()) ? 0 : 1);
                products[i] = product;
            }
            Fragment fragment = null;
            // Each fragment receives the array as a Parcelable array under "products", the key
            // MsgFragment reads back in its onCreate.
            if ("vip".equals(type)) {
                fragment = new VipFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelableArray("products",products);
                fragment.setArguments(bundle);
            }else if ("msg".equals(type)) {
                fragment = new MsgFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelableArray("products",products);
                fragment.setArguments(bundle);
            }
            // A type other than "vip" or "msg" adds no fragment. add is used rather than replace,
            // so a second successful response stacks another fragment in the container.
            if (fragment != null) {
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(R.id.container,fragment);
                transaction.commit();
            }
        }else {
            logEvent(activityName,"getProductFail" + response.getCode());
        }
    }

    /**
     * Network or parsing failures log only the event name, with no response code.
     */
    @Override
    public void onError(Throwable e) {
        String activityName = getClass().getSimpleName();

        logEvent(activityName, "getProductFail");

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}

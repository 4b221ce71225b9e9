/*
 * One click listener serves three screens. Each constructor fixes a mode and fills three untyped
 * fields that onClick casts back. Mode 0 toggles follow on a match card, mode 1 starts a WeChat
 * Pay or Alipay order for the selected product, and any other mode toggles a label in a
 * multi-select set. The casts work only because each mode is set by its own constructor.
 */
package listeners;

import android.view.View;
import android.widget.ImageView;

import cn.renrarel.bean.MatchBean;
import cn.renrarel.bean.Product;
import cn.renrarel.ui.match.Rl_MatchAdapter;
import cn.renrarel.ui.widget.MultiLabelSelector;
import cn.renrarel.ui.widget.PayModeView;

import com.google.android.material.button.MaterialButton;

import app.presenter.FollowPresenter;

import java.util.HashSet;

import membership.pay.AliPayLauncher;
import membership.pay.ProductDialogHolder;
import membership.pay.WxPayLauncher;

import android.app.Activity;

import base.FragmentHost;

/**
 * 0：关注按钮；1：支付按钮；其他：标签选择
 */
public final class SelectorClickListener implements View.OnClickListener {

    /**
     * owner, holder and data hold different types in each mode, and reading them under another
     * mode's cast throws ClassCastException.
     */
    private final Object owner;
    private final Object holder;
    private final Object data;
    private final int mode;

    public SelectorClickListener(Rl_MatchAdapter holder, Rl_MatchAdapter.MatchViewHolder matchBean, MatchBean product) {
        this.mode = 0;
        this.owner = holder;
        this.holder = matchBean;
        this.data = product;
    }

    public SelectorClickListener(ProductDialogHolder holder, PayModeView matchBean, FragmentHost host) {
        this.mode = 1;
        this.owner = holder;
        this.holder = matchBean;
        this.data = host;
    }

    public SelectorClickListener(MultiLabelSelector holder, MaterialButton matchBean , String product) {
        this.mode = 2;
        this.owner = holder;
        this.holder = matchBean;
        this.data = product;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0: {
                Rl_MatchAdapter adapter = (Rl_MatchAdapter) this.owner;
                Rl_MatchAdapter.MatchViewHolder viewHolder = (Rl_MatchAdapter.MatchViewHolder) this.holder;
                MatchBean matchBean = (MatchBean) this.data;
                ImageView followBtn = viewHolder.followBtn;
                // The button's selected state flips right away, without waiting for a response,
                // since both follow callbacks ignore results.
                followBtn.setSelected(!followBtn.isSelected());
                // isMyLove is read before setMyLove flips it below, so a followed user gets
                // unfollowed and an unfollowed one gets followed.
                if (matchBean.isMyLove()) {
                    int uid = matchBean.getUid();
                    new FollowPresenter(new MatchErrorCallback(adapter)).unfollow(uid);
                } else {
                    int uid = matchBean.getUid();
                    new FollowPresenter(new MatchCallback(adapter)).follow(uid);
                }
                // the card remembers it, so the next tap does the other
                matchBean.setMyLove(!matchBean.isMyLove());
                return;
            }
            case 1: {
                ProductDialogHolder dialogHolder = (ProductDialogHolder) this.owner;
                PayModeView payModeView = (PayModeView) this.holder;
                FragmentHost host = (FragmentHost) this.data;
                // With no product selected, nothing happens and the sheet stays open. The sheet is
                // dismissed only after an order starts.
                Product selectedProduct = dialogHolder.productGroup.getSelectedProduct();
                if (selectedProduct != null) {
                    // Pay mode 1 goes to WeChat Pay and mode 2 to Alipay. Any other mode returns
                    // before dismiss, leaving the sheet open.
                    if (payModeView.getPayMode() == 1) {
                        WxPayLauncher.startWxPayOrder(host, selectedProduct.id);
                    } else {
                        if (payModeView.getPayMode() != 2) {
                            return;
                        }
                        // The Alipay launcher takes an Activity, so this cast succeeds only when
                        // the FragmentHost is an Activity.
                        AliPayLauncher.startAliPayOrder((Activity) host, selectedProduct.id);
                    }
                    dialogHolder.sheet.dismiss();
                }
                return;
            }
            default: {
                MultiLabelSelector selector = (MultiLabelSelector) this.owner;
                MaterialButton button = (MaterialButton) this.holder;
                String label = (String) this.data;
                // The label set is created on the first tap.
                if (selector.selectedLabels == null) {
                    selector.selectedLabels = new HashSet<>();
                }
                // contains is captured before the set changes, so the button's new checked state
                // is its negation: a label that was selected becomes unchecked.
                boolean contains = selector.selectedLabels.contains(label);
                HashSet<String> selectedLabels = selector.selectedLabels;
                if (contains) {
                    selectedLabels.remove(label);
                } else {
                    selectedLabels.add(label);
                }
                MultiLabelSelector.LabelSelectionListener listener = selector.listener;
                // The listener is optional, and it is told after the set is updated, so it sees
                // the new selection.
                if (listener != null) {
                    listener.onSelectionChanged();
                }
                button.setChecked(!contains);
                return;
            }
        }
    }
}

package cn.renrarel.net.schedulers;

import cn.renrarel.ui.me.MyHobbyAct;
import cn.renrarel.ui.widget.AgeSelectView;
import cn.renrarel.ui.widget.FollowMeBanner;
import cn.renrarel.ui.widget.MultiLabelSelector;
import cn.renrarel.ui.widget.PicGridAdapter;
import cn.renrarel.ui.widget.SelectPicAct;

import com.google.android.material.button.MaterialButton;
import com.stx.xhb.androidx.XBanner;

import java.util.List;

/**
 * One class serves several callback interfaces (the badge timer, contact rows, the contact list's
 * adapter and load more have their own code in BadgeScheduler, ContactListPresenter, ContactAdapter
 * and ContactFragment). The constructor overload fixes kind and the target type. Each callback
 * casts target to the type it expects, so invoking a callback that doesn't match the constructor
 * used throws ClassCastException.
 */
public final class CallbackDispatcher implements AgeSelectView.AgeSelectListener, MultiLabelSelector.LabelSelectionListener, XBanner.d_2, PicGridAdapter.PicGridCallback {
    private final Object target;
    private final int kind;

    @Override
    public void enableSaveButton() {
        ((MyHobbyAct) target).saveBtn.setEnabled(true);
    }

    public CallbackDispatcher(MaterialButton target) {
        this.kind = 4;
        this.target = target;
    }

    public CallbackDispatcher(MyHobbyAct target) {
        this.kind = 5;
        this.target = target;
    }

    public CallbackDispatcher(List target) {
        this.kind = 6;
        this.target = target;
    }

    public CallbackDispatcher(FollowMeBanner target) {
        this.kind = 7;
        this.target = target;
    }

    public CallbackDispatcher(SelectPicAct target) {
        this.kind = 8;
        this.target = target;
    }
}

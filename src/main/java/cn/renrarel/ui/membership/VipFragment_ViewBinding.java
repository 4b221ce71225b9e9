/*
 * Wires VipFragment's layout to its fields. The constructor finds each required view by id, casts
 * it into productCardGroup or listLayout, and routes clicks on btn to onNextBtnClick; unbind
 * undoes all of this once.
 */
package cn.renrarel.ui.membership;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import cn.renrarel.R;

public class VipFragment_ViewBinding implements Unbinder {
    private VipFragment target;

    private View btnView;

    public VipFragment_ViewBinding(final VipFragment target, View source) {
        this.target = target;
        // findRequiredView throws when the id is missing, naming the field in its message.
        target.productCardGroup = Utils.castView(Utils.findRequiredView(source, R.id.productGroup, "field 'productCardGroup'"), R.id.productGroup, "field 'productCardGroup'", ProductCardGroup.class);
        target.listLayout = Utils.castView(Utils.findRequiredView(source, R.id.listLayout, "field 'listLayout'"), R.id.listLayout, "field 'listLayout'", LinearLayout.class);
        btnView = Utils.findRequiredView(source, R.id.btn, "method 'onNextBtnClick'");
        btnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNextBtnClick();
            }
        });
    }

    /**
     * Releases the click listener and clears the bound view fields.
     */
    @Override
    public void unbind() {
        VipFragment target = this.target;
        // A second unbind finds target already null and returns, so btnView is not touched again.
        if (target == null) {
            return;
        }
        this.target = null;
        target.productCardGroup = null;
        target.listLayout = null;
        btnView.setOnClickListener(null);
        btnView = null;
    }
}

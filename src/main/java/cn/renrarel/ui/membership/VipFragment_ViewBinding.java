package cn.renrarel.ui.membership;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import cn.renrarel.R;

public class VipFragment_ViewBinding implements Unbinder {
    public VipFragment_ViewBinding(final VipFragment target, View source) {
        target.productCardGroup = Utils.castView(Utils.findRequiredView((View) source, (int) R.id.productGroup, (String) "field 'productCardGroup'"), (int) R.id.productGroup, (String) "field 'productCardGroup'", ProductCardGroup.class);
        target.listLayout = Utils.castView(Utils.findRequiredView((View) source, (int) R.id.listLayout, (String) "field 'listLayout'"), (int) R.id.listLayout, (String) "field 'listLayout'", LinearLayout.class);
        Utils.findRequiredView((View) source, (int) R.id.btn, (String) "method 'onNextBtnClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNextBtnClick();
            }
        });
    }

    /**
     * Nothing is released: listeners stay on the views and the fields keep their references.
     */
    @Override
    public void unbind() {
    }
}

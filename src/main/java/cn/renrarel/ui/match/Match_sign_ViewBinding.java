/*
 * Binds the views of Match_sign's layout by id into its public fields and wires the search_btn and
 * mysignInfo views to search and changeSign through debounced click listeners. unbind reverses
 * this by nulling every bound field and detaching both listeners.
 */
package cn.renrarel.ui.match;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.material.appbar.MaterialToolbar;

public class Match_sign_ViewBinding implements Unbinder {
    /**
     * Cleared first in unbind, which makes a second unbind call return early.
     */
    private Match_sign target;

    /**
     * Kept so unbind can detach the click listener it set.
     */
    private View view2;

    private View view3;

    /**
     * Each lookup fails with an exception naming the field if the inflated layout lacks the id or
     * it has the wrong type, so the layout must contain every id below.
     */
    public Match_sign_ViewBinding(final Match_sign target, View view) {
        this.target = target;
        target.layout1 = Utils.findRequiredViewAsType(Utils.findRequiredView(view, R.id.layout1, "field 'layout1'"), R.id.layout1, "field 'layout1'", LinearLayout.class);
        target.signImage = Utils.findRequiredViewAsType(Utils.findRequiredView(view, R.id.signImage1, "field 'signImage'"), R.id.signImage1, "field 'signImage'", ImageView.class);
        target.signImage2 = Utils.findRequiredViewAsType(Utils.findRequiredView(view, R.id.signImage2, "field 'signImage2'"), R.id.signImage2, "field 'signImage2'", ImageView.class);
        target.signImage3 = Utils.findRequiredViewAsType(Utils.findRequiredView(view, R.id.signImage3, "field 'signImage3'"), R.id.signImage3, "field 'signImage3'", ImageView.class);
        target.signImage4 = Utils.findRequiredViewAsType(Utils.findRequiredView(view, R.id.signImage4, "field 'signImage4'"), R.id.signImage4, "field 'signImage4'", ImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(Utils.findRequiredView(view, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
        target.signName = Utils.findRequiredViewAsType(Utils.findRequiredView(view, R.id.signName, "field 'signName'"), R.id.signName, "field 'signName'", TextView.class);
        target.signImageView = Utils.findRequiredViewAsType(Utils.findRequiredView(view, R.id.signImage, "field 'signImageView'"), R.id.signImage, "field 'signImageView'", ImageView.class);
        target.todayMatchSignName = Utils.findRequiredViewAsType(Utils.findRequiredView(view, R.id.todayMatchSignName, "field 'todayMatchSignName'"), R.id.todayMatchSignName, "field 'todayMatchSignName'", TextView.class);
        View view2 = Utils.findRequiredView(view, R.id.search_btn, "method 'search'");
        this.view2 = view2;
        // ButterKnife's debouncing listener suppresses rapid repeat clicks before forwarding to
        // the fragment.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.search();
            }
        });
        View view3 = Utils.findRequiredView(view, R.id.mysignInfo, "method 'changeSign'");
        this.view3 = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeSign();
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be cleared before the fields are nulled.
        Match_sign target = this.target;
        if (target == null) return;
        this.target = null;
        target.layout1 = null;
        target.signImage = null;
        target.signImage2 = null;
        target.signImage3 = null;
        target.signImage4 = null;
        target.toolbar = null;
        target.signName = null;
        target.signImageView = null;
        target.todayMatchSignName = null;
        // These refer to the fields, since no local shadows them here; detaching the listeners
        // stops them from reaching the unbound fragment.
        view2.setOnClickListener(null);
        view2 = null;
        view3.setOnClickListener(null);
        view3 = null;
    }
}

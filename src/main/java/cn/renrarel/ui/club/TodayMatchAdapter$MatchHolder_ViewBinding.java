/*
 * Binds the avatar ImageView of a TodayMatchAdapter row and clears that field again on unbind.
 */
package cn.renrarel.ui.club;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import cn.renrarel.R;

public class TodayMatchAdapter$MatchHolder_ViewBinding implements Unbinder {
    private TodayMatchAdapter.MatchHolder target;

    public TodayMatchAdapter$MatchHolder_ViewBinding(TodayMatchAdapter.MatchHolder target, View source) {
        // The target is kept so that unbind can null its field later.
        this.target = target;
        target.avatarImg = Utils.castView(Utils.findRequiredView(source, R.id.avatar, "field 'avatarImg'"), R.id.avatar, "field 'avatarImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        TodayMatchAdapter.MatchHolder target = this.target;
        // A second unbind throws, because the first one nulls the stored target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.avatarImg = null;
    }
}

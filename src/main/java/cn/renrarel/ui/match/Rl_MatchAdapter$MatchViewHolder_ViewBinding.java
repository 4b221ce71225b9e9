/*
 * Binds the five views of one match row to the fields of its holder. ButterKnife.bind on a
 * MatchViewHolder finds this class by the holder's binary name plus _ViewBinding and calls this
 * constructor with the row view. Each lookup fails with an exception naming the field if that id
 * is missing from the row layout.
 */
package cn.renrarel.ui.match;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.renrarel.R;

/**
 * 伴侣列表配套生成的 ViewBinding
 */
public class Rl_MatchAdapter$MatchViewHolder_ViewBinding implements Unbinder {
    public Rl_MatchAdapter$MatchViewHolder_ViewBinding(Rl_MatchAdapter.MatchViewHolder target, View source) {
        // The first lookup's result is passed back in as the search root. View.findViewById
        // matches the root itself, so the second call returns that same view and casts it to
        // ImageView.
        target.avatar = Utils.
                findRequiredViewAsType(
                        Utils.findRequiredView(source, R.id.avatar,"field 'avatar'"),
                        R.id.avatar, "field 'avatar'", ImageView.class);

        target.vipBadge = Utils.findRequiredView(source, R.id.vip_badge,"field 'vipBadge'");

        target.followBtn = Utils.
                findRequiredViewAsType(
                        Utils.findRequiredView(source, R.id.follow_btn,"field 'followBtn'"),
                        R.id.follow_btn, "field 'followBtn'", ImageView.class);

        target.name = Utils.
                findRequiredViewAsType(
                        Utils.findRequiredView(source, R.id.name,"field 'name'"),
                        R.id.name, "field 'name'", TextView.class);

        target.location = Utils.
                findRequiredViewAsType(
                        Utils.findRequiredView(source, R.id.location,"field 'location'"),
                        R.id.location, "field 'location'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}

package app.ui.helpers;

import android.view.View;

import cn.renrarel.ui.discover.MomentItemView;

/** A picture of a moment's grid opens the photo viewer at it (moved here from ItemClickListener kind 1). */
public final class MomentPhotoClickListener implements View.OnClickListener {
    public final MomentItemView target;
    /**
     * Index captured when the listener was built. It stays valid only until the list changes and
     * rows are rebound.
     */
    public final int position;

    public MomentPhotoClickListener(MomentItemView itemView, int position) {
        this.target = itemView;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Opens the photo with no fast-click guard.
        target.openPhoto(position);
    }
}

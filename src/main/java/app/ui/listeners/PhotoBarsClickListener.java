package app.ui.listeners;

import android.view.View;

import cn.renrarel.ui.discover.MomentPhotoAct;

/** A tap on a moment's picture in the photo viewer hides or shows its bars (moved here from ViewClickListener type 3). */
public final class PhotoBarsClickListener implements View.OnClickListener {
    public final MomentPhotoAct target;

    public PhotoBarsClickListener(MomentPhotoAct momentPhotoAct) {
        this.target = momentPhotoAct;
    }

    @Override
    public final void onClick(View view) {
        MomentPhotoAct momentPhotoAct = target;
        // 0 is View.VISIBLE and 4 is View.INVISIBLE. The toolbar's state decides the state
        // of both views, so they always toggle together.
        boolean z = momentPhotoAct.toolbar.getVisibility() == 0;
        momentPhotoAct.toolbar.setVisibility(z ? 4 : 0);
        momentPhotoAct.bottomContainer.setVisibility(z ? 4 : 0);
    }
}

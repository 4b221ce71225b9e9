package cn.renrarel.net.schedulers;

import cn.renrarel.ui.widget.PicGridAdapter;
import cn.renrarel.ui.widget.SelectPicAct;

/**
 * The picture grid's callback: points a tapped cell back to its SelectPicAct (moved here from
 * CallbackDispatcher's SelectPicAct kind).
 */
public final class PicSelectListener implements PicGridAdapter.PicGridCallback {
    public final SelectPicAct target;

    public PicSelectListener(SelectPicAct target) {
        this.target = target;
    }
}

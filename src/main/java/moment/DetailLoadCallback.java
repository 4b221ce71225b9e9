package moment;

import app.contract.DynView2;

import cn.renrarel.bean.DiscoverBean;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.ui.discover.MomentDetailAct;

/**
 * Shows the loaded moment on the detail screen: the card and its comments, and the menu again
 * (with delete when the moment is one's own).
 */
public class DetailLoadCallback implements DynView2 {
    public final MomentDetailAct activity;

    public DetailLoadCallback(MomentDetailAct activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(EzdxResp resp) {
        // A moment deleted meanwhile (code 1) leaves the screen empty.
        if (resp.getCode() != 0 || resp.getData() == null) return;
        activity.dynaBean = (DiscoverBean.DynasBean) resp.getData();
        if (activity.commentPresenter == null) {
            activity.commentPresenter = new ToolbarHolder(activity);
            activity.recyclerView.setAdapter(activity.commentPresenter.adapter);
        }
        activity.commentPresenter.reset();
        // The menu offers delete when the moment is one's own.
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onError(Throwable e) {
    }
}

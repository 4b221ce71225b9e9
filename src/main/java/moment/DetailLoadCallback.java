package moment;

import app.contract.DynView2;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.bean.DiscoverBean;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.ui.discover.MomentDetailAct;

/**
 * Shows the loaded moment on the detail screen: the card and its comments, and the delete item
 * in the menu when the moment is one's own.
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
        boolean mine = activity.dynaBean.getDynaOwner() == BaseApplication.userInfo.getUid();
        if (mine && activity.menu != null && activity.menu.findItem(R.id.delete) == null) {
            activity.getMenuInflater().inflate(R.menu.moment_detail_menu, activity.menu);
        }
    }

    @Override
    public void onError(Throwable e) {
    }
}

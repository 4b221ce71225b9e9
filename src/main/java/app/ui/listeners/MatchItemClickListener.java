package app.ui.listeners;

import android.view.View;

import cn.renrarel.bean.MatchBean;

import route.RouteBuilder;
import router.Router;

/**
 * A search result row: opens that user's person space (ViewClickListener's MatchBean kind, which
 * can join the build only with every screen it serves).
 */
public final class MatchItemClickListener implements View.OnClickListener {
    public final MatchBean matchBean;

    public MatchItemClickListener(MatchBean matchBean) {
        this.matchBean = matchBean;
    }

    @Override
    public void onClick(View view) {
        RouteBuilder route = Router.getInstance().build("/ezdx/PersonSpaceAct");
        route.extras.putInt("uid", matchBean.getUid());
        route.navigate();
    }
}

package moment;

import app.contract.DynView2;

import cn.renrarel.bean.DiscoverBean;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.ui.discover.DiscoverFragment;

import route.RouteBuilder;
import router.Router;

/** Opens the new moment that the feed's tip announced, once it has loaded. */
public class ToDynDetailCallback implements DynView2 {
    public final DiscoverFragment fragment;

    public ToDynDetailCallback(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(EzdxResp resp) {
        // A moment deleted meanwhile (code 1) opens nothing.
        if (resp.getCode() != 0 || resp.getData() == null) return;
        fragment.dynaBean = (DiscoverBean.DynasBean) resp.getData();
        RouteBuilder route = Router.getInstance().build("/ezdx/MomentDetailAct");
        route.extras.putInt("dynId", fragment.dynaBean.getDynaId());
        route.navigate(fragment.getActivity());
    }

    @Override
    public void onError(Throwable e) {
    }
}

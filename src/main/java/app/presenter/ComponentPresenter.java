package app.presenter;

import cn.renrarel.net.response.EzdxResp;

/**
 * A presenter whose holder takes the answers: its result handler (ComponentResultObserver) or its
 * presenter (ResultForwardObserver).
 */
public class ComponentPresenter {
    public final Holder holder;

    public ComponentPresenter(Holder holder) {
        this.holder = holder;
    }

    public static class Holder {
        public RespHandler resultHandler;
        public Presenter presenter;
    }

    public interface RespHandler {
        void onResp(EzdxResp resp);
    }

    public interface Presenter {
        void handle(EzdxResp resp);
    }
}

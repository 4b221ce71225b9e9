package app.presenter;

import app.contract.WrapperTarget;

import cn.renrarel.net.response.EzdxResp;

/** A wrapper target whose owner's target handles the answers (ForwardWrapperObserver). */
public class WrapperPresenterCallback implements WrapperTarget {
    public final Owner owner;

    public WrapperPresenterCallback(Owner owner) {
        this.owner = owner;
    }

    public static class Owner {
        public Target target;
    }

    public interface Target {
        void handleResp(EzdxResp resp);
    }
}

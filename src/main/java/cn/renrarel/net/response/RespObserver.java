/*
 * Adapts an Observer of raw EzdxResp to the two-method onResult callback, forwarding items to
 * onSuccess and errors to onError. Subscription and completion are ignored.
 */
package cn.renrarel.net.response;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;

public class RespObserver implements Observer<EzdxResp> {
    /**
     * Must be non-null, since onNext and onError call it without a check.
     */
    private onResult result = null;

    public RespObserver(onResult result) {
        this.result = result;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(EzdxResp response) {
        result.onSuccess(response);
    }

    @Override
    public void onError(java.lang.Throwable e) {
        result.onError(e);
        // Printed after the callback has already run.
        e.printStackTrace();
    }

    @Override
    public void onComplete() {

    }

    public interface onResult {
        void onSuccess(EzdxResp t);

        void onError(Throwable e);
    }
}

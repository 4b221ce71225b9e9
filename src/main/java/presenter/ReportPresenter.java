/*
 * Sends block and report calls on the io scheduler and delivers their answers on the main thread.
 * A non-zero code or an error goes no further than the wrapped handlers, and errors are only
 * printed.
 */
package presenter;

import callback.BlockResultListener;
import callback.ReportResultListener;

import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Blocks or reports a user (PUT contact/{uid}?block=, POST kefu/report). Its listener implements
 * the listener of the call made (ReportCallback and PersonResultCallback implement both); only
 * code 0 reaches it.
 */
public class ReportPresenter {
    /**
     * Holds whichever listener type the constructor received.
     */
    public final Object listener;

    /**
     * Use this constructor before calling reportContact, because that method casts listener to
     * ReportResultListener.
     */
    public ReportPresenter(ReportResultListener listener) {
        this.listener = listener;
    }

    /**
     * Use this constructor before calling blockContact, because that method casts listener to
     * BlockResultListener.
     */
    public ReportPresenter(BlockResultListener listener) {
        this.listener = listener;
    }

    public void blockContact(int uid, boolean block) {
        NetworkMgr.getRequest().blockPerson(uid, block)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new RespObserver.onResult() {
                    @Override
                    public void onSuccess(EzdxResp resp) {
                        // A successful HTTP answer can still carry a non-zero code, and that case
                        // is dropped here.
                        if (resp.getCode() == 0) ((BlockResultListener) listener).onBlockSuccess(resp);
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println("=========block=====" + e);
                    }
                }));
    }

    public void reportContact(int uid, String reason) {
        NetworkMgr.getRequest().reportPerson(uid, reason)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new RespObserver.onResult() {
                    @Override
                    public void onSuccess(EzdxResp resp) {
                        // Same code-0 rule as for blocking.
                        if (resp.getCode() == 0) ((ReportResultListener) listener).onReportSuccess(resp);
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println("=========report=====" + e);
                    }
                }));
    }
}

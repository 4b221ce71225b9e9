/*
 * Handles a tap in the gift sheet: the tapped row's gift is sent once to uid, paid in gold, and
 * the answer is sorted by its code. The request runs on the io scheduler and its result comes back
 * on the main thread, so the toasts, the dismiss and the activity calls below all run on the UI
 * thread. Codes 0 and 2 both close the sheet, any other code leaves it open with a failure toast,
 * and a transport error only logs an event.
 */
package cn.renrarel.ui.widget;

import android.view.View;
import android.widget.AdapterView;

import app.chat.listener.SheetDialog;
import app.core.ToastUtil;

import cn.renrarel.BaseApplication;
import cn.renrarel.bean.GiftInfo;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;
import cn.renrarel.ui.contact.GiftAdapter;
import cn.renrarel.ui.match.PersonAct;

import listeners.PersonResultCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import router.Router;
import io.reactivex.schedulers.Schedulers;

/**
 * A gift in the person space's gift sheet: sends it for gold (POST usr/{uid}/gift). Sent, the
 * sheet closes, my gold is reloaded and the person is a contact; without enough gold (code 2) the
 * gold screen opens.
 */
public class GiftClickListener implements AdapterView.OnItemClickListener {

    /**
     * Everything the tap needs is fixed at construction, so one listener serves every row of the
     * sheet for the same uid.
     */
    public final GiftAdapter adapter;
    public final SheetDialog dialog;
    public final PersonAct activity;
    public final PersonResultCallback resultCallback;
    public final int uid;

    public GiftClickListener(GiftAdapter adapter, SheetDialog dialog, PersonAct activity,
                             PersonResultCallback resultCallback, int uid) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.activity = activity;
        this.resultCallback = resultCallback;
        this.uid = uid;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast expects the adapter to return GiftInfo.InfoListBean rows; the quantity sent is
        // always 1 and the payment kind is "gold".
        GiftInfo.InfoListBean gift = (GiftInfo.InfoListBean) adapter.getItem(position);
        NetworkMgr.getRequest().sendGift(uid, gift.getGiftId(), 1, "gold")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new RespObserver.onResult() {
                    @Override
                    public void onSuccess(EzdxResp resp) {
                        if (resp.getCode() == 0) {
                            activity.logEvent("PersonAct", "sendGiftSuccess");
                            ToastUtil.showToast(activity, "送礼成功");
                            dialog.dismiss();
                            BaseApplication.instance.refreshSession();
                            // The contact flag is set locally on the shown person, with no reload
                            // of that person, and then the main button is redrawn.
                            activity.personInfo.setContact(true);
                            activity.updateMainButton();
                        } else if (resp.getCode() == 2) {
                            activity.logEvent("PersonAct", "sendGiftNoGold");
                            ToastUtil.showToast(activity, "金币不足");
                            dialog.dismiss();
                            // The sheet is closed before the router opens the gold screen by its
                            // path, so the sheet does not stay behind it.
                            Router.getInstance().build("/ezdx/GoldAct").navigate(activity);
                        } else {
                            // No dismiss on this branch, so the sheet stays up and another gift
                            // can be tried.
                            ToastUtil.showToast(activity, "送礼失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure shows no toast and keeps the sheet open; the
                        // exception's text is appended to the event name.
                        activity.logEvent("PersonAct", "sendGiftFail" + e);
                    }
                }));
    }
}

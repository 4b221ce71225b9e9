package cn.renrarel.ui.widget;

import android.view.View;

import app.core.ToastUtil;

import cn.renrarel.bean.PersonInfo;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * "免费送礼" in the invitation: sends the candidates' gift free of charge to the chosen person and
 * accepts them; the other person of a two-person invitation is declined.
 */
public class FreeGiftClickListener implements View.OnClickListener {

    public final Match2DlgBuilder builder;
    public final PersonInfo person1;
    public final PersonInfo person2;

    public FreeGiftClickListener(Match2DlgBuilder builder, PersonInfo person1, PersonInfo person2) {
        this.builder = builder;
        this.person1 = person1;
        this.person2 = person2;
    }

    @Override
    public void onClick(View v) {
        final PersonInfo chosen = builder.selectedPerson;
        if (chosen == null || GiftPanelState.coupleBean == null) return;
        builder.dialog.dismiss();
        PersonInfo other = chosen == person1 ? person2 : person1;
        if (other != null) GiftPanelState.sendInvite(0, other.getUid());
        NetworkMgr.getRequest().sendGift(chosen.getUid(), GiftPanelState.coupleBean.getGiftId(), 1, "free")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new RespObserver.onResult() {
                    @Override
                    public void onSuccess(EzdxResp resp) {
                        if (resp.getCode() == 0) ToastUtil.showToast(builder.context, "礼物已送出");
                        // the gift is free only while the person is a candidate, so accept after it
                        GiftPanelState.sendInvite(1, chosen.getUid());
                    }

                    @Override
                    public void onError(Throwable e) {
                        GiftPanelState.sendInvite(1, chosen.getUid());
                    }
                }));
    }
}

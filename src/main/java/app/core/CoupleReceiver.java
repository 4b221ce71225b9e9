/*
 * Handles "coupleType" intents while dialogs are allowed. It parses a CoupleBean from "keyValue"
 * and publishes it, the current activity and the matching gift's image and animation URLs through
 * GiftPanelState's static fields. It then asks UserPresenter for the matched users' profiles.
 * Screens whose pageName is "ChatAct" are skipped, and the holder must be a BaseActivity.
 */
package app.core;

import android.content.Intent;

import app.chat.listener.MatchPersonHandler;
import app.chat.listener.MatchResultHandler;
import app.presenter.UserPresenter;

import base.BaseActivity;
import base.JsonUtils;

import cn.renrarel.bean.CoupleBean;
import cn.renrarel.bean.GiftInfo;
import cn.renrarel.ui.widget.GiftPanelState;

import java.util.ArrayList;
import java.util.List;

public class CoupleReceiver implements  io.reactivex.functions.Consumer{

    public final BroadcastHelper.CoupleTarget coupleHolder;

    public CoupleReceiver(BroadcastHelper.CoupleTarget coupleHolder) {
        this.coupleHolder = coupleHolder;
    }

    @Override
    public void accept(Object o) throws Exception {
        Intent intent = (Intent) o;
        BaseActivity activity = (BaseActivity) coupleHolder;
        if (intent.getAction().equals("coupleType")
                && (SpUtils.get("isAllowDialog") == null || (Boolean) SpUtils.get("isAllowDialog"))) {
            CoupleBean bean = (CoupleBean) JsonUtils.fromJson(intent.getStringExtra("keyValue"), CoupleBean.class);
            if (!activity.pageName.equals("ChatAct") && bean != null && bean.getCoupleList() != null) {
                GiftPanelState.coupleBean = bean;
                GiftPanelState.currentActivity = activity;
                if (bean.getCoupleList() != null && bean.getCoupleList().size() > 0) {
                    if (SpUtils.get("giftInfo") != null) {
                        List<GiftInfo.InfoListBean> infoList = ((GiftInfo) SpUtils.get("giftInfo")).getInfoList();
                        // The loop does not stop at a match, so the last entry with the gift id
                        // wins; if none matches, GiftPanelState keeps the URLs from an earlier
                        // broadcast.
                        for (int i = 0; i < infoList.size(); i++) {
                            int id = infoList.get(i).getId();
                            if (GiftPanelState.coupleBean.getGiftId() == id) {
                                GiftPanelState.giftImgUrl = infoList.get(i).getImgUrl();
                                GiftPanelState.giftSvgaUrl = infoList.get(i).getSvgaUrl();
                            }
                        }
                    }
                    // A single partner is loaded through MatchPersonHandler. Otherwise the first
                    // two partner uids are loaded together through MatchResultHandler, and any
                    // further entries are never requested.
                    if (bean.getCoupleList().size() == 1) {
                        int coupleUid = ((CoupleBean.CoupleListBean) GiftPanelState.coupleBean.getCoupleList().get(0))
                                .getCoupleUid();
                        new UserPresenter(new MatchPersonHandler()).loadOtherUserInfo(coupleUid);
                    } else {
                        ArrayList<Integer> list = new ArrayList<>();
                        list.add(Integer.valueOf(((CoupleBean.CoupleListBean) GiftPanelState.coupleBean.getCoupleList()
                                .get(0)).getCoupleUid()));
                        list.add(Integer.valueOf(((CoupleBean.CoupleListBean) GiftPanelState.coupleBean.getCoupleList()
                                .get(1)).getCoupleUid()));
                        new UserPresenter(new MatchResultHandler()).loadUserListInfo(list);
                    }
                }
            }
        }
    }
}

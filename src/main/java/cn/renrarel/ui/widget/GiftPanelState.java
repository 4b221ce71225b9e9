/*
 * Holds the match invitation in static fields shared across screens, and shows and answers it.
 * Because these fields outlive any one screen, currentActivity is checked for null and for
 * finishing before each use. showPerson builds the one-person dialog and closes any invitation
 * dialog still up, so only the new one remains. sendInvite posts an accept or a decline and only
 * speaks up on failure.
 */
package cn.renrarel.ui.widget;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import base.BaseActivity;

import cn.renrarel.R;
import cn.renrarel.bean.CoupleBean;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * State of the match invitation ("coupleType"): the candidates and their gift as CoupleReceiver
 * stored them, the screen that shows the dialogs, and the dialogs themselves.
 */
public class GiftPanelState {

    public static CoupleBean coupleBean;
    public static BaseActivity currentActivity;
    public static String giftImgUrl;
    public static String giftSvgaUrl;
    /** The single-person invitation. */
    public static AlertDialog matchDialog;
    /** The two-person invitation. */
    public static AlertDialog giftDialog;
    public static final Hint hintView = new Hint();

    /** The matchmaker's words in both invitations. */
    public static class Hint {
        public String getHint() {
            // Returns an empty string when no screen is set, so the dialog can still be filled.
            return currentActivity == null ? "" : currentActivity.getString(R.string.match_couple_hint);
        }
    }

    /** The invitation for one matched person: send the free gift, or close (declines). */
    public static void showPerson(PersonInfo person) {
        // The static screen may be null or closing; in that case the call returns without building
        // or showing anything.
        if (currentActivity == null || currentActivity.isFinishing()) return;
        Match2DlgBuilder dlgBuilder = new Match2DlgBuilder(currentActivity);
        dlgBuilder.fill(person, null, hintView.getHint(), giftImgUrl);
        // With a single person, the second slot is hidden and the first is preselected, so the
        // positive button is enabled from the start.
        dlgBuilder.person2View.setVisibility(View.GONE);
        dlgBuilder.person1View.setSelected(true);
        dlgBuilder.selectedPerson = person;
        dlgBuilder.posBtn.setEnabled(true);
        // Both invitation dialogs are closed first, so at most one is up, and the new one is kept
        // in matchDialog.
        if (matchDialog != null) matchDialog.dismiss();
        if (giftDialog != null) giftDialog.dismiss();
        // show() returns the dialog, which is stored both in the builder, where
        // FreeGiftClickListener dismisses it, and in matchDialog.
        matchDialog = dlgBuilder.dialog = dlgBuilder.dialogBuilder.show();
        dlgBuilder.posBtn.setText("免费送礼");
        // With person2 null, the listener finds no other person, so nobody is declined when the
        // gift is sent.
        dlgBuilder.posBtn.setOnClickListener(new FreeGiftClickListener(dlgBuilder, person, null));
        dlgBuilder.negBtn.setText("关闭");
        dlgBuilder.negBtn.setOnClickListener(new app.chat.listener.SingleInviteClickListener(person));
    }

    /** Answers the invitation for uid: 1 accepts, 0 declines (PUT couple). */
    public static void sendInvite(int accept, int uid) {
        // Exactly one of the two lists holds the uid: accept 1 gives ("42", ""), and any other
        // value, 0 included, gives ("", "42").
        String acceptedUids = accept == 1 ? String.valueOf(uid) : "";
        String rejectedUids = accept == 1 ? "" : String.valueOf(uid);
        NetworkMgr.getRequest().setCouple(acceptedUids, rejectedUids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new RespObserver.onResult() {
                    @Override
                    public void onSuccess(EzdxResp resp) {
                        // A nonzero code and a transport error show the same toast, and success is
                        // silent.
                        if (resp.getCode() != 0 && currentActivity != null && !currentActivity.isFinishing()) {
                            Toast.makeText(currentActivity, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (currentActivity != null && !currentActivity.isFinishing()) {
                            Toast.makeText(currentActivity, "操作失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }
}

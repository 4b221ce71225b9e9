/*
 * Close button of the two-person match dialog. It dismisses GiftPanelState.giftDialog, where
 * MatchResultHandler keeps that dialog, then sends an invite with 0 to the first person and then
 * to the second.
 */
package app.chat.listener;

import android.view.View;

import cn.renrarel.bean.PersonInfo;
import cn.renrarel.ui.widget.GiftPanelState;

public class MatchInviteClickListener implements View.OnClickListener {

    public final PersonInfo first;
    public final PersonInfo second;

    @Override
    public void onClick(View v) {
        GiftPanelState.giftDialog.dismiss();
        GiftPanelState.sendInvite(0, first.getUid());
        GiftPanelState.sendInvite(0, second.getUid());
    }

    public MatchInviteClickListener(PersonInfo first, PersonInfo second) {
        this.first = first;
        this.second = second;
    }
}

/*
 * Dismisses GiftPanelState.matchDialog and sends an invite with 0 to this one person;
 * MatchInviteClickListener is the two-person form.
 */
package app.chat.listener;

import android.view.View;

import cn.renrarel.bean.PersonInfo;
import cn.renrarel.ui.widget.GiftPanelState;

public class SingleInviteClickListener implements View.OnClickListener {

    public final PersonInfo person;

    @Override
    public void onClick(View v) {
        GiftPanelState.matchDialog.dismiss();
        GiftPanelState.sendInvite(0, person.getUid());
    }

    public SingleInviteClickListener(PersonInfo person) {
        this.person = person;
    }
}

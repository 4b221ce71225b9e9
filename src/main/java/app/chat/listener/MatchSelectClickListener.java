/*
 * Handles clicks in the two-person match dialog by mode: 0 and 1 just dismiss it, 2 picks the
 * first person and any other mode picks the second. A pick marks that card selected and the other
 * one not, enables and selects the positive button, and sets selectedPerson, so only one person is
 * selected at a time.
 */
package app.chat.listener;

import android.view.View;

import cn.renrarel.ui.widget.Match2DlgBuilder;

public final class MatchSelectClickListener implements View.OnClickListener {


    public final Match2DlgBuilder builder;
    public final int mode;


    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                builder.dialog.dismiss();
                return;
            case 1:
                builder.dialog.dismiss();
                return;
            case 2:
                Match2DlgBuilder dlg = this.builder;
                dlg.person1View.setSelected(true);
                dlg.person2View.setSelected(false);
                dlg.posBtn.setEnabled(true);
                dlg.posBtn.setSelected(true);
                dlg.selectedPerson = dlg.person1;
                return;
            default:
                dlg = this.builder;
                dlg.person1View.setSelected(false);
                dlg.person2View.setSelected(true);
                dlg.posBtn.setEnabled(true);
                dlg.posBtn.setSelected(true);
                dlg.selectedPerson = dlg.person2;
        }
    }


    public MatchSelectClickListener(Match2DlgBuilder dialogBuilder, int mode) {
        this.mode = mode;
        this.builder = dialogBuilder;
    }
}

/*
 * Login screen click listener that closes the AlertDialog given at construction each time the
 * bound view is clicked.
 */
package app.login.ui;

import android.app.AlertDialog;
import android.view.View;

import cn.renrarel.ui.login.LoginAct;

public class DialogDismissListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public DialogDismissListener(LoginAct activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

/*
 * Click handler that closes the dialog held by a ContactActionDlgBuilder; every kind, including 0,
 * dismisses the same dialog, so kind does not change the result.
 */
package app.chat.listener;

import android.view.View;

import cn.renrarel.ui.widget.ContactActionDlgBuilder;

public final class DialogDismissListener implements View.OnClickListener {
    public final int kind;
    public final ContactActionDlgBuilder dialogBuilder;

    public DialogDismissListener(ContactActionDlgBuilder dialogBuilder, int kind) {
        this.kind = kind;
        this.dialogBuilder = dialogBuilder;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                dialogBuilder.dialog.dismiss();
                break;
            default:
                dialogBuilder.dialog.dismiss();
        }
    }
}

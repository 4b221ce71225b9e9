/*
 * Builds and shows a person's contact card when onEmpty is called. The given view becomes the
 * card's content, the person is bound, 关闭 closes the card and 个人空间 goes through ViewClickListener.
 * The shown dialog is stored in DialogHolder.contactDialog, which GiftShowHandler dismisses before
 * it shows a new gift box.
 */
package app.chat.listener;

import app.ui.listeners.ViewClickListener;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import cn.renrarel.bean.PersonInfo;
import cn.renrarel.ui.widget.ActionCallbacks;
import cn.renrarel.ui.widget.ContactActionDlgBuilder;
import cn.renrarel.ui.widget.DialogHolder;

import route.RouteBuilder;
import router.Router;

public final class ContactDialogShower implements ActionCallbacks.ActionCallback {

    public final Context context;
    public final View contentView;
    public final PersonInfo person;

    /** The gift's animation has ended: the sender's card shows. */
    @Override
    public final void onEmpty() {
        Context ctx = context;
        View view = contentView;
        PersonInfo person = this.person;

        ContactActionDlgBuilder dlg = new ContactActionDlgBuilder(ctx);
        // Cleared first so the given view is the only content; the view must have no parent yet,
        // or addView throws.
        dlg.contentContainer.removeAllViews();
        dlg.contentContainer.addView(view);
        dlg.bindPerson(person);
        dlg.setNegativeButton("关闭", null);

        // 个人空间点击事件 (the role of ViewClickListener kind 9, out of the build): the sender's
        // space opens and the card closes
        View.OnClickListener positiveListener = new ViewClickListener(person);
        dlg.setPositiveButton("个人空间", positiveListener);

        // 显示弹框
        AlertDialog alertDialog = dlg.show();
        DialogHolder.contactDialog = alertDialog;
    }


    public ContactDialogShower(Context ctx, View view, PersonInfo person) {
        this.context = ctx;
        this.contentView = view;
        this.person = person;
    }
}

/*
 * Confirm-button handler for the report dialog, used from either a chat screen (kind 0) or a
 * person screen (kind 1). Both kinds read the reason typed into the input field. An empty reason
 * shows a toast on the owning activity and sends nothing; otherwise ReportPresenter reports the
 * contact's or person's uid with that reason.
 */
package app.ui.helpers;

import android.content.Context;
import android.content.DialogInterface;

import callback.BlockResultListener;

import cn.renrarel.ui.contact.ChatAct;
import cn.renrarel.ui.match.PersonAct;

import com.google.android.material.textfield.TextInputEditText;

import app.core.StringUtil;
import app.core.ToastUtil;

import java.util.Objects;

import listeners.PersonResultCallback;

import presenter.ReportPresenter;

public final class ReportDialogListener
   implements DialogInterface.OnClickListener {
   public final int kind;
   public final Object target;
   public final TextInputEditText input;

   public ReportDialogListener(ChatAct chatAct, TextInputEditText input) {
      this.kind = 0;
      this.target = chatAct;
      this.input = input;
   }

   public ReportDialogListener(PersonAct personAct, TextInputEditText input) {
      this.kind = 1;
      this.target = personAct;
      this.input = input;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      String reason;
      StringBuilder builder;
      Object owner;
      switch (this.kind) {
         case 0:
            owner = target;
            which = ChatAct.LOCK_NONE;
            Objects.requireNonNull(owner);
            // Appending to an empty builder turns the Editable into a plain String before the
            // emptiness check.
            builder = new StringBuilder();
            builder.append("");
            builder.append(input.getText());
            reason = builder.toString();
            if (StringUtil.isEmpty(reason)) {
               // The owner is cast to Context for the toast, so the chat screen passed in must be
               // a Context.
               ToastUtil.showToast((Context) owner, "请输入举报原因");
            } else {
               // Success is reported through ReportCallback, which shows its toast on the chat
               // screen.
               new ReportPresenter((BlockResultListener) new ReportCallback((ChatAct) owner, 1)).reportContact(
                  ((ChatAct) owner).contactUid, reason);
            }
            break;
         default:
            owner = target;
            which = PersonAct.DEFAULT_VALUE;
            Objects.requireNonNull(owner);
            builder = new StringBuilder();
            builder.append("");
            builder.append(input.getText());
            reason = builder.toString();
            if (StringUtil.isEmpty(reason)) {
               ToastUtil.showToast((Context) owner, "请输入举报原因");
            } else {
               // Person reports use the person's uid and a PersonResultCallback with kind 2.
               new ReportPresenter((BlockResultListener) new PersonResultCallback((PersonAct) owner, 2)).reportContact(
                  ((PersonAct) owner).uid, reason);
            }
            break;
      }

   }
}

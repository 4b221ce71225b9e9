package app.ui.helpers;

import android.content.Context;
import android.content.DialogInterface;

import callback.BlockResultListener;

import cn.renrarel.ui.match.PersonAct;

import com.google.android.material.textfield.TextInputEditText;

import app.core.StringUtil;
import app.core.ToastUtil;

import java.util.Objects;

import listeners.PersonResultCallback;

import presenter.ReportPresenter;

/**
 * Kind 1 reports from a PersonAct (a chat reports through ChatReportDialogListener). The
 * constructor used picks the kind.
 */
public final class ReportDialogListener
   implements DialogInterface.OnClickListener {
   public final int kind;
   public final Object target;
   public final TextInputEditText input;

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
         default:
            owner = target;
            which = PersonAct.DEFAULT_VALUE;
            Objects.requireNonNull(owner);
            builder = new StringBuilder();
            builder.append("");
            builder.append(input.getText());
            reason = builder.toString();
            // Same check as the chat branch, applied to the person screen.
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

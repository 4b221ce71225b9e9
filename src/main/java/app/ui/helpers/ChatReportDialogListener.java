package app.ui.helpers;

import android.content.DialogInterface;

import callback.BlockResultListener;

import cn.renrarel.ui.contact.ChatAct;

import com.google.android.material.textfield.TextInputEditText;

import app.core.StringUtil;
import app.core.ToastUtil;

import presenter.ReportPresenter;

/**
 * The report dialog of a chat (the chat kind of ReportDialogListener): sends the typed reason.
 */
public final class ChatReportDialogListener implements DialogInterface.OnClickListener {
   public final ChatAct chatAct;
   public final TextInputEditText input;

   public ChatReportDialogListener(ChatAct chatAct, TextInputEditText input) {
      this.chatAct = chatAct;
      this.input = input;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      String reason = "" + input.getText();
      // Empty input shows a toast and sends no report.
      if (StringUtil.isEmpty(reason)) {
         ToastUtil.showToast(chatAct, "请输入举报原因");
      } else {
         // Chat reports use the contact uid from the ChatAct.
         new ReportPresenter((BlockResultListener) new ReportCallback(chatAct, 1)).reportContact(
            chatAct.contactUid, reason);
      }
   }
}

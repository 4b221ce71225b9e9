/*
 * Dialog button handler for a chat screen whose kind, set at construction, picks the action. Kind
 * 0 deletes the messages exchanged with the screen's contact, and any other kind blocks that
 * contact, with ReportCallback showing the success toast.
 */
package app.ui.helpers;

import android.content.DialogInterface;

import callback.ReportResultListener;

import cn.renrarel.ui.contact.ChatAct;

import java.util.Objects;

import presenter.ReportPresenter;

public final class ChatActionListener implements DialogInterface.OnClickListener {
   public final int kind;
   public final ChatAct chatAct;

   @Override
   public void onClick(DialogInterface dialog, int which) {
      switch (this.kind) {
         case 0:
            ChatAct deleteTarget = chatAct;
            deleteTarget.chatPresenter.deleteMsg2(deleteTarget.contactUid);
            break;
         default:
            ChatAct blockTarget = chatAct;
            int lockNone = ChatAct.LOCK_NONE;
            Objects.requireNonNull(blockTarget);

            // ReportCallback implements both result listeners, so this cast holds even though the
            // request made is a block.
            new ReportPresenter((ReportResultListener) new ReportCallback(blockTarget, 0)).blockContact(blockTarget.contactUid, true);
            break;
      }
   }

   public ChatActionListener(ChatAct chatAct, int kind) {
      this.kind = kind;
      this.chatAct = chatAct;
   }
}

/*
 * Result listener for block and report requests started from a chat screen, showing a success
 * toast on that activity for each. ChatActionListener uses it for blocking and
 * ReportDialogListener uses it for reporting.
 */
package app.ui.helpers;

import callback.BlockResultListener;
import callback.ReportResultListener;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.ui.contact.ChatAct;

import app.core.ToastUtil;

import java.util.Objects;

public final class ReportCallback implements ReportResultListener, BlockResultListener {
   public final ChatAct chatAct;

   @Override
   public void onBlockSuccess(EzdxResp resp) {
      ChatAct activity = chatAct;
      int lockNone = ChatAct.LOCK_NONE;
      Objects.requireNonNull(activity);

      ToastUtil.showToast(activity, "拉黑成功");
   }

   @Override
   public void onReportSuccess(EzdxResp resp) {
      ChatAct activity = chatAct;
      int lockNone = ChatAct.LOCK_NONE;
      Objects.requireNonNull(activity);

      ToastUtil.showToast(activity, "举报成功");
   }

   public ReportCallback(ChatAct chatAct, int kind) {
      this.chatAct = chatAct;
   }
}

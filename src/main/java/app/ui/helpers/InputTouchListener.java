package app.ui.helpers;

import android.view.MotionEvent;
import android.view.View;

import cn.renrarel.ui.contact.ChatAct;

public final class InputTouchListener implements View.OnTouchListener {
   public final ChatAct chatAct;

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      // Closes the panels and the keyboard (state 1) on every touch event, including moves.
      chatAct.inputView.setPanelState(1);
      // Returning false leaves the touch unconsumed, so the view still handles it normally.
      return false;
   }

   public InputTouchListener(ChatAct chatAct) {
      this.chatAct = chatAct;
   }
}

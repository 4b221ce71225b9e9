/*
 * Stateless ActionCallback singleton, shared through INSTANCE, whose onEmpty has no effect.
 */
package app.ui.helpers;

import cn.renrarel.ui.contact.ChatAct;
import cn.renrarel.ui.widget.ActionCallbacks;

public final class EmptyCallback
   implements ActionCallbacks.ActionCallback {
   public static final EmptyCallback INSTANCE = new EmptyCallback();

   @Override
   public final void onEmpty() {
      int lockNone = ChatAct.LOCK_NONE;
   }
}

/*
 * Dialog button handler that closes the dialog it belongs to and takes no other action.
 */
package app.ui.helpers;

import android.content.DialogInterface;

public class CancelListener
   implements DialogInterface.OnClickListener {
   public CancelListener(ContactAdapter adapter) {
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}

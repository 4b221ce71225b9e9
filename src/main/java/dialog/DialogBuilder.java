/*
 * A plain AlertDialog.Builder: its constructor only passes the context on.
 */
package dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** The app's confirmation dialogs. */
public class DialogBuilder extends AlertDialog.Builder {

    public DialogBuilder(Context context) {
        super(context);
    }
}

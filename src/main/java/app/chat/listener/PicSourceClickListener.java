/*
 * Click handler for the avatar sheet's buttons: mode 0 chooses the camera (pickMode 1), and any
 * other mode chooses the album (pickMode 2). Both dismiss the sheet and call
 * checkPermissionAndPick.
 */
package app.chat.listener;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class PicSourceClickListener implements View.OnClickListener {

    public final BottomSheetDialog dialog;
    public final AvatarPicker picker;
    public final int mode;

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                AvatarPicker avatarPicker = this.picker;
                BottomSheetDialog sheet = this.dialog;
                sheet.dismiss();
                // pickMode is static and is read by checkPermissionAndPick, so it must be set
                // before that call.
                AvatarPicker.pickMode = 1;
                avatarPicker.checkPermissionAndPick();
                return;
            default:
                avatarPicker = this.picker;
                sheet = this.dialog;
                AvatarPicker.pickMode = 2;
                sheet.dismiss();
                avatarPicker.checkPermissionAndPick();
                return;
        }
    }

    public PicSourceClickListener(AvatarPicker picker, BottomSheetDialog dialog, int mode) {
        this.mode = mode;
        this.picker = picker;
        this.dialog = dialog;
    }
}

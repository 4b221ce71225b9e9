package app.ui.listeners;

import android.view.View;
import android.widget.Toast;

import app.chat.listener.AvatarPicker;

import cn.renrarel.ui.discover.MomentPostAct;

/** The post screen's add-picture cell (moved here from ViewClickListener type 4). */
public final class AddPicClickListener implements View.OnClickListener {
    public final MomentPostAct target;

    public AddPicClickListener(MomentPostAct momentPostAct) {
        this.target = momentPostAct;
    }

    @Override
    public final void onClick(View view) {
        MomentPostAct momentPostAct = target;
        // The post allows at most 9 photos, and the toast fires once 9 are already picked.
        if (momentPostAct.picPaths.size() >= 9) {
            Toast.makeText(momentPostAct, "最多上传9张照片", 0).show();
            return;
        }
        momentPostAct.picHelper = new AvatarPicker(momentPostAct);
        momentPostAct.picHelper.fileName = "discoverpic.jpg";
        // The picker may only offer the remaining slots. For example, with 6 photos picked
        // it allows 3.
        momentPostAct.picHelper.maxSelection = 9 - momentPostAct.picPaths.size();
        momentPostAct.picHelper.showAvatarDialog("上传照片", "", false);
    }
}

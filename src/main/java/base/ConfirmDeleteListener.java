package base;

import android.content.DialogInterface;
import android.content.Intent;

import cn.renrarel.ui.discover.MomentPostReviewPic;

/**
 * The picture preview's delete confirmation: closes the preview with result 1 and the picture's
 * index under "picId", which the post screen takes out of its list.
 */
public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final MomentPostReviewPic activity;

    public ConfirmDeleteListener(MomentPostReviewPic activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent data = new Intent();
        data.putExtra("picId", activity.picId);
        activity.setResult(1, data);
        activity.finish();
    }
}

package app.ui.helpers;

import android.view.View;
import android.widget.AdapterView;

import cn.renrarel.ui.discover.MomentPostAct;

import route.RouteBuilder;
import router.Router;

/** 点击待发表动态的照片显示大图 (moved here from ItemClickListener2 kind 2). */
public final class PostPicClickListener implements AdapterView.OnItemClickListener {
    public final MomentPostAct target;

    public PostPicClickListener(final MomentPostAct a) {
        this.target = a;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        final MomentPostAct act = target;
        String url = act.picAdapter.getItem(pos);
        if (url != null) {
            final RouteBuilder rb = Router.getInstance().build("/ezdx/MomentPostReviewPicAct");
            // picId carries the grid position so a delete result can find the photo. The
            // request code 2 must match the caller's onActivityResult.
            rb.extras.putInt("picId", pos);
            rb.extras.putString("picUrl", url);
            rb.extras.putBoolean("showDelete", true);
            rb.navigateForResult(act, 2);
        }
    }
}

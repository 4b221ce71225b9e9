package listener;

import android.content.Intent;
import android.view.View;

import cn.renrarel.ui.contact.FollowAct;
import cn.renrarel.ui.me.MeFragment;

/**
 * Opens FollowAct from the fragment. The result comes back to the fragment under request code 654.
 */
public class FollowClickListener implements View.OnClickListener {

    public final MeFragment fragment;

    public FollowClickListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // 跳转到关注页面
        Intent intent = new Intent(fragment.context, FollowAct.class);
        fragment.startActivityForResult(intent, 654);
    }
}

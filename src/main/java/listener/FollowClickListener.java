package listener;

import android.content.Intent;
import android.view.View;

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
        // FollowAct has no route; it is named so the tab does not compile-depend on it
        Intent intent = new Intent().setClassName(fragment.activity, "cn.renrarel.ui.contact.FollowAct");
        fragment.startActivityForResult(intent, 654);
    }
}

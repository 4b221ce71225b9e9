package app.ui.helpers;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import cn.renrarel.ui.contact.ContactFragment;
import cn.renrarel.ui.match.Rl_MatchFragment;
import cn.renrarel.ui.me.MeFragment;




/** 按 kind 分发的 Runnable（UI 线程动作）：设置各页面状态栏高度。注册步骤在 RegisterStepRunnable，DiscoverFragment 在 DiscoverStatusBarRunnable。 */
public final class UiActionRunnable implements Runnable {
    /**
     * Selects the branch in run(): 0 ContactFragment, 3 Rl_MatchFragment, and
     * any other value MeFragment. Only the constructors set it.
     */
    public final int kind;
    public final Object target;
    /**
     * The status bar height given to the layout params.
     */
    public final int value;

    public UiActionRunnable(final ContactFragment f, final int height) { this.kind = 0; this.target = f; this.value = height; }

    public UiActionRunnable(final Rl_MatchFragment f, final int height) { this.kind = 3; this.target = f; this.value = height; }

    public UiActionRunnable(final MeFragment f, final int height) { this.kind = 4; this.target = f; this.value = height; }

    @Override
    public final void run() {
        switch (kind) {
        case 0: { // ContactFragment 状态栏高度
            final ContactFragment f = (ContactFragment) target;
            final int height = value;
            // The status bar's params must be LinearLayoutCompat.LayoutParams here, or the cast
            // throws. Kinds 3 and 4 cast to LinearLayout.LayoutParams instead.
            final ViewGroup.MarginLayoutParams lp = (LinearLayoutCompat.LayoutParams) f.statusBar.getLayoutParams();
            lp.height = height;
            // Setting the params again makes the view lay out with the new height. Changing lp
            // alone does not request a layout.
            f.statusBar.setLayoutParams(lp);
            break;
        }
        case 3: { // Rl_MatchFragment 状态栏高度
            final Rl_MatchFragment f = (Rl_MatchFragment) target;
            final int height = value;
            final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) f.statusBar.getLayoutParams();
            lp.height = height;
            f.statusBar.setLayoutParams(lp);
            break;
        }
        // This branch covers kind 4 and any value not matched above.
        default: { // MeFragment 状态栏高度
            final MeFragment f = (MeFragment) target;
            final int height = value;
            final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) f.statusBar.getLayoutParams();
            lp.height = height;
            f.statusBar.setLayoutParams(lp);
        }
        }
    }
}

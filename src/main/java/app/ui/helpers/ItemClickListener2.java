/*
 * Item click handler whose kind, set by the constructor, picks the screen. In FollowAct it opens
 * the tapped user's personal space from either the love-me list or the my-love list. In
 * MomentPostAct it opens the tapped photo in a review screen with deletion shown.
 */
package app.ui.helpers;

import android.view.View;
import android.widget.AdapterView;

import app.core.CommonUtils;
import cn.renrarel.bean.FollowBean;
import cn.renrarel.bean.LoveMeBean;
import cn.renrarel.ui.contact.FollowAct;
import cn.renrarel.ui.discover.MomentPostAct;

import router.Router;
import route.RouteBuilder;

/** 按 kind 分发的 AdapterView.OnItemClickListener。 */
public final class ItemClickListener2 implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object target;

    /**
     * Kind 0 reads loveMeAdapter.loveMeList and kind 1 reads myLoveAdapter.myLoveList, each
     * indexed by the clicked position.
     */
    public ItemClickListener2(final FollowAct a, final int which) { this.kind = which; this.target = a; /* which=0 love-me, 1 my-love */ }

    public ItemClickListener2(final MomentPostAct a) { this.kind = 2; this.target = a; }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        switch (kind) {
        case 0: { // 点击喜欢我的用户跳转其空间
            final FollowAct act = (FollowAct) target;
            // Clicks that CommonUtils.isFastClick reports as too quick are dropped, so a quick
            // double tap opens the space only once.
            if (!CommonUtils.isFastClick()) {
                LoveMeBean follow = act.loveMeAdapter.loveMeList.get(pos);
                if (follow != null) {
                    final RouteBuilder rb = Router.getInstance().build("/ezdx/PersonSpaceAct");
                    // Love-me entries hold the uid inside getPersonInfo, while my-love entries
                    // expose getUid directly.
                    rb.extras.putInt("uid", follow.getPersonInfo().getUid());
                    rb.navigate();
                }
            }
            break;
        }
        case 1: { // 点击我喜欢的用户跳转其空间
            final FollowAct act = (FollowAct) target;
            if (!CommonUtils.isFastClick()) {
                FollowBean.MyLoveBean follow = act.myLoveAdapter.myLoveList.get(pos);
                if (follow != null) {
                    final RouteBuilder rb = Router.getInstance().build("/ezdx/PersonSpaceAct");
                    rb.extras.putInt("uid", follow.getUid());
                    rb.navigate();
                }
            }
            break;
        }
        default: { // MomentPostAct — 点击待发表动态的照片显示大图
            final MomentPostAct act = (MomentPostAct) target;
            // Photo clicks do not go through the fast-click check, and a null url opens nothing.
            String url = act.picAdapter.getItem(pos);
            if (url != null) {
                final RouteBuilder rb = Router.getInstance().build("/ezdx/MomentPostReviewPicAct");
                rb.extras.putInt("picId", pos);
                rb.extras.putString("picUrl", url);
                rb.extras.putBoolean("showDelete", true);
                // The position is sent as picId along with the url and showDelete true, and the
                // screen is opened for a result with request code 2.
                rb.navigateForResult(act, 2);
            }
        }
        }
    }
}

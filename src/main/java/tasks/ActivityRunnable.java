package tasks;

import android.view.View;

import app.core.StringUtil;

import cn.renrarel.BaseApplication;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.ui.SplashAct;
import cn.renrarel.ui.club.SearchResultAct;
import cn.renrarel.ui.contact.ContactFragment;
import cn.renrarel.ui.contact.FollowAct;
import cn.renrarel.ui.login.RegisterAct;
import cn.renrarel.ui.match.PersonAct;
import cn.renrarel.ui.match.Rl_MatchFragment;

import router.Router;

/**
 * A screen's delayed step, posted after a request or a view change. The constructor fixes the kind
 * and the screen that run() casts target back to.
 */
public class ActivityRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ActivityRunnable(SplashAct activity) { this.kind = 0; this.target = activity; }

    public ActivityRunnable(ContactFragment fragment) { this.kind = 1; this.target = fragment; }

    public ActivityRunnable(Rl_MatchFragment fragment) { this.kind = 2; this.target = fragment; }

    public ActivityRunnable(RegisterAct activity) { this.kind = 3; this.target = activity; }

    public ActivityRunnable(SearchResultAct activity) { this.kind = 4; this.target = activity; }

    public ActivityRunnable(FollowAct activity) { this.kind = 5; this.target = activity; }

    public ActivityRunnable(PersonAct activity) { this.kind = 6; this.target = activity; }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // the splash screen: a stored user goes to the main screen, anyone else to login
                SplashAct activity = (SplashAct) target;
                if (StringUtil.isEmpty(activity.userId)) {
                    Router.getInstance().build("/ezdx/LoginAct").navigate(activity);
                } else {
                    Router.getInstance().build("/ezdx/MainActivity").navigate(activity);
                }
                activity.finish();
                break;
            }
            case 1: {
                // the contact list redraws its rows, so counts read from the message store since
                // the cached list was shown appear
                ContactFragment fragment = (ContactFragment) target;
                if (fragment.adapter != null) fragment.adapter.notifyDataSetChanged();
                break;
            }
            case 2: {
                // the match grid's refresh or load-more indicator ends
                Rl_MatchFragment fragment = (Rl_MatchFragment) target;
                if (fragment.refreshLayout == null) return;
                fragment.refreshLayout.finishRefresh();
                fragment.refreshLayout.finishLoadMore();
                break;
            }
            case 3:
                // the register chat scrolls to its newest line
                ((RegisterAct) target).scrollView.fullScroll(View.FOCUS_DOWN);
                break;
            case 4: {
                // the search results' refresh or load-more indicator ends
                SearchResultAct activity = (SearchResultAct) target;
                activity.refreshLayout.finishRefresh();
                activity.refreshLayout.finishLoadMore();
                break;
            }
            case 5: {
                // the follow lists' refresh or load-more indicator ends
                FollowAct activity = (FollowAct) target;
                activity.refreshLayout.finishRefresh();
                activity.refreshLayout.finishLoadMore();
                break;
            }
            default: {
                // the person space shows the complete-your-info ticker while my own profile has
                // no avatar (none set and none under review)
                PersonAct activity = (PersonAct) target;
                PersonInfo me = BaseApplication.userInfo;
                if (activity.isFinishing() || me == null) return;
                boolean noAvatar = StringUtil.isEmpty(me.getAvatar()) && StringUtil.isEmpty(me.getNewAvatar());
                activity.tickerView.setVisibility(noAvatar ? View.VISIBLE : View.GONE);
            }
        }
    }
}

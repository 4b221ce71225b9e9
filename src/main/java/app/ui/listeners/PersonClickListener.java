/*
 * Handles a click on a today-match entry: with openProfile set it routes to the person-space
 * screen with the person's uid, and otherwise it shows the VIP dialog using the adapter's context.
 */
package app.ui.listeners;

import android.view.View;

import cn.renrarel.bean.PersonInfo;
import cn.renrarel.ui.club.TodayMatchAdapter;

import java.util.Objects;

import route.RouteBuilder;

import router.Router;

import membership.pay.VipDialogs;

public final class PersonClickListener implements View.OnClickListener {
    public final TodayMatchAdapter adapter;
    public final boolean openProfile;
    public final PersonInfo person;

    public PersonClickListener(TodayMatchAdapter todayMatchAdapter, boolean z, PersonInfo personInfo) {
        adapter = todayMatchAdapter;
        openProfile = z;
        person = personInfo;
    }

    @Override
    public final void onClick(View view) {
        TodayMatchAdapter todayMatchAdapter = adapter;
        boolean z = openProfile;
        PersonInfo personInfo = person;
        // A null adapter throws here even on the profile path, before any navigation starts.
        Objects.requireNonNull(todayMatchAdapter);
        if (z) {
            RouteBuilder route = Router.getInstance().build("/ezdx/PersonSpaceAct");
            // person must be non-null when openProfile is set, because its uid is read without a
            // check.
            int uid = personInfo.getUid();
            route.extras.putInt("uid", uid);
            route.navigate();
            return;
        }
        VipDialogs.showVipDialog(todayMatchAdapter.context);
    }
}

package listeners;

import android.content.DialogInterface;

import route.RouteBuilder;
import router.Router;

/** "了解VIP会员" in a dialog: the membership screen on its VIP page. */
public final class VipInfoListener implements DialogInterface.OnClickListener {

    public static final VipInfoListener INSTANCE = new VipInfoListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RouteBuilder route = Router.getInstance().build("/ezdx/MembershipAct");
        route.extras.putString("type", "vip");
        route.navigate();
    }
}

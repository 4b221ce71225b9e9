/*
 * Opens an editor for a detail-page field through Router and waits for its result: kind 0 opens
 * the location selector seeded with the current cityCode, and any other kind opens the hobby
 * screen seeded with the current interest text.
 */
package listener;

import android.view.View;

import router.Router;

import cn.renrarel.ui.me.MyDetailAct;

import route.RouteBuilder;

public final class ProfileFieldClickListener implements View.OnClickListener {
    public final int kind;
    public final MyDetailAct activity;

    public ProfileFieldClickListener(MyDetailAct activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                RouteBuilder cityRoute = Router.getInstance().build("/ezdx/LocationSelectorAct");
                cityRoute.extras.putInt("code", activity.cityCode);
                // Request code 1 here and 2 in the hobby branch keep the two results apart.
                cityRoute.navigateForResult(this.activity, 1);
                break;
            default:
                RouteBuilder hobbyRoute = Router.getInstance().build("/ezdx/HobbyAct");
                hobbyRoute.extras.putString("hobby", activity.interest);
                hobbyRoute.navigateForResult(this.activity, 2);
                break;
        }
    }
}

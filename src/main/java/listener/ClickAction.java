/*
 * Dispatches clicks to one of three screens by path through Router, chosen by the integer kind
 * fixed at construction; the three shared constants cover kinds 0 to 2.
 */
package listener;

import android.view.View;

import router.Router;

import app.core.CommonUtils;

public final class ClickAction implements View.OnClickListener {
    public static final ClickAction MOMENTS = new ClickAction(0);

    public static final ClickAction GIFT = new ClickAction(1);

    public static final ClickAction DETAIL = new ClickAction(2);

    public final int kind;

    public ClickAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 0 and 1 drop a click that CommonUtils.isFastClick reports as too soon, while the
        // default branch, taken for 2 or any other kind, navigates without that check.
        switch (kind) {
            case 0:
                if (CommonUtils.isFastClick()) return;
                Router.getInstance().build("/ezdx/MomentsAct").navigate();
                break;
            case 1:
                if (CommonUtils.isFastClick()) return;
                Router.getInstance().build("/ezdx/MyGiftAct").navigate();
                break;
            default:
                Router.getInstance().build("/ezdx/MyDetailAct").navigate();
                break;
        }
    }
}

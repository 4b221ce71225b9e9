/*
 * Opens the gold screen through Router on click, ignoring clicks that CommonUtils.isFastClick
 * flags as repeated.
 */
package listener;

import android.view.View;

import app.core.CommonUtils;
import router.Router;

import cn.renrarel.ui.me.MeFragment;

public class GoldClickListener implements View.OnClickListener {

    /**
     * The fragment argument is not stored or used.
     */
    public GoldClickListener(MeFragment fragment) {
    }

    @Override
    public void onClick(View view) {
        // 避免重复点击
        if (CommonUtils.isFastClick()) {
            return;
        }
        // 跳转到金币页面
        Router.getInstance().build("/ezdx/GoldAct").navigate();
    }
}

/*
 * Opens the signature screen through Router using the clicked view's context; the activity passed
 * in is ignored.
 */
package listener;

import android.view.View;

import router.Router;

import cn.renrarel.ui.me.MyDetailAct;

public class SignClickListener implements View.OnClickListener {
    public SignClickListener(MyDetailAct act) {

    }

    @Override
    public void onClick(View view) {
        // 跳转到签名页面
        Router.getInstance().build("/ezdx/RegisterSignAct").navigate(view.getContext());
    }
}

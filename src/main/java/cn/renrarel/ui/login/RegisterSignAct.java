/*
 * Lets the user pick a sign from a grid and save it. onCreate builds one SignBean per entry of
 * three parallel resource arrays, preselecting any whose name contains the sign in
 * BaseApplication.userInfo, and hands the list to a SignAdapter on the grid. confirm, wired to the
 * confirm button, passes each selected sign name to UserPresenter.setUserInfo2, caches it locally
 * under "mySign" and notifies BaseApplication.
 */
package cn.renrarel.ui.login;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.bean.SignBean;

import com.google.android.material.appbar.MaterialToolbar;

import app.presenter.UserPresenter;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.login.ui.FinishOnSuccessCallback;
import app.login.ui.SignAdapter;

import app.core.SpUtils;

public class RegisterSignAct extends BaseActivity {

    /**
     * Sign from the user's profile when one is loaded; used only to preselect a grid entry.
     */
    public String currentSign;
    @BindView(R.id.toolbar)
    public MaterialToolbar toolbar;
    @BindView(R.id.gridView)
    public GridView gridView;
    public SignAdapter presenter;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_sign);
        ButterKnife.bind(this, getWindow().getDecorView());
        initToolbar(this.toolbar, true);
        BaseApplication.isRegistering = true;
        PersonInfo personInfo = BaseApplication.userInfo;
        if (personInfo != null) {
            currentSign = personInfo.getSign();
        }

        presenter = new SignAdapter(this);
        // Stays null when BaseApplication.userInfo is null, and then nothing is preselected.
        String sign = currentSign;
        presenter.signs = new ArrayList<>();
        String[] signNames = presenter.activity.getResources().getStringArray(R.array.sign_name);
        String[] signTimes = presenter.activity.getResources().getStringArray(R.array.sign_time);
        TypedArray signImages = presenter.activity.getResources().obtainTypedArray(R.array.sing_res);
        // The arrays are read by the same index, so sign_time and sing_res need at least as many
        // entries as sign_name.
        for (int i = 0; i < signNames.length; i++) {
            SignBean signBean = new SignBean();
            signBean.setSignName(signNames[i]);
            signBean.setSignTime(signTimes[i]);
            signBean.setSelect(false);
            // preselect the sign the user already has
            if (sign != null && signNames[i].contains(sign)) {
                signBean.setSelect(true);
            }
            // Falls back to 0 when the entry holds no resource.
            signBean.setSignImg(signImages.getResourceId(i, 0));
            presenter.signs.add(signBean);
        }
        // Recycled once all ids are read; the TypedArray must not be used after this.
        signImages.recycle();
        gridView.setAdapter(presenter);
    }

    @OnClick
    public void confirm() {
        SignAdapter adapter = presenter;
        // Each selected entry sends its own request; with none selected nothing happens.
        for (int i = 0; i < adapter.signs.size(); i++) {
            if (adapter.signs.get(i).isSelect()) {
                Map map = new HashMap();
                map.put("sign", adapter.signs.get(i).getSignName());
                // The local copy drops every "座"; the request keeps the full name.
                String replace = adapter.signs.get(i).getSignName().replace("座", "");
                SpUtils.put("mySign", replace);
                ((BaseApplication) adapter.activity.getApplicationContext()).onSignChanged();
                // The outcome goes to FinishOnSuccessCallback.
                UserPresenter userPresenter = new UserPresenter(new FinishOnSuccessCallback(adapter));
                userPresenter.setUserInfo2(map);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}

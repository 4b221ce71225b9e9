/*
 * Edits the signed-in user's profile. onCreate copies city, age, height, income, interest and sign
 * from BaseApplication.userInfo into fields, then builds one row or slider per value into group1
 * and group2. The city and hobby rows hand off to ProfileFieldClickListener, and onActivityResult
 * writes the picked value back into its field and row footer. The sign row is refreshed from
 * userInfo in onResume. onSaveBtnClick sends the city, any interest and the three slider values
 * through UserPresenter, and the screen closes on both success and failure; the cached user info
 * is refreshed only on code 0.
 */
package cn.renrarel.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.contract.UpdateInfoCallback;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.bean.City;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.ui.widget.SettingItem;
import cn.renrarel.ui.widget.SettingSliderItem;

import com.google.android.material.appbar.MaterialToolbar;

import app.core.CityUtil;
import app.core.CommonUtils;
import app.core.StringUtil;

import app.presenter.UserPresenter;

import base.BaseActivity;
import base.JsonUtils;

import java.util.HashMap;

import listener.ProfileFieldClickListener;
import listener.SignClickListener;

public class MyDetailAct extends BaseActivity implements UpdateInfoCallback {
    @BindView(R.id.toolbar)
    public MaterialToolbar toolbar;
    @BindView(R.id.save_btn)
    public Button saveBtn;

    @BindView(R.id.group1)
    public LinearLayoutCompat group1;
    @BindView(R.id.group2)
    public LinearLayoutCompat group2;

    /**
     * These rows are built in code in onCreate rather than bound from the layout, so they are null
     * until onCreate has run; onResume and onActivityResult rely on that order.
     */
    public SettingItem cityItem;
    public SettingItem hobbyItem;
    public SettingItem signItem;
    public SettingSliderItem ageSlider;
    public SettingSliderItem heightSlider;
    public SettingSliderItem incomeSlider;

    /**
     * Working copies of the profile, seeded from BaseApplication.userInfo in onCreate. cityCode
     * and interest are replaced by onActivityResult, while age, height and income stay as loaded
     * and serve only as fallbacks in onSaveBtnClick.
     */
    public boolean male;
    public int cityCode;
    public String interest;
    public int age;
    public int height;
    public int income;
    public String sign;
    
    public static final int NONE = 0;

    /**
     * The age and height sliders share this formatter; the income slider gets an
     * IncomeSliderListener, held under the base type.
     */
    public DefaultSliderListener defaultListener = new DefaultSliderListener();
    public DefaultSliderListener incomeListener = new IncomeSliderListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_detail_act);
        ButterKnife.bind(this, getWindow().getDecorView());
        log("MyDetailAct", "onCreate");
        setupToolbar(toolbar, true);

        PersonInfo info = BaseApplication.userInfo;
        male = info.isMale();
        cityCode = info.getCity();
        age = info.getAge();
        height = info.getHeight();
        income = info.getIncome();
        interest = info.getInterest();
        sign = info.getSign();

        cityItem = new SettingItem(this);
        cityItem.setTitle("");
        final String cityName = CityUtil.getCityName(cityCode);
        // no name for the city code: show the province instead
        String footer = StringUtil.isEmpty(cityName) ? CityUtil.getCityName(cityCode/100*100) : cityName;
        cityItem.setFooter(footer);
        cityItem.setOnClickListener(new ProfileFieldClickListener(this, 0));
        group1.addView(cityItem);

        ageSlider = new SettingSliderItem(this);
        ageSlider.setListener(defaultListener);
        SettingSliderItem.Params ageParams = new SettingSliderItem.Params();
        ageParams.title = "";
        // Age runs from 18 to 60 in steps of 1; value is the stored age, and fallbackValue is
        // passed to the slider alongside it.
        ageParams.valueFrom = 18;
        ageParams.valueTo = 60;
        ageParams.fallbackValue = 20;
        ageParams.stepSize = 1;
        ageParams.value = age;
        ageParams.unit = "";
        ageSlider.setParams(ageParams);
        group1.addView(ageSlider);

        heightSlider = new SettingSliderItem(this);
        heightSlider.setListener(defaultListener);
        SettingSliderItem.Params heightParams = new SettingSliderItem.Params();
        heightParams.title = "";
        heightParams.valueFrom = 150;
        heightParams.valueTo = 200;
        // The fallback height depends on the stored gender: 180 for male and 170 otherwise, inside
        // a 150 to 200 range.
        heightParams.fallbackValue = male ? 180 : 170;
        heightParams.stepSize = 1;
        heightParams.value = height;
        heightParams.unit = "";
        heightSlider.setParams(heightParams);
        group1.addView(heightSlider);

        signItem = new SettingItem(this);
        signItem.setTitle("");
        signItem.setFooter(sign + "");
        signItem.setOnClickListener(new SignClickListener(this));
        group1.addView(signItem);

        incomeSlider = new SettingSliderItem(this);
        incomeSlider.setListener(incomeListener);
        SettingSliderItem.Params incomeParams = new SettingSliderItem.Params();
        incomeParams.title = "";
        // Income moves in steps of 5000 between 5000 and 50000, so the slider has ten positions:
        // 5000, 10000, and so on up to 50000.
        incomeParams.valueFrom = 5000;
        incomeParams.valueTo = 50000;
        incomeParams.fallbackValue = 10000;
        incomeParams.stepSize = 5000;
        incomeParams.value = income;
        incomeParams.unit = "";
        incomeSlider.setParams(incomeParams);
        group1.addView(incomeSlider);

        hobbyItem = new SettingItem(this);
        hobbyItem.setTitle("");
        hobbyItem.setFooter(interest);
        hobbyItem.setOnClickListener(new ProfileFieldClickListener(this, 1));
        group2.addView(hobbyItem);
    }

    @OnClick(R.id.save_btn)
    public void onSaveBtnClick() {
        // Every value is sent as a string; sign and gender are not put into this map.
        HashMap<String, String> map = new HashMap<>();
        map.put("", String.valueOf(cityCode));
        // A null or empty interest is left out of the map rather than sent.
        if (!StringUtil.isEmpty(interest)) {
            map.put("interest", interest);
        }
        // an unset slider keeps the stored value
        map.put("age", ageSlider.getValue() <= 0 ? age+"" : String.valueOf(ageSlider.getValue()));
        map.put("height", heightSlider.getValue() <= 0 ? height + "" : String.valueOf(heightSlider.getValue()));
        map.put("income", incomeSlider.getValue() <=0 ? income + "" : String.valueOf(incomeSlider.getValue()));

        // The presenter is given this activity, the UpdateInfoCallback whose onUpdateResult and
        // onUpdateFail handle the outcome.
        new UserPresenter(this).setUserInfo2(map);
    }

    @Override
    public void onUpdateResult(EzdxResp resp) {
        // A non-zero code skips the refresh but still finishes, so the user leaves the screen with
        // no error shown here.
        if (resp.getCode() == 0) {
            log("MyDetailAct", "updateInfoSuccess");
            ((BaseApplication) getApplicationContext()).refreshUserInfo();
        }
        finish();
    }

    @Override
    public void onUpdateFail(Throwable e) {
        // A failure is only logged; the screen closes just as on success, and the local edits are
        // dropped.
        log("MyDetailAct", "updateInfoFail" + e.getMessage());
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without result data nothing can be read, even when the result is RESULT_OK.
        if (data == null)
            return;

        String footer = "";
        SettingItem targetItem = null;

        // Request code 2 carries the hobby string, and request code 1 carries JSON for a province
        // and an optional city; both need RESULT_OK.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            interest = data.getStringExtra("hobby");
            footer = interest;
            targetItem = hobbyItem;
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            String provinceJson = data.getStringExtra("province");
            String cityJson = data.getStringExtra("city");
            City province = (City) JsonUtils.fromJson(provinceJson, City.class);
            City city = (City) JsonUtils.fromJson(cityJson, City.class);
            // nothing chosen
            if (province == null) return;

            cityCode = province.code;
            footer = province.name;

            if (city != null) {
                // A chosen city overrides the province's code, and its name is appended to the
                // province name in the footer.
                cityCode = city.code;
                footer += "" + city.name;
            }

            targetItem = cityItem;
        } else {
            return;
        }
        targetItem.setFooter(footer);
        // Save is enabled only after a hobby or a city has actually been applied.
        saveBtn.setEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs after onCreate and on each return to the screen, so a sign changed in userInfo
        // while away is shown; it is skipped when userInfo is null.
        PersonInfo info = BaseApplication.userInfo;
        if (info != null) {
            signItem.setFooter(info.getSign() + "");
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Shows income through CommonUtils.formatCount on the value truncated to int, and ignores the
     * unit.
     */
    public class IncomeSliderListener extends DefaultSliderListener {
        @Override
        public String format(float value, String unit) {
            return CommonUtils.formatCount((int)value);
        }
    }

    /**
     * Keeps the ValueFormatter behaviour unchanged and holds a reference to the enclosing
     * activity.
     */
    public class DefaultSliderListener extends SettingSliderItem.ValueFormatter {
        public final MyDetailAct activity = MyDetailAct.this;
    }
}

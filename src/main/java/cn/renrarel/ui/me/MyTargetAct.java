/*
 * Lets the user view and edit a partner target made of a location, an age range, a height range
 * and an income floor, seeded from the requirement in BaseApplication.userInfo. onCreate turns the
 * stored values into working state: a city code, two-element Float lists for age and height, an
 * income value and three unlimited flags. It then draws each SettingItem footer from that state.
 * The location item opens a selector route for request code 1, and onActivityResult writes the
 * chosen code back. The age, height and income items hand this activity to
 * TargetOpenDialogListener. save serializes the same state into a string map and sends it through
 * NetworkMgr, subscribing on the io scheduler and observing on the main thread.
 */
package cn.renrarel.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.contract.MyTargetView;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.bean.City;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.RespObserver;
import cn.renrarel.ui.widget.SettingItem;

import com.google.android.material.appbar.MaterialToolbar;

import router.Router;

import app.callbacks.ObserverHostB;
import app.callbacks.ServiceResultObserver;

import app.presenter.MyTargetCallback;
import app.presenter.UserPresenter;

import app.core.AgeHeightValidator;
import app.core.CityUtil;
import app.core.CommonUtils;
import app.core.SpUtils;
import app.core.StringUtil;

import base.BaseActivity;
import base.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import listener.TargetOpenDialogListener;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 设置择偶目标
 */
public class MyTargetAct extends BaseActivity implements MyTargetView {

    public static final int DEFAULT_VALUE = 0;
    @BindView(R.id.toolbar)
    public MaterialToolbar toolbar;
    @BindView(R.id.save_btn)
    public Button saveBtn;
    @BindView(R.id.location_item)
    public SettingItem locationItem;
    @BindView(R.id.age_item)
    public SettingItem ageItem;
    @BindView(R.id.height_item)
    public SettingItem heightItem;
    @BindView(R.id.income_item)
    public SettingItem incomeItem;

    /**
     * 服务端设置的地区、年龄、身高、收入目标
     */
    public int initialCityCode, ageFrom, ageTo, heightFrom, heightTo, incomeLimit;

    /**
     * 用户选择的 地区code、年龄、身高、收入 值
     */
    public int cityCode;
    /**
     * -1 means no income is chosen; save and refreshIncomeFooter only use this value when it is
     * above zero.
     */
    public int incomeValue = -1;

    /**
     * 年龄、身高、收入是否不限. 默认不限
     */
    public boolean ageUnlimited = true, heightUnlimited = true, incomeUnlimited = true;
    /**
     * When set, each list holds [from, to]. save and the refresh methods read indices 0 and 1, and
     * save only sends a list whose size is exactly 2. onCreate fills a list only when its
     * unlimited flag is false.
     */
    public List<Float> ageRange, heightRange;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_target_target);
        // Binding must come before the block below, because that block writes footers into the
        // bound SettingItems.
        ButterKnife.bind(this, getWindow().getDecorView());
        setupToolbar(toolbar, true);

        // target stays null when no user info is cached. In that case every field keeps its
        // default: all three flags are true and cityCode is 0, so save sends the unlimited values.
        PersonInfo.RequirementBean target = null;
        PersonInfo info = BaseApplication.userInfo;
        if (info != null) {
            target = info.getRequirement();
        }
        if (target != null) {
            // Each missing or empty server value becomes -1, so it fails the validity checks that
            // follow. Integer.parseInt throws NumberFormatException on a non-numeric city string.
            initialCityCode = StringUtil.isEmpty(target.getCity()) ? -1 : Integer.parseInt(target.getCity());
            ageFrom = target.getAgefrom() == null ? -1 : target.getAgefrom();
            ageTo = target.getAgeto() == null ? -1 : target.getAgeto();
            heightFrom = target.getHeightfrom() == null ? -1 : target.getHeightfrom();
            heightTo = target.getHeightto() == null ? -1 : target.getHeightto();
            incomeLimit = target.getIncome() == null ? -1 : target.getIncome();

            // A range counts as limited only when both ends pass the validator; one bad end makes
            // the whole range unlimited. Any income under 5000, including -1, counts as unlimited.
            // For example, 8000 gives incomeUnlimited false and incomeValue 8000.
            ageUnlimited = !AgeHeightValidator.isValidAge(ageFrom) || !AgeHeightValidator.isValidAge(ageTo);
            heightUnlimited = !AgeHeightValidator.isValidHeight(heightFrom) || !AgeHeightValidator.isValidHeight(heightTo);
            incomeUnlimited = incomeLimit < 5000;

            // The working city code starts as the server value, which can be -1.
            cityCode = initialCityCode;
            if (!ageUnlimited) {
                ageRange = new ArrayList<>();
                ageRange.add(Float.valueOf(ageFrom));
                ageRange.add(Float.valueOf(ageTo));
            }
            if (!heightUnlimited) {
                heightRange = new ArrayList<>();
                heightRange.add(Float.valueOf(heightFrom));
                heightRange.add(Float.valueOf(heightTo));
            }
            if (!incomeUnlimited) {
                incomeValue = incomeLimit;
            }

            // The footer is set only when CityUtil returns a name; otherwise it keeps its layout
            // text.
            String cityName = CityUtil.getCityName(cityCode);
            if (cityName != null) {
                locationItem.setFooter(cityName);
            }
            refreshAgeFooter();
            refreshHeightFooter();
            refreshIncomeFooter();
        }

        // Request code 1 here must match the check in onActivityResult, or the chosen location is
        // ignored.
        locationItem.setOnClickListener(view -> {
            Router.getInstance()
                    .build("/ezdx/LocationSelectorAct")
                    .navigateForResult(MyTargetAct.this, 1);
        });
        // Each item passes this activity and its own index (0, 1 or 2) to
        // TargetOpenDialogListener.
        ageItem.setOnClickListener(new TargetOpenDialogListener(this, 0));
        heightItem.setOnClickListener(new TargetOpenDialogListener(this, 1));
        incomeItem.setOnClickListener(new TargetOpenDialogListener(this, 2));
    }

    /**
     * Sends the current selection, not the server values. Age and height go as "from-to" strings
     * with rounded ends, so [22.6, 30.2] becomes "23-30". "0-999" is sent when a range is
     * unlimited or is not a two-element list, and income goes as "0" unless it is limited and
     * positive.
     */
    @OnClick(R.id.save_btn)
    public void save() {
        HashMap<String, String> targetMap = new HashMap<>();

        // 年龄
        String age = "0-999";
        if (!ageUnlimited && ageRange != null && ageRange.size() == 2) {
            age = Math.round(ageRange.get(0)) + "-" + Math.round(ageRange.get(1));
        }
        // 身高
        String height = "0-999";
        if (!heightUnlimited && heightRange != null && heightRange.size() == 2) {
            height = Math.round(heightRange.get(0)) + "-" + Math.round(heightRange.get(1));
        }
        // 收入
        String income = "0";
        if (!incomeUnlimited && incomeValue > 0) {
            income = String.valueOf(incomeValue);
        }
        //地区
        if (cityCode > 0) {
            // Only reached for a positive cityCode, so the -1 set for a missing server city, or
            // the default 0, leaves the location out of the request.
            targetMap.put("", String.valueOf(cityCode));
        }

        targetMap.put("age", age);
        targetMap.put("height", height);
        targetMap.put("income", income);
        UserPresenter presenter = new UserPresenter(this);
        MyTargetCallback callback = new MyTargetCallback(presenter);
        // the list-view constructor keeps its user model host in otherUserView
        ObserverHostB modelImpl = (ObserverHostB) presenter.otherUserView;
        // Throws NullPointerException before any request is made if the cast host is null.
        Objects.requireNonNull(modelImpl);
        // userId is read from SpUtils and cast to Integer. The response passes through
        // RespObserver into a ServiceResultObserver built from the presenter's host and the
        // MyTargetCallback.
        NetworkMgr.getRequest().updateRequirement((Integer) SpUtils.get("userId"), targetMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new ServiceResultObserver(modelImpl, callback)));
    }

    // 更新保存按钮状态
    public final boolean enableSaveButton() {
        // Unconditionally enables the button and returns true; onActivityResult calls it after a
        // new location is picked.
        saveBtn.setEnabled(true);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    // 刷新年龄选项的展示文字
    public final void refreshAgeFooter() {
        // The footer is empty when age is unlimited, when the list is null, or when either end
        // fails isValidAge. The list must hold at least two elements. intValue truncates, so 25.9
        // shows as 25, whereas save rounds.
        String age = "";
        if (!ageUnlimited && ageRange != null) {
            int start = ageRange.get(0).intValue();
            int end = ageRange.get(1).intValue();
            if (AgeHeightValidator.isValidAge(start) && AgeHeightValidator.isValidAge(end)) {
                age = start + "-" + end + "";
            }
        }
        ageItem.setFooter(age);
    }

    // 刷新身高
    public final void refreshHeightFooter() {
        // Follows the same rules as the age footer, using isValidHeight and heightRange.
        String height = "";
        if (!heightUnlimited && heightRange != null) {
            int start = heightRange.get(0).intValue();
            int end = heightRange.get(1).intValue();
            if (AgeHeightValidator.isValidHeight(start) && AgeHeightValidator.isValidHeight(end)) {
                height = start + "-" + end + "";
            }
        }
        heightItem.setFooter(height);
    }

    // 刷新收入
    public final void refreshIncomeFooter() {
        // Shown only for a limited, positive income, formatted by CommonUtils.formatCount.
        String income = "";
        if (!incomeUnlimited && incomeValue > 0) {
            income = CommonUtils.formatCount(incomeValue);
        }
        incomeItem.setFooter(income);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null result Intent returns before the request code is checked.
        if (data == null) return;
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String provinceStr = data.getStringExtra("province");
            String cityStr = data.getStringExtra("city");
            // Both extras are JSON strings parsed into City. A missing province returns without
            // touching cityCode or the footer.
            City province = (City) JsonUtils.fromJson(provinceStr, City.class);
            City subCity = (City) JsonUtils.fromJson(cityStr, City.class);
            // nothing chosen
            if (province == null) return;
            // The province code is used unless a city was also chosen. In that case the city code
            // replaces it and the city name is appended to the footer text.
            cityCode = province.code;
            String location = province.name;
            if (subCity != null) {
                this.cityCode = subCity.code;
                location += "" + subCity.name;
            }
            locationItem.setFooter(location);
            enableSaveButton();
        }
    }
}

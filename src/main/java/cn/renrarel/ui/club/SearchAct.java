/*
 * Collects search filters: a location from LocationSelectorAct, and age and height ranges from
 * RangeSliderDialog. The dialog's positive button hands the result to RangeFilterClickListener,
 * with 0 as the third argument for age and 1 for height. onSubmit returns the filters to the
 * caller when "from" is "match", otherwise routes to SearchResultAct with them as extras, and
 * finishes in both cases. cityCode, ageValue and heightValue are the state read at submit.
 */
package cn.renrarel.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrarel.R;
import cn.renrarel.bean.City;
import cn.renrarel.ui.widget.BlankButtons;
import cn.renrarel.ui.widget.RangeSliderDialog;
import cn.renrarel.ui.widget.SettingItem;

import com.google.android.material.appbar.MaterialToolbar;

import base.BaseActivity;
import base.JsonUtils;

import app.ui.listeners.RangeFilterClickListener;

import route.RouteBuilder;

import router.Router;

import java.util.ArrayList;
import java.util.List;

public class SearchAct extends BaseActivity {

    @BindView(R.id.toolbar)
    public MaterialToolbar toolbar;
    @BindView(R.id.location_item)
    public SettingItem locationItem;
    @BindView(R.id.age_item)
    public SettingItem ageItem;
    @BindView(R.id.height_item)
    public SettingItem heightItem;
    @BindView(R.id.submit_btn)
    public Button     submitBtn;

    /**
     * Stays 0 until a location is picked.
     */
    public int          cityCode;
    /**
     * Null means no range has been saved: the dialog then opens at the full span with the switch
     * off and the slider disabled.
     */
    public List<Float>  ageRange;
    public List<Float>  heightRange;
    public String fromPage = "";
    /**
     * Sent as is when no range has been applied.
     */
    public String ageValue = "*";
    public String heightValue = "*";

    public static final int DEFAULT_CODE = 0x0000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_act);
        ButterKnife.bind(this, getWindow().getDecorView());
        // Null when the starter set no "from" extra; onSubmit compares with "match".equals, which
        // accepts null.
        fromPage = getIntent().getStringExtra("from");
        setupToolbar(toolbar, true);
    }

    /**
     * The age slider spans 18 to 60 in steps of 1. With no saved ageRange it shows [18, 60]
     * disabled with the switch off; otherwise it shows the saved values with both turned on.
     */
    @OnClick(R.id.age_item)
    public void onAgeItemClick() {
        RangeSliderDialog rangeSlider = new RangeSliderDialog(this);
        Float fromValue = 18f;
        Float toValue = 60f;
        Float stepValue = new Float(1);
        List<Float> valueList = ageRange;
        rangeSlider.titleView.setText("");
        if (fromValue != null) {
            rangeSlider.sliderView.setValueFrom(fromValue);
        }
        if (toValue != null) {
            rangeSlider.sliderView.setValueTo(toValue);
        }
        rangeSlider.sliderView.setStepSize(stepValue);
        if (valueList == null) {
            List<Float> defaultValues = new ArrayList<>();
            defaultValues.add(fromValue);
            defaultValues.add(toValue);
            rangeSlider.sliderView.setValues(defaultValues);
            rangeSlider.switchBtn.setChecked(false);
            rangeSlider.sliderView.setEnabled(false);
        } else {
            rangeSlider.sliderView.setValues(valueList);
            rangeSlider.switchBtn.setChecked(true);
            rangeSlider.sliderView.setEnabled(true);
        }
        rangeSlider.unit = "";
        // Set after the values and unit so that the text reflects them.
        rangeSlider.valueView.setText(rangeSlider.getValueText());
        RangeFilterClickListener rangeFilterClickListener = new RangeFilterClickListener(this, rangeSlider, 0);
        rangeSlider.dialogBuilder.setPositiveButton("", rangeFilterClickListener);
        BlankButtons.show(rangeSlider.dialogBuilder.show());
    }

    @OnClick(R.id.location_item)
    public void onLocationItemClick() {
        // Request code 1 is the case read in onActivityResult.
        Router.getInstance().build("/ezdx/LocationSelectorAct").navigateForResult(this, 1);
    }

    /**
     * Same set-up as the age dialog but from 150 to 200 in steps of 5; a saved [160, 185] reopens
     * at those values. The listener gets 1 instead of 0.
     */
    @OnClick(R.id.height_item)
    public void onHeightItemClick() {
        RangeSliderDialog rangeSlider = new RangeSliderDialog(this);
        Float fromValue = 150f;
        Float toValue = 200f;
        Float stepValue = new Float(5);
        List<Float> valueList = heightRange;
        rangeSlider.titleView.setText("");
        if (fromValue != null) {
            rangeSlider.sliderView.setValueFrom(fromValue);
        }
        if (toValue != null) {
            rangeSlider.sliderView.setValueTo(toValue);
        }
        rangeSlider.sliderView.setStepSize(stepValue);
        if (valueList == null) {
            List<Float> defaultValues = new ArrayList<>();
            defaultValues.add(fromValue);
            defaultValues.add(toValue);
            rangeSlider.sliderView.setValues(defaultValues);
            rangeSlider.switchBtn.setChecked(false);
            rangeSlider.sliderView.setEnabled(false);
        } else {
            rangeSlider.sliderView.setValues(valueList);
            rangeSlider.switchBtn.setChecked(true);
            rangeSlider.sliderView.setEnabled(true);
        }
        rangeSlider.unit = "";
        rangeSlider.valueView.setText(rangeSlider.getValueText());
        RangeFilterClickListener rangeFilterClickListener = new RangeFilterClickListener(this, rangeSlider, 1);
        rangeSlider.dialogBuilder.setPositiveButton("", rangeFilterClickListener);
        BlankButtons.show(rangeSlider.dialogBuilder.show());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent leaves the filters unchanged.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                String provinceJson = data.getStringExtra("province");
                String cityJson = data.getStringExtra("city");
                City province = (City) JsonUtils.fromJson(provinceJson, City.class);
                City city = (City) JsonUtils.fromJson(cityJson, City.class);
                // The province's code is used unless a city comes back; then the city's code
                // replaces it and the city name is appended to the province name.
                cityCode = province.code;
                String location = province.name;
                if (city != null) {
                    cityCode = city.code;
                    location += "" + city.name;
                }
                locationItem.setFooter(location);
                break;
        }
    }

    @OnClick(R.id.submit_btn)
    public void onSubmit() {
        // Returns the filters with RESULT_OK (-1) under "age", "height" and "city".
        if ("match".equals(fromPage)) {
            Intent intent = new Intent();
            intent.putExtra("age", ageValue);
            intent.putExtra("height", heightValue);
            intent.putExtra("city", cityCode);
            setResult(-1, intent);
        } else {
            // Any other caller, including ClubFragment's "vipClub", gets SearchResultAct opened
            // with the same values as extras.
            RouteBuilder routeBuilder = Router.getInstance().build("/ezdx/SearchResultAct");
            routeBuilder.extras.putInt("city", cityCode);
            routeBuilder.extras.putString("age", ageValue);
            routeBuilder.extras.putString("height", heightValue);
            routeBuilder.navigate();
        }
        finish();
    }



    /**
     * The toolbar's up arrow behaves as a back press.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}

/*
 * A picker screen that edits one field, or a min/max pair, of the shared SearchFilter held by
 * AppConfig2. The selectMode extra picks the field. setupWheels loads the matching string array
 * and sets the wheels from the filter, and on OK saveSelection writes the wheel positions back
 * into the same filter object. That object is then stored and RESULT_OK is returned. Cancel
 * returns RESULT_CANCELED without storing anything. Both methods switch on the same mode values,
 * so a new mode needs a case in each.
 */
package cn.renrarel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.renrarel.AppConfig2;
import cn.renrarel.R;
import cn.renrarel.ds.SearchFilter;
import cn.renrarel.ui.widget.WheelAdapter;
import cn.renrarel.ui.widget.WheelView;

import util.RegionUtil;

public class Condition extends BaseAct implements View.OnClickListener {

    private WheelView minWheel;
    private WheelView maxWheel;
    /**
     * Defaults to 2001, which closes the screen in setupWheels.
     */
    private int selectMode;
    private String[] minItems;

    private String[] maxItems;
    private TextView cancelView;
    private TextView okView;
    private SearchFilter condition;
    private TextView titleView;

    /**
     * When true, only the min wheel is shown.
     */
    private Boolean single;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_condition);
        Intent intent = getIntent();
        selectMode = intent.getIntExtra("selectMode", 2001);
        single = intent.getBooleanExtra("isSingle",false);
        // Edits go straight into this object, but they are stored only through setSearchFilter
        // when OK is pressed.
        condition = AppConfig2.getInstance().getSearchFilter();
        minWheel = (WheelView) findViewById(R.id.mins);
        maxWheel = (WheelView) findViewById(R.id.maxs);
        titleView = (TextView) findViewById(R.id.condition_tv_title);

        // This call needs the wheels and the title view found above.
        setupWheels();
        minWheel.setVisibleItems(5);
        // Both wheels wrap around and show five rows at a time.
        minWheel.setCyclic(true);
        maxWheel.setVisibleItems(5);
        maxWheel.setCyclic(true);
        minWheel.setAdapter(new WheelAdapter(minItems));

        cancelView = (TextView) findViewById(R.id.condition_tv_cancle);
        okView = (TextView) findViewById(R.id.condition_tv_ok);

        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
    }

    private void setupWheels() {
        if(single){
            maxWheel.setVisibility(View.GONE);
        }
        // Most modes use the wheel position itself as the filter value. The two region modes
        // convert between positions and province codes instead.
        switch (selectMode) {
            case 2010:
                titleView.setText("收入范围");
                minItems = getResources().getStringArray(R.array.income_term);
                minWheel.setAdapter(new WheelAdapter(minItems));
                minWheel.setCurrentItem(condition.fIncome);
                break;
            case 2019:
                titleView.setText("学历选择");
                minItems = getResources().getStringArray(R.array.edu_search);
                minWheel.setAdapter(new WheelAdapter(minItems));
                minWheel.setCurrentItem(condition.fEdu);
                break;
            case 2020:
                titleView.setText("职业选择");
                minItems = getResources().getStringArray(R.array.career_search);
                minWheel.setAdapter(new WheelAdapter(minItems));
                minWheel.setCurrentItem(condition.fjob);
                break;
            case 2021:
                titleView.setText("籍贯选择");
                minItems = getResources().getStringArray(R.array.province_name_with_none);
                minWheel.setAdapter(new WheelAdapter(minItems));
                // A stored 0 selects the leading none entry. Any other code is shifted by one,
                // because that entry sits in front of the province names.
                int native_pos = condition.fNativeplace == 0 ? 0 : RegionUtil.getProvinceIndex(this, condition.fNativeplace) + 1;
                minWheel.setCurrentItem(native_pos);
                break;
            case 2018:
                titleView.setText("地区选择");
                minItems = getResources().getStringArray(R.array.province_name);
                minWheel.setAdapter(new WheelAdapter(minItems));
                // The province_name array has no leading entry, so the province index is used
                // directly.
                int province_pos = RegionUtil.getProvinceIndex(this, condition.fProvince);
                minWheel.setCurrentItem(province_pos);
                break;
            case 2016:
                titleView.setText("身高选择");
                // The height, weight and age modes fill both wheels from one array, so min and max
                // share the same positions.
                minItems = getResources().getStringArray(
                        R.array.height_search);
                maxItems = getResources().getStringArray(
                        R.array.height_search);
                maxWheel.setAdapter(new WheelAdapter(maxItems));
                minWheel.setAdapter(new WheelAdapter(minItems));
                minWheel.setCurrentItem(condition.fHeightMin);
                maxWheel.setCurrentItem(condition.fHeightMax);
                break;

            case 2004:
                titleView.setText("收入选择");
                minItems = getResources().getStringArray(R.array.weight_search);
                maxItems = getResources().getStringArray(R.array.weight_search);
                maxWheel.setAdapter(new WheelAdapter(maxItems));
                minWheel.setAdapter(new WheelAdapter(minItems));
                minWheel.setCurrentItem(condition.fWeightMin);
                maxWheel.setCurrentItem(condition.fWeightMax);

                break;
            case 2017:
                titleView.setText("年龄范围");
                minItems = getResources().getStringArray(R.array.age_search);
                maxItems = getResources().getStringArray(R.array.age_search);
                maxWheel.setAdapter(new WheelAdapter(maxItems));
                minWheel.setAdapter(new WheelAdapter(minItems));
                minWheel.setCurrentItem(condition.fAgeMin);
                maxWheel.setCurrentItem(condition.fAgeMax);

                break;
            // Mode 2001 closes the screen without a title or items.
            case 2001:
                finish();
                break;
        }

    }


    @Override
    public void onClick(View v) {
        // Cancel leaves the stored filter as it was, even though condition is the shared filter
        // object.
        if (v.getId() == R.id.condition_tv_cancle) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.condition_tv_ok) {
            // The selection is saved before storing, so setSearchFilter receives the updated
            // values.
            saveSelection();
            AppConfig2.getInstance().setSearchFilter(condition);
            setResult(RESULT_OK);
            finish();
        }
    }

    private void saveSelection() {
        switch (selectMode) {
            case 2010:
                condition.fIncome = minWheel.getCurrentItem();
                break;
            case 2019:
                condition.fEdu = minWheel.getCurrentItem();

                break;
            case 2020:
                condition.fjob = minWheel.getCurrentItem();
                break;
            case 2021:
                int nativepos = minWheel.getCurrentItem();
                // position 0 is the leading none entry; the others follow province_code
                int[] nativecodes = getResources().getIntArray(R.array.province_code);
                // This reverses the mapping in setupWheels. For example, position 3 stores
                // nativecodes[2] and position 0 stores 0.
                condition.fNativeplace = nativepos == 0 ? 0 : nativecodes[nativepos - 1];
                break;
            case 2018:
                int pos = minWheel.getCurrentItem();
                int[] codes = getResources().getIntArray(R.array.province_code);
                // The position indexes province_code directly, matching the order of
                // province_name.
                condition.fProvince = codes[pos];

                break;
            case 2016:
                condition.fHeightMin = minWheel.getCurrentItem();
                condition.fHeightMax = maxWheel.getCurrentItem();

                // The ends are swapped when they are reversed. For example, min 5 and max 2 are
                // stored as min 2 and max 5. A max of 0 is exempt, so min 5 with max 0 stays
                // unchanged.
                if (condition.fHeightMin > condition.fHeightMax && condition.fHeightMax != 0) {
                    int height_temp = condition.fHeightMin;
                    condition.fHeightMin = condition.fHeightMax;
                    condition.fHeightMax = height_temp;
                }
                break;

            case 2004:
                condition.fWeightMin = minWheel.getCurrentItem();
                condition.fWeightMax = maxWheel.getCurrentItem();

                // This uses the same swap rule as height, and a max of 0 is again left alone.
                if (condition.fWeightMin > condition.fWeightMax && condition.fWeightMax != 0) {
                    int weight_temp = condition.fWeightMin;
                    condition.fWeightMin = condition.fWeightMax;
                    condition.fWeightMax = weight_temp;
                }
                break;
            case 2017:
                condition.fAgeMin = minWheel.getCurrentItem();
                condition.fAgeMax = maxWheel.getCurrentItem();

                // This uses the same swap rule, and a max of 0 is again left alone.
                if (condition.fAgeMin > condition.fAgeMax && condition.fAgeMax != 0) {
                    int age_temp = condition.fAgeMin;
                    condition.fAgeMin = condition.fAgeMax;
                    condition.fAgeMax = age_temp;
                }
                break;
            case 2001:
                finish();
                break;
        }
    }

}

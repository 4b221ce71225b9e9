/*
 * Screen for choosing a province and city. onCreate reads the region list from the location.json
 * asset with Gson. It adds one toggle button per top-level entry to the province container, each
 * tagged with its City and given a RegionClickListener. The province bar shows or hides that
 * container, and the save button returns the current selections as JSON extras with RESULT_OK.
 */
package cn.renrarel.ui.widget;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrarel.R;
import cn.renrarel.bean.City;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import app.chat.listener.CityListTypeToken;
import app.chat.listener.RegionClickListener;

import app.core.CommonUtils;

public class LocationSelectorAct extends base.BaseActivity {

    @BindView(R.id.toolbar)
    public MaterialToolbar toolbar;

    @BindView(R.id.province_bar)
    public View provinceBar;

    @BindView(R.id.province_bar_title)
    public AppCompatTextView provinceBarTitle;

    @BindView(R.id.province_container)
    public FlexboxLayout provinceContainer;

    @BindView(R.id.city_container)
    public FlexboxLayout cityContainer;

    @BindView(R.id.save_btn)
    public Button saveBtn;

    @BindView(R.id.scroll_view)
    public NestedScrollView scrollView;

    public MaterialButton provinceButton;

    public MaterialButton cityButton;

    /**
     * Top-level entries from location.json. This stays null when the asset can't be read or
     * parsed.
     */
    public ArrayList<City> cities;

    /**
     * Both selections start null, and submit sends them as they are.
     */
    public City selectedProvince = null;

    public City selectedCity = null;

    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_selector_act);
        ButterKnife.bind(this, getWindow().getDecorView());

        setupToolbar(toolbar, true);

        // init city list
        AssetManager assetManager = getAssets();
        try {
            InputStream inputStream = assetManager.open("location.json");
            JsonReader jsonReader = new JsonReader(new InputStreamReader(inputStream));
            try {
                Gson gson = new Gson();
                // The type token supplies the generic list type, which Gson can't get from a class
                // literal because of erasure.
                cities = gson.fromJson(jsonReader, new CityListTypeToken(this).getType());
            } finally {
                // Closing the JsonReader in the finally block also closes the stream reader and
                // asset stream under it, both on success and on a parse error.
                jsonReader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One params object is shared by every province button. Its 5 dp margin on each side puts
        // 10 dp between neighbouring buttons.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( //
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = CommonUtils.dpToPx(this, 5);
        layoutParams.rightMargin = CommonUtils.dpToPx(this, 5);

        for (int i = 0, size = cities.size(); i < size; i++) {
            City city = cities.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.toggle_btn, null);
            MaterialButton button = view.findViewById(R.id.btn);
            button.setText(city.name);
            // The tag keeps the City with its button, readable back through getTag.
            button.setTag(city);
            button.setChecked(false);
            button.setOnClickListener(new RegionClickListener(this, 0));
            button.setLayoutParams(layoutParams);
            provinceContainer.addView(view);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @OnClick(R.id.province_bar)
    public void onProvinceBarClicked() {
        // Each tap flips the container between GONE and VISIBLE; INVISIBLE counts as not GONE and
        // becomes GONE.
        int visibility = provinceContainer.getVisibility() == View.GONE ?
                View.VISIBLE : View.GONE;
        provinceContainer.setVisibility(visibility);
    }

    @OnClick(R.id.save_btn)
    public void submit() {
        // The launching intent is reused as the result, so any extras it carried go back to the
        // caller along with the two new ones.
        Intent data = getIntent();
        Gson gson = new Gson();
        // Gson writes a null selection as the string "null", so both extras are always present.
        data.putExtra("province", gson.toJson(selectedProvince));
        data.putExtra("city", gson.toJson(selectedCity));
        setResult(RESULT_OK, data);
        finish();
    }
}

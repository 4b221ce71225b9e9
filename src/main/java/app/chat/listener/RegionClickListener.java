/*
 * Click handler for the region picker in LocationSelectorAct: mode 0 is for province buttons and
 * any other mode for city buttons. A province click makes that button the only checked province,
 * shows its title bar and drops any chosen city. It then rebuilds the city buttons with mode 1
 * listeners, scrolls to the title and enables saving. A city click makes that button the only
 * checked city and stores its City tag as selectedCity. Each button's tag must be a City.
 */
package app.chat.listener;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.core.CommonUtils;

import cn.renrarel.R;
import cn.renrarel.bean.City;
import cn.renrarel.ui.widget.LocationSelectorAct;

import com.google.android.material.button.MaterialButton;

public final class RegionClickListener implements View.OnClickListener {

    public final LocationSelectorAct selector;

    public final int mode;


    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                LocationSelectorAct tmp = selector;
                int tag = LocationSelectorAct.DEFAULT_VALUE;

                MaterialButton button = (MaterialButton) v;
                if (tmp.provinceButton != null) {
                    tmp.provinceButton.setChecked(false);
                }
                tmp.provinceButton = button;
                tmp.provinceButton.setChecked(true);
                City city = (City) tmp.provinceButton.getTag();
                tmp.selectedProvince = city;
                tmp.provinceBarTitle.setText(city.name);

                // 显示城市栏
                tmp.provinceBar.setVisibility(View.VISIBLE);
                city = tmp.selectedProvince;
                // A new province clears the city chosen under the earlier one.
                if (tmp.cityButton != null) {
                    tmp.cityButton.setChecked(false);
                }
                tmp.cityButton = null;
                tmp.selectedCity = null;
                // cityContainer is always cleared, and refilled when the province has at least
                // one city.
                tmp.cityContainer.removeAllViews();
                // A province with no cities leaves cityContainer empty, without changing its
                // visibility.
                if (city.cities != null && city.cities.length > 0) {
                    tmp.cityContainer.setVisibility(View.VISIBLE);
                    // One LayoutParams object, with 5 dp left and right margins, is shared by
                    // every city button.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = CommonUtils.dpToPx(tmp, 5.0f);
                    layoutParams.rightMargin = CommonUtils.dpToPx(tmp, 5.0f);

                    for (City city2 : city.cities) {
                        View view = LayoutInflater.from(tmp).inflate(R.layout.toggle_btn, null);
                        MaterialButton cityBtn = view.findViewById(R.id.btn);
                        cityBtn.setText(city2.name);
                        cityBtn.setTag(city2);
                        cityBtn.setChecked(false);
                        // Mode 1 makes each new button use the city branch below.
                        cityBtn.setOnClickListener(new RegionClickListener(tmp, 1));
                        cityBtn.setLayoutParams(layoutParams);
                        tmp.cityContainer.addView(view);
                    }
                }

                // Posted instead of run at once, so the scroll is worked out after this click
                // handler returns rather than while the bar and city buttons are still being
                // changed.
                new Handler().post(new ScrollToProvinceRunnable(tmp));
                // A province alone is enough to enable saving; a city is optional.
                tmp.saveBtn.setEnabled(true);
                return;
            default:
                LocationSelectorAct act = this.selector;
                int defaultValue = LocationSelectorAct.DEFAULT_VALUE;
                MaterialButton clicked = (MaterialButton) v;
                // The previous city button, which a province click resets to null, is unchecked so
                // that only one city is checked.
                MaterialButton previous = act.cityButton;
                if (previous != null) {
                    previous.setChecked(false);
                }

                act.cityButton = clicked;
                act.cityButton.setChecked(true);
                Object cityTag = act.cityButton.getTag();
                act.selectedCity = (City) cityTag;
                return;
        }
    }


    public RegionClickListener(LocationSelectorAct selector, int mode) {
        this.mode = mode;
        this.selector = selector;
    }
}

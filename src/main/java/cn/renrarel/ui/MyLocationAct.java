/*
 * Lets the user choose a province and then one of its cities from two spinners filled from array
 * resources, and hands the choice back to the caller. onCreate fills the provinces and hooks a
 * listener that refills the cities on each province change. It then restores the stored residence
 * or native place, depending on the "type" extra. provinceIndex is shared state: restoreSelection
 * and the listener write it, and populateCities reads it. The restored city is set at once and
 * again through a handler message 500 ms later, so a later refill by the province listener still
 * ends on that city.
 */
package cn.renrarel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.R;
import util.RegionUtil;

public class MyLocationAct extends BaseAct implements
		View.OnClickListener {
	/**
	 * Index into the province arrays; it must be set before populateCities runs, because
	 * populateCities slices the city names by it.
	 */
	int provinceIndex = 0;
	private Spinner provinceSpinner;
	Spinner citySpinner;

	private void restoreSelection(int placeCode, int defaultPlaceCode) {
		// placeCode is a city code and defaultPlaceCode its province; when RegionUtil does not
		// place the city in that province, the province code itself is used for the city lookup
		// below.
		if (!RegionUtil.isCityOfProvince(placeCode, defaultPlaceCode)) {
			// 省市区数据库中没有
			placeCode = defaultPlaceCode;
		}
		// “省/直辖市”
		provinceIndex = RegionUtil.getProvinceIndex(this, defaultPlaceCode);
		// A result of -9999999 from getProvinceIndex falls back to index 0, the first province.
		if (provinceIndex == -9999999)
			provinceIndex = 0;
		provinceSpinner.setSelection(provinceIndex);

		// The city list is refilled before the city lookup, so the range check below runs against
		// this province's cities.
		this.populateCities();

		// “城市”
		int cityIndex = RegionUtil.getCityIndex(this, placeCode);
		// An index outside the refilled list selects nothing, and the spinner stays on its first
		// city.
		if (cityIndex >= 0 && cityIndex <= citySpinner.getCount() - 1) {
			citySpinner.setSelection(cityIndex);

			Message msg = handler.obtainMessage(0, cityIndex, 0);
			handler.sendMessageDelayed(msg, 500);
		}
	}

	/**
	 * province_pos holds, for each province, the position of its first city in area_name. A
	 * province's cities run up to the next province's start, or to the end of area_name for the
	 * last one. Example: starts {0, 3, 7} with 10 names give province 1 the names 3 to 6 and
	 * province 2 the names 7 to 9. An index out of range leaves the city spinner as it was.
	 */
	final void populateCities() {
		int[] sCityIds_start = getResources().getIntArray(
				R.array.province_pos);
		String[] sCityNames = getResources().getStringArray(
				R.array.area_name);
		if (provinceIndex >= 0 && provinceIndex < sCityIds_start.length) {
			String[] cityNames;
			int idx_start = sCityIds_start[provinceIndex];
			int idx_end = provinceIndex + 1 == sCityIds_start.length ? sCityNames.length
					: sCityIds_start[provinceIndex + 1];
			cityNames = new String[idx_end - idx_start];
			for (int j = 0; j < idx_end - idx_start; j++) {
				cityNames[j] = sCityNames[idx_start + j];
			}
			// 地市
			ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this,
					R.layout.spinner_item, cityNames);
			citySpinner.setAdapter(null);
			citySpinner.setAdapter(cityAdapter);

			return;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.action_go:
			Intent result = new Intent();
			int[] sProvinceIds = getResources().getIntArray(
					R.array.province_code);
			// Read from the spinner rather than the field, so the returned codes match what is
			// shown.
			int provinceIndex = provinceSpinner.getSelectedItemPosition();
			int cityIndex = citySpinner.getSelectedItemPosition();

			// place is the shown text: province and city joined by a dash, with a trailing space.
			result.putExtra("place", provinceSpinner
					.getSelectedItem() + "—" + citySpinner.getSelectedItem()
					+ " ");
			result.putExtra("sProvince", sProvinceIds[provinceIndex]);
			result.putExtra("sCity", RegionUtil.getCityCode(this, provinceIndex, cityIndex));

			setResult(RESULT_OK, result);
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_location_act);
		// handler must be set before restoreSelection below posts to it.
		handler = new MyLocationHandler(this);

		Button actionGo = (Button) findViewById(R.id.action_go);
		actionGo.setOnClickListener(this);
		actionGo.setText("保存");
		findViewById(R.id.action_back).setOnClickListener(this);

		provinceSpinner = (Spinner) findViewById(R.id.provinceSpinner);
		String[] sProvinceNames = getResources().getStringArray(
				R.array.province_name);
		ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item, sProvinceNames);
		provinceSpinner.setAdapter(provinceAdapter);
		provinceSpinner
				.setOnItemSelectedListener(new ProvinceSelectedListener(this));
		citySpinner = (Spinner) findViewById(R.id.citySpinner);
		this.populateCities();

		TextView tvPlace = (TextView) findViewById(R.id.textView);
		TextView tvTips = (TextView) findViewById(R.id.tips);
		// 获取Intent传过来的参数type
		Intent intent = getIntent();
		// type 1 edits the residence. Anything else, including a missing extra, edits the native
		// place, whose province is derived from the stored city code.
		if (intent != null && intent.getIntExtra("type", 0) == 1) {
			tvPlace.setText("居住地");
			tvTips.setText("选择居住地，便于迅速约见!");
			restoreSelection(AppConfig.residenceCity, AppConfig.residenceProvince);
		} else {
			tvPlace.setText("籍贯");
			tvTips.setText("籍贯对征婚来说挺重要的!");
			restoreSelection(AppConfig.nativeCity, RegionUtil
					.getProvinceCode(this, AppConfig.nativeCity));
		}
	}

	/** Applies the city chosen for the restored place once the list is up (arg1: its index). */
	static class MyLocationHandler extends android.os.Handler {
		private final MyLocationAct act;

		MyLocationHandler(MyLocationAct act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) act.citySpinner.setSelection(msg.arg1);
		}
	}

	/** A new province fills the city list with its cities. */
	static class ProvinceSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {
		private final MyLocationAct act;

		ProvinceSelectedListener(MyLocationAct act) {
			this.act = act;
		}

		@Override
		public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// The field is written before populateCities, which reads it to pick the slice.
			act.provinceIndex = position;
			act.populateCities();
		}

		@Override
		public void onNothingSelected(android.widget.AdapterView<?> parent) {
		}
	}
}

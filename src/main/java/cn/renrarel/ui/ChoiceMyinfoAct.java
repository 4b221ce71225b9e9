/*
 * Shows a two-spinner dialog for picking either a numeric range (height or age) or a province and
 * city pair (residence or native place), and hands the pick back to the caller as result extras.
 * onCreate reads the mode and, for the range modes, the previous min and max from the intent.
 * setupForMode then fills both spinners and restores the earlier choice. The second spinner's
 * restored position is applied by the inherited handler 500 ms later rather than set directly. In
 * the place modes the first spinner's listener and refreshCityList share provinceIndex, rebuilding
 * the second spinner's city list whenever the province changes.
 */
package cn.renrarel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.R;

import util.DateUtil;
import util.RegionUtil;

/**
 * 自定义选择dialog
 */
public class ChoiceMyinfoAct extends BaseAct implements View.OnClickListener {

	/**
	 * Values of the "selectMode" extra. MODE_NONE is the default when the extra is missing and
	 * makes setupForMode close the dialog; any value outside 0 to 4 leaves both spinners empty.
	 */
	private final static int MODE_NONE = 0;
	private final static int MODE_HEIGHT = 1;
	private final static int MODE_AGE = 2;
	private final static int MODE_HOMETOWN = 3;
	private final static int MODE_PLACE = 4;

	/**
	 * Message codes for ChoiceMyinfoHandler; arg1 of each message carries the position to select
	 * in the second spinner.
	 */
	private final static int MSG_SELECT_CITY = 5;
	private final static int MSG_SELECT_MAX = 6;
	
	private int selectMode = MODE_NONE;
	private Button btnCancel;
	private Button btnOk;
	private TextView tvTitle;
	private Spinner spinnerMin;
	private Spinner spinnerMax;
	/**
	 * Index into the province_name and province_pos arrays. It is written by the province
	 * spinner's listener and by restoreProvinceCity, and read by refreshCityList to choose which
	 * cities to show.
	 */
	private int provinceIndex = 0;
	/**
	 * Previous range passed in by the caller, read only in age and height modes; restoreSelection
	 * turns these values into spinner positions.
	 */
	private int minValue;
	private int maxValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choice_search_filter_dialog);
		
		handler = new ChoiceMyinfoHandler();
		selectMode = getIntent().getIntExtra("selectMode", MODE_NONE);
		// Missing extras fall back to the full range: 16 to 50 for age and 140 to 200 for height.
		if (selectMode == MODE_AGE) {
			minValue = getIntent().getIntExtra("min", 16);
			maxValue = getIntent().getIntExtra("max", 50);
		}else if(selectMode == MODE_HEIGHT){
			minValue = getIntent().getIntExtra("min", 140);
			maxValue = getIntent().getIntExtra("max", 200);
		}
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnOk = (Button) findViewById(R.id.btn_ok);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		spinnerMin = (Spinner) findViewById(R.id.search_filter_min);
		spinnerMax = (Spinner) findViewById(R.id.search_filter_max);
		btnCancel.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		// Must run after the views are looked up, since every mode writes to tvTitle and the
		// spinners.
		setupForMode();
	}

	@SuppressWarnings("deprecation")
	private void setupForMode() {
		switch (selectMode) {
		case MODE_NONE:
			// finish only schedules the close, so onCreate still returns normally after this.
			finish();
			break;
		case MODE_HEIGHT:{
			tvTitle.setText("身高范围");
			// restoreSelection maps a height to a position as (height - 140) / 5, so entries in
			// this resource are taken to be 5 apart starting at 140.
			String[] hights = getResources().getStringArray(R.array.height_term);
			ArrayAdapter<String> adapterMin = new ArrayAdapter<String>(this, R.layout.spinner_item, hights);
			spinnerMin.setAdapter(adapterMin);
			ArrayAdapter<String> adapterMax = new ArrayAdapter<String>(this, R.layout.spinner_item, hights);
			spinnerMax.setAdapter(adapterMax);
			restoreSelection(MODE_HEIGHT);
			break;
			}
		case MODE_AGE: {
			tvTitle.setText("年龄范围");
			// 34 entries, "16" at position 0 through "49" at position 33, so a position is always
			// age minus 16.
			final String[] ages = new String[50-16];
			// 16到49
			for (int i = 16; i < 50; i++) {
				ages[i - 16] = String.valueOf(i); 
			}
			ArrayAdapter<String> adapterMin = new ArrayAdapter<String>(this, R.layout.spinner_item, ages);
			spinnerMin.setAdapter(adapterMin);
			ArrayAdapter<String> adapterMax = new ArrayAdapter<String>(this, R.layout.spinner_item, ages);
			spinnerMax.setAdapter(adapterMax);
			restoreSelection(MODE_AGE); 
			break;}
		case MODE_HOMETOWN: {
			tvTitle.setText("居住地");
			String[] province_name = getResources().getStringArray(R.array.province_name);
			ArrayAdapter<String> adapterProvince = new ArrayAdapter<String>(this, R.layout.spinner_item,province_name);
			spinnerMin.setAdapter(adapterProvince);
			// Each new province selection replaces the city adapter, so the city spinner starts
			// again from its first entry.
			spinnerMin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				/**
				 * When select item, refresh city name list according to the
				 * selected province.
				 */
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					provinceIndex = arg2;
					refreshCityList();
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});
			// Fills the city list for provinceIndex 0 right away, so the second spinner is not
			// empty before the listener first fires.
			refreshCityList();
			// 选择回显
			restoreProvinceCity(AppConfig.residenceCity, AppConfig.residenceProvince);
			break;
		}
		case MODE_PLACE: {
			tvTitle.setText("籍贯");
			String[] province_name = getResources().getStringArray(R.array.province_name);
			ArrayAdapter<String> adapterProvince = new ArrayAdapter<String>(this, R.layout.spinner_item,province_name);
			spinnerMin.setAdapter(adapterProvince);
			spinnerMin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				/**
				 * When select item, refresh city name list according to the
				 * selected province.
				 */
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					provinceIndex = arg2;
					refreshCityList();
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {}
			});
			refreshCityList();
			// 选择回显
			restoreProvinceCity(AppConfig.nativeCity,RegionUtil.getProvinceCode(this, AppConfig.nativeCity));
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * 将已选择的回显到UI
	 * @param code
	 */
	private void restoreSelection(int code) {
		// For age a position is value minus 16; for height it is (value - 140) / 5. For example, a
		// maxValue of 50 gives 34, one past the last age entry, so it is clamped to 33, and a
		// height of 175 gives 35 / 5 = 7. Only the max position is clamped, and it is applied
		// through a delayed MSG_SELECT_MAX message instead of directly.
		int spMin, spMax;

		if (code == MODE_AGE) {
			spMin = minValue-16;
			
			this.spinnerMin.setSelection(spMin);
			spMax = maxValue-16;
			if(spMax >= spinnerMax.getCount()){
				spMax = spinnerMax.getCount() - 1;
			}
			Message msg = handler.obtainMessage(MSG_SELECT_MAX, spMax, 0);
			handler.sendMessageDelayed(msg, 500);
		} 
		if(code == MODE_HEIGHT){
			spMin = (minValue-140)/5;
			this.spinnerMin.setSelection(spMin);
			spMax = (maxValue-140)/5;
			if(spMax >= spinnerMax.getCount()){
				spMax = spinnerMax.getCount() - 1;
			}
			Message msg = handler.obtainMessage(MSG_SELECT_MAX, spMax, 0);
			handler.sendMessageDelayed(msg, 500);
		}
	}
	/**
	 * When select item, refresh city name list according to the selected
	 * province.
	 */
	private void refreshCityList() {
		// area_name lists every city in one array, and province_pos holds the offset where each
		// province's cities begin. A province's cities therefore run from its own offset to the
		// next province's offset, or to the end of area_name for the last one. With offsets {0, 5,
		// 12} and 20 names, province 1 gets 12 - 5 = 7 cities from index 5, and province 2 gets 20
		// - 12 = 8.
		String[] cityList = getResources().getStringArray(R.array.area_name);
		int[] province_pos = getResources().getIntArray(R.array.province_pos);
		int toIndex = -1;
		// An out-of-range provinceIndex leaves the current city list untouched.
		if (provinceIndex >= 0 && provinceIndex < province_pos.length) {
			toIndex = province_pos[provinceIndex];
		} else {
			return;
		}
		if (provinceIndex + 1 == province_pos.length) {
			toIndex = cityList.length - toIndex;
		} else {
			toIndex = province_pos[provinceIndex + 1] - toIndex;
		}
		String[] citysForCurrentProvince = new String[toIndex];
		for (int i = 0; i < toIndex; i++) {
			citysForCurrentProvince[i] = cityList[province_pos[provinceIndex] + i];
		}
		ArrayAdapter<String> adapterCity = new ArrayAdapter<String>(this,R.layout.spinner_item, citysForCurrentProvince);
		spinnerMax.setAdapter(null);
		spinnerMax.setAdapter(adapterCity);
	}
	
	/**
	 * 选择回显
	 * @param province
	 * @param city
	 */
	@SuppressWarnings("deprecation")
	private void restoreProvinceCity(int province, int city) {
		int b;
		int r;
		if (!RegionUtil.isCityOfProvince(province, city)) {
			province = city;
		}
		r = RegionUtil.getProvinceIndex(this, city);
		if(r == -9999999)r=0;
		provinceIndex = r;
		spinnerMin.setSelection(provinceIndex);
		refreshCityList();
		b = RegionUtil.getCityIndex(this, province);
		if (b >= 0 && b <= this.spinnerMax.getCount()- 1) {
			spinnerMax.setSelection(b);
			
			// The city is selected now and again 500 ms later. If the province spinner's listener
			// fires after this call, it rebuilds the city adapter and resets the selection, and
			// the delayed MSG_SELECT_CITY puts it back.
			Message msg = handler.obtainMessage(MSG_SELECT_CITY, b, 0);
			handler.sendMessageDelayed(msg, 500);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_ok:
		{
			Intent intent = new Intent();
			// The three mode checks are separate ifs, but selectMode is only assigned in onCreate,
			// so at most one runs; in any other mode OK does nothing.
			if(selectMode == MODE_HOMETOWN || selectMode == MODE_PLACE){
				final int[] province_code = getResources().getIntArray(R.array.province_code);
				int spMinValue = spinnerMin.getSelectedItemPosition();
				int spMaxValue = spinnerMax.getSelectedItemPosition();
				
				// "place" joins the two display names with an em dash and a trailing space. The
				// codes come from positions: province_code is indexed by the province position,
				// and RegionUtil.getCityCode takes both positions.
				intent.putExtra("place", spinnerMin.getSelectedItem() + "—" + spinnerMax.getSelectedItem()+" ");
				intent.putExtra("sProvince", province_code[spMinValue]);
				intent.putExtra("sCity", RegionUtil.getCityCode(this, spMinValue, spMaxValue));
				setResult(RESULT_OK, intent);
				finish();
			}
			if(selectMode == MODE_AGE){
				// Values are parsed from the text of the selected rows, so "25" becomes 25 before
				// DateUtil.convertAge.
				TextView minTextView = (TextView) spinnerMin.getSelectedView();
				TextView maxTextView = (TextView) spinnerMax.getSelectedView();
				int min = DateUtil.convertAge(Integer.valueOf(minTextView.getText().toString()).intValue());
				int max = DateUtil.convertAge(Integer.valueOf(maxTextView.getText().toString()).intValue());
				// Orders the converted pair so min is never above max, whichever spinner held the
				// larger choice.
				if(min > max){
					int temp = min;
					min = max;
					max = temp;
				}
				intent.putExtra("min",min);
				intent.putExtra("max",max);
				setResult(RESULT_OK, intent);
				finish();
			}
			if(selectMode == MODE_HEIGHT){
				// Same flow as age, with DateUtil.convertHeight applied to the parsed height.
				TextView minTextView = (TextView) spinnerMin.getSelectedView();
				TextView maxTextView = (TextView) spinnerMax.getSelectedView();
				int min = DateUtil.convertHeight(Integer.valueOf(minTextView.getText().toString()).intValue());
				int max = DateUtil.convertHeight(Integer.valueOf(maxTextView.getText().toString()).intValue());
				if(min > max){
					int temp = min;
					min = max;
					max = temp;
				}
				intent.putExtra("min",min);
				intent.putExtra("max",max);
				setResult(RESULT_OK, intent);
				finish();			
			}
		}
		}
	}
	
	/**
	 * Applies delayed selections to the second spinner.
	 */
	private class ChoiceMyinfoHandler extends Handler{
		/**
		 * Both messages set the second spinner to arg1; MSG_SELECT_CITY also requests a redraw.
		 */
		@Override
		public void handleMessage(Message msg) {
			int index;
			switch (msg.what) {
			case MSG_SELECT_CITY:
				index = msg.arg1;
				spinnerMax.setSelection(index);
				spinnerMax.invalidate();
				break;
			case MSG_SELECT_MAX:
				index = msg.arg1;
				spinnerMax.setSelection(index);
				break;
			default:
				break;
			}
		}
	}
	
}

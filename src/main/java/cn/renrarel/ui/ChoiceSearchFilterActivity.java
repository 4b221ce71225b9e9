/*
 * Shows a two-spinner dialog for choosing an age, height or weight range as positions in a
 * string-array resource, backed by the SearchFilter held by AppConfig2. onCreate reads the mode,
 * the fromSearchFilter flag and the filter. setupForMode fills both spinners, and restoreSelection
 * shows the filter's stored positions, with the max applied by the handler 500 ms later. On OK the
 * positions either go back in extras with the mode as result code, or are written into the filter,
 * ordered, and stored back with setSearchFilter.
 */
package cn.renrarel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import cn.renrarel.AppConfig2;
import cn.renrarel.R;
import cn.renrarel.ds.SearchFilter;

public class ChoiceSearchFilterActivity extends BaseAct implements
		View.OnClickListener {

	/**
	 * sfAge, sfHeight and sfWeight serve both as "selectMode" values and as OK result codes in the
	 * fromSearchFilter flow. sfOK equals Activity.RESULT_OK (-1), and sfInvalid is the cancel
	 * result.
	 */
	private final static int sfInvalid = 3049;
	private final static int sfAge = 3047;
	private final static int sfHeight = 3046;
	private final static int sfWeight = 3048;
	private final static int sfOK = -1;

	/**
	 * Default mode when the extra is missing; setupForMode and saveSelection call finish on it.
	 */
	private final static int MODE_NONE = 3045;

	private final static int MSG_AGE = 3050;
	private final static int MSG_HEIGHT = 3051;
	private final static int MSG_WEIGHT = 3052;
	
	/**
	 * restoreSelection writes swapped and clamped values into this object on open, even if the
	 * user later cancels.
	 */
	private SearchFilter filter;
	private int selectMode = MODE_NONE;
	private Button btnCancel;
	private Button btnOk;
	private TextView tvTitle;
	private Spinner spinnerMin;
	private Spinner spinnerMax;
	/**
	 * Only set in the fromSearchFilter branch of onClick.
	 */
	private int minPos = 0;
	private int maxPos = 0;
	/**
	 * When true, OK returns raw positions and leaves the filter alone; when false, OK writes into
	 * the filter.
	 */
	private boolean fromSearchFilter = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choice_search_filter_dialog);

		selectMode = getIntent().getIntExtra("selectMode", MODE_NONE);
		fromSearchFilter = getIntent().getBooleanExtra("fromSearchFilter", false);
		filter = AppConfig2.getInstance().getSearchFilter();
		handler = new ChoiceSearchFilterHandler();
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnOk = (Button) findViewById(R.id.btn_ok);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		spinnerMin = (Spinner) findViewById(R.id.search_filter_min);
		spinnerMax = (Spinner) findViewById(R.id.search_filter_max);
		btnCancel.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		setupForMode();
	}

	@SuppressWarnings("deprecation")
	private void setupForMode() {
		// An unknown mode leaves the dialog open with empty spinners.
		switch (selectMode) {
			case MODE_NONE:
				finish();
				break;
			case sfHeight: {
				tvTitle.setText("身高范围");
				String[] hights = getResources().getStringArray(R.array.height_search);
				ArrayAdapter<String> adapterMin = new ArrayAdapter<String>(this, R.layout.spinner_item, hights);
				spinnerMin.setAdapter(adapterMin);
				ArrayAdapter<String> adapterMax = new ArrayAdapter<String>(this, R.layout.spinner_item, hights);
				spinnerMax.setAdapter(adapterMax);

				restoreSelection(selectMode);
				break;
			}
			case sfAge: {
				String[] ages = getResources().getStringArray(R.array.age_search);
				tvTitle.setText("年龄范围");
				ArrayAdapter<String> adapterMin = new ArrayAdapter<String>(this, R.layout.spinner_item, ages);
				spinnerMin.setAdapter(adapterMin);
				ArrayAdapter<String> adapterMax = new ArrayAdapter<String>(this, R.layout.spinner_item, ages);
				spinnerMax.setAdapter(adapterMax);
				restoreSelection(sfAge);
				break;
			}
			case sfWeight: {
				tvTitle.setText("体重范围");
				String[] hights = getResources().getStringArray(R.array.weight_search);
				ArrayAdapter<String> adapterMin = new ArrayAdapter<String>(this, R.layout.spinner_item, hights);
				spinnerMin.setAdapter(adapterMin);
				ArrayAdapter<String> adapterMax = new ArrayAdapter<String>(this, R.layout.spinner_item, hights);
				spinnerMax.setAdapter(adapterMax);
				restoreSelection(sfWeight);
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

		// Without a filter, both spinners stay at position 0.
		if(filter == null)
			return;

		int spMin, spMax;
		String[] hights;

		if (code == sfAge) {
			//边界值处理
			if(filter.fAgeMin > filter.fAgeMax && filter.fAgeMax != 0){
				spMin = filter.fAgeMin;
				filter.fAgeMin = filter.fAgeMax;
				filter.fAgeMax = spMin;
			}
			hights = getResources().getStringArray(R.array.age_search);
			spMin = filter.fAgeMin;
			// Positions past the end are clamped to the last entry and written back; for example,
			// 12 with 10 entries becomes 9.
			if(filter.fAgeMin >= hights.length){
				filter.fAgeMin = hights.length - 1;
				spMin = filter.fAgeMin;
			}
			spinnerMin.setSelection(spMin);
			spMax = filter.fAgeMax;
			if(filter.fAgeMax >= hights.length){
				filter.fAgeMax = hights.length - 1;
				spMax = filter.fAgeMax;
			}
			// The max selection goes through the handler after 500 ms, while the min is set
			// directly.
			Message msg = handler.obtainMessage(MSG_AGE, spMax, 0);
			handler.sendMessageDelayed(msg, 500);
		} else if(code == sfHeight){
			//边界值处理
			if(filter.fHeightMin > filter.fHeightMax && filter.fHeightMax != 0){
				spMin = filter.fHeightMin;
				filter.fHeightMin = filter.fHeightMax;
				filter.fHeightMax = spMin;
			}
			hights = getResources().getStringArray(R.array.height_search);
			spMin = filter.fHeightMin;
			if(filter.fHeightMin >= hights.length){
				filter.fHeightMin = hights.length - 1;
				spMin = filter.fHeightMin;
			}
			spinnerMin.setSelection(spMin);
			spMax = filter.fHeightMax;
			if(filter.fHeightMax >= hights.length){
				filter.fHeightMax = hights.length - 1;
				spMax = filter.fHeightMax;
			}
			Message msg = handler.obtainMessage(MSG_HEIGHT, spMax, 0);
			handler.sendMessageDelayed(msg, 500);
		}else if (code == sfWeight) {
			//边界值处理
			if(filter.fWeightMin > filter.fWeightMax && filter.fWeightMax != 0){
				spMin = filter.fWeightMin;
				filter.fWeightMin = filter.fWeightMax;
				filter.fWeightMax = spMin;
			}
			hights = getResources().getStringArray(R.array.weight_search);
			spMin = filter.fWeightMin;
			if(filter.fWeightMin >= hights.length){
				filter.fWeightMin = hights.length - 1;
				spMin = filter.fWeightMin;
			}
			spinnerMin.setSelection(spMin);
			spMax = filter.fWeightMax;
			if(filter.fWeightMax >= hights.length){
				filter.fWeightMax = hights.length - 1;
				spMax = filter.fWeightMax;
			}
			Message msg = handler.obtainMessage(MSG_WEIGHT, spMax, 0);
			handler.sendMessageDelayed(msg, 500);
		}else{
			// Any other code closes the dialog.
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_cancel :
				setResult(sfInvalid);
				finish();
				break;
			case R.id.btn_ok :
			{
				// In this flow the filter is not modified. The result code names the mode, so the
				// caller knows which range the two positions belong to; an unknown mode returns
				// sfOK with no extras.
				if(fromSearchFilter){
					minPos = spinnerMin.getSelectedItemPosition();
					maxPos = spinnerMax.getSelectedItemPosition();
					Intent intent = new Intent();
					intent.putExtra("spFilterMin", minPos);
					intent.putExtra("spFilterMax", maxPos);

					if(selectMode == sfAge){
						setResult(sfAge, intent);
					}
					else if(selectMode == sfHeight){
						setResult(sfHeight, intent);
					}
					else if(selectMode == sfWeight){
						setResult(sfWeight, intent);
					}
					else{
						setResult(sfOK);
					}
					finish();
				}
				else{
					// finish inside saveSelection would not stop this branch, so the filter is
					// still stored and sfOK still set.
					saveSelection();
					AppConfig2.getInstance().setSearchFilter(filter);
					setResult(sfOK);
					finish();
				}
			}
		}
	}

	/**
	 * Copies both spinner positions into the current mode's filter fields and orders them with the
	 * same rule as restoreSelection, so a max position of 0 is never swapped; min 7 with max 3 is
	 * stored as 3 and 7.
	 */
	private void saveSelection() {
		switch (selectMode) {
			case MODE_NONE:
				finish();
				break;
			case sfHeight://身高
				filter.fHeightMin = spinnerMin.getSelectedItemPosition();
				filter.fHeightMax = spinnerMax.getSelectedItemPosition();
				if(filter.fHeightMin > filter.fHeightMax && filter.fHeightMax != 0){
					int temp = filter.fHeightMin;
					filter.fHeightMin = filter.fHeightMax;
					filter.fHeightMax = temp;
				}
				break;
			case sfAge://年龄
				filter.fAgeMin = spinnerMin.getSelectedItemPosition();
				filter.fAgeMax = spinnerMax.getSelectedItemPosition();
				if(filter.fAgeMin > filter.fAgeMax && filter.fAgeMax != 0){
					int temp = filter.fAgeMin;
					filter.fAgeMin = filter.fAgeMax;
					filter.fAgeMax = temp;
				}
				break;
			case sfWeight://体重
				filter.fWeightMin = spinnerMin.getSelectedItemPosition();
				filter.fWeightMax = spinnerMax.getSelectedItemPosition();
				if(filter.fWeightMin > filter.fWeightMax && filter.fWeightMax != 0){
					int temp = filter.fWeightMin;
					filter.fWeightMin = filter.fWeightMax;
					filter.fWeightMax = temp;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * All three messages do the same thing, selecting arg1 in the max spinner; the separate codes
	 * only tell the modes apart.
	 */
	private class ChoiceSearchFilterHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int index;
			switch (msg.what) {
				case MSG_AGE:
					index = msg.arg1;
					spinnerMax.setSelection(index);
					break;
				case MSG_HEIGHT:
					index = msg.arg1;
					spinnerMax.setSelection(index);
					break;
				case MSG_WEIGHT:
					index = msg.arg1;
					spinnerMax.setSelection(index);
					break;
				default:
					break;
			}
		}
	}
}

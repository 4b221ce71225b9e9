package cn.renrarel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.renrarel.R;

/**
 * Five independent test items. Each has a running flag, call and error counts, and start and total
 * times, all shared with its worker thread.
 */
public class TestAct extends Activity implements View.OnClickListener {

	TextView test4StatusView;
	TextView test4ValueView;
	TextView test4NameView;
	Button test4Button;
	TextView test5StatusView;
	TextView test5ValueView;
	TextView test5NameView;
	Button test5Button;
	Button test2Button;
	TextView test2StatusView;
	TextView test2ValueView;
	TextView test2NameView;
	Button test3Button;
	TextView test3StatusView;
	TextView test3ValueView;
	TextView test3NameView;
	Button test1Button;
	TextView test1StatusView;
	TextView test1ValueView;
	TextView test1NameView;
	boolean test1Running = false;
	boolean test2Running = false;
	boolean test3Running = false;
	boolean test4Running = false;
	boolean test5Running = false;
	int test1Count = 0;
	int test1Errors = 0;
	long test1TotalTime = 0;
	long test1StartTime = 0;
	int test2Count = 0;
	int test2Errors = 0;
	long test2TotalTime = 0;
	long test2StartTime = 0;
	int test3Count = 0;
	int test3Errors = 0;
	long test3TotalTime = 0;
	long test3StartTime = 0;
	int test4Count = 0;
	int test4Errors = 0;
	long test4TotalTime = 0;
	long test4StartTime = 0;
	int test5Count = 0;
	int test5Errors = 0;
	long test5TotalTime = 0;
	long test5StartTime = 0;
	/**
	 * Created with the fields, so it is ready before onResume first sends to it.
	 */
	private Handler handler = new TestHandler(this);

	/**
	 * Each reset helper zeroes one counter and returns the new value, 0.
	 */
	static int resetTest1Count(TestAct act) {
		act.test1Count = 0;
		return 0;
	}

	static int resetTest1Errors(TestAct act) {
		act.test1Errors = 0;
		return 0;
	}

	static int resetTest2Count(TestAct act) {
		act.test2Count = 0;
		return 0;
	}

	static int resetTest2Errors(TestAct act) {
		act.test2Errors = 0;
		return 0;
	}

	static int resetTest3Count(TestAct act) {
		act.test3Count = 0;
		return 0;
	}

	static int resetTest3Errors(TestAct act) {
		act.test3Errors = 0;
		return 0;
	}

	static int resetTest4Count(TestAct act) {
		act.test4Count = 0;
		return 0;
	}

	static int resetTest4Errors(TestAct act) {
		act.test4Errors = 0;
		return 0;
	}

	static int resetTest5Count(TestAct act) {
		act.test5Count = 0;
		return 0;
	}

	static int resetTest5Errors(TestAct act) {
		act.test5Errors = 0;
		return 0;
	}

	@Override
	public void onBackPressed() {
		// Leaving is blocked while any of the five flags is still set, so no worker outlives the
		// screen.
		if (!test4Running && !test5Running && !test2Running && !test1Running
				&& !test3Running) {
			finish();
		} else {
			Toast.makeText(this, "先停止所有测试项目才能退出", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A button starts its thread only when labelled "开始" and not already running. "停止" only clears
	 * the running flag; nothing here interrupts the thread. Any other label is ignored.
	 */
	public void onClick(View arg0) {
		if (arg0.equals(test1Button)) {
			if (test1Button.getText().toString().equals("开始") && !test1Running)
			{
				new Test1Thread(this).start();
			} else {
				if (test1Button.getText().toString().equals("停止"))
					test1Running = false;
			}
		} else if (arg0.equals(test2Button)) {
			if (test2Button.getText().toString().equals("开始") && !test2Running) {
				new Test2Thread(this).start();
			} else {
				if (test2Button.getText().toString().equals("停止"))
					test2Running = false;
			}
		} else if (arg0.equals(test3Button)) {
			if (test3Button.getText().toString().equals("开始") && !test3Running) {
				new Test3Thread(this).start();
			} else {
				if (test3Button.getText().toString().equals("停止"))
					test3Running = false;
			}
		} else if (arg0.equals(test4Button)) {
			if (test4Button.getText().toString().equals("开始") && !test4Running) {
				new Test4Thread(this).start();
			} else {
				if (test4Button.getText().toString().equals("停止"))
					test4Running = false;
			}
		} else if (arg0.equals(test5Button)) {
			if (test5Button.getText().toString().equals("开始") && !test5Running) {
				new Test5Thread(this).start();
			} else {
				if (test5Button.getText().toString().equals("停止"))
					test5Running = false;
			}
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.test);

		test1NameView = ((TextView) findViewById(R.id.test_item_one_name));
		test1ValueView = ((TextView) findViewById(R.id.test_item_one_value));
		test1StatusView = ((TextView) findViewById(R.id.test_item_one_status));
		test1Button = ((Button) findViewById(R.id.test_item_one_button));
		test1Button.setOnClickListener(this);

		test2NameView = ((TextView) findViewById(R.id.test_item_two_name));
		test2ValueView = ((TextView) findViewById(R.id.test_item_two_value));
		test2StatusView = ((TextView) findViewById(R.id.test_item_two_status));
		test2Button = ((Button) findViewById(R.id.test_item_two_button));
		test2Button.setOnClickListener(this);

		test3NameView = ((TextView) findViewById(R.id.test_item_three_name));
		test3ValueView = ((TextView) findViewById(R.id.test_item_three_value));
		test3StatusView = ((TextView) findViewById(R.id.test_item_three_status));
		test3Button = ((Button) findViewById(R.id.test_item_three_button));
		test3Button.setOnClickListener(this);

		test4NameView = ((TextView) findViewById(R.id.test_item_four_name));
		test4ValueView = ((TextView) findViewById(R.id.test_item_four_value));
		test4StatusView = ((TextView) findViewById(R.id.test_item_four_status));
		test4Button = ((Button) findViewById(R.id.test_item_four_button));
		test4Button.setOnClickListener(this);

		test5NameView = ((TextView) findViewById(R.id.test_item_five_name));
		test5ValueView = ((TextView) findViewById(R.id.test_item_five_value));
		test5StatusView = ((TextView) findViewById(R.id.test_item_five_status));
		test5Button = ((Button) findViewById(R.id.test_item_five_button));
		test5Button.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops every pending message and callback while paused. onResume posts message 1 again.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.sendEmptyMessage(1);
	}

	int versionCode = 10600000 + 1;
}

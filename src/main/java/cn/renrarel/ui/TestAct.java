/*
 * Drives five load items, each a row with a name, a status, counters and a start/stop button. Each
 * item's thread calls one API path through call() over and over, counting calls, failures and
 * elapsed milliseconds. onClick starts a fresh thread when the button reads "开始" and the item is
 * idle, or clears the item's flag when it reads "停止"; the loop then ends after its current call.
 * TestHandler redraws all rows from the shared fields once a second while the screen is resumed,
 * and onPause stops that. Back only leaves when no item runs, and onDestroy clears every flag.
 */
package cn.renrarel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.renrarel.AppConfig;
import cn.renrarel.R;
import cn.renrarel.net.NetworkMgr;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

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
	/**
	 * Running flags are set on the main thread by onClick and onDestroy, and read by the worker
	 * loops as their stop signal.
	 */
	boolean test1Running = false;
	boolean test2Running = false;
	boolean test3Running = false;
	boolean test4Running = false;
	boolean test5Running = false;
	/**
	 * Each loop also checks that its thread is still the one stored here. After a quick stop and
	 * start, the older thread therefore leaves even though the flag is true again.
	 */
	Thread test1Thread;
	Thread test2Thread;
	Thread test3Thread;
	Thread test4Thread;
	Thread test5Thread;
	/**
	 * Per item: calls made, calls that failed, and the sum of their durations in ms. They are
	 * written by the item's thread and read by TestHandler.
	 */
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
	private Handler handler = new TestHandler(this);

	/**
	 * Zeroes item 1's call counter at the start of a run; the other reset helpers do the same for
	 * their own item's counter or error count.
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

	/**
	 * Leaving is refused with a toast while any item's flag is set.
	 */
	@Override
	public void onBackPressed() {
		if (!test4Running && !test5Running && !test2Running && !test1Running
				&& !test3Running) {
			finish();
		} else {
			Toast.makeText(this, "先停止所有测试项目才能退出", Toast.LENGTH_SHORT).show();
		}
	}

	public void onClick(View arg0) {
		// The button text picks the action, and TestHandler rewrites that text from the flag once
		// a second. Just after a start the button still reads "开始" until the next redraw; a tap
		// then does nothing because the flag is already set.
		if (arg0.equals(test1Button)) {
			if (test1Button.getText().toString().equals("开始") && !test1Running)
			{
				// The flag is set here, before the thread starts, so a second tap cannot start a
				// second thread for the item.
				test1Running = true;
				test1Thread = new Test1Thread(this);
				test1Thread.start();
			} else {
				// Clearing the flag only asks the loop to stop; the thread ends after its current
				// call returns.
				if (test1Button.getText().toString().equals("停止"))
					test1Running = false;
			}
		} else if (arg0.equals(test2Button)) {
			if (test2Button.getText().toString().equals("开始") && !test2Running) {
				test2Running = true;
				test2Thread = new Test2Thread(this);
				test2Thread.start();
			} else {
				if (test2Button.getText().toString().equals("停止"))
					test2Running = false;
			}
		} else if (arg0.equals(test3Button)) {
			if (test3Button.getText().toString().equals("开始") && !test3Running) {
				test3Running = true;
				test3Thread = new Test3Thread(this);
				test3Thread.start();
			} else {
				if (test3Button.getText().toString().equals("停止"))
					test3Running = false;
			}
		} else if (arg0.equals(test4Button)) {
			if (test4Button.getText().toString().equals("开始") && !test4Running) {
				test4Running = true;
				test4Thread = new Test4Thread(this);
				test4Thread.start();
			} else {
				if (test4Button.getText().toString().equals("停止"))
					test4Running = false;
			}
		} else if (arg0.equals(test5Button)) {
			if (test5Button.getText().toString().equals("开始") && !test5Running) {
				test5Running = true;
				test5Thread = new Test5Thread(this);
				test5Thread.start();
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
		// Removes the pending redraw, which ends the once-a-second loop; the item threads keep
		// running.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the redraw loop again; TestHandler then reschedules itself every second.
		handler.sendEmptyMessage(1);
	}

	@Override
	protected void onDestroy() {
		// Each thread stops after its call in progress returns, since the loops only check these
		// flags.
		test1Running = false;
		test2Running = false;
		test3Running = false;
		test4Running = false;
		test5Running = false;
		super.onDestroy();
	}

	/**
	 * Sent by item 5 as the versionCode query parameter.
	 */
	int versionCode = 10600000 + 1;

	/** One GET of the API host, as the load items send it: true when it was answered with success (0 or 200). */
	static boolean call(String path) {
		// execute() blocks until the answer arrives, so this runs on the item threads, not the
		// main thread. It gives false for a non-2xx status, a body that is not a JSON object, a
		// missing code (read as -1), or any exception. Example: status 200 with {"code":200} gives
		// true; {"code":1} gives false.
		try {
			Request request = new Request.Builder().url(NetworkMgr.host() + path).build();
			Response answer = NetworkMgr.client().newCall(request).execute();
			try {
				if (!answer.isSuccessful()) return false;
				int code = new JSONObject(answer.body().string()).optInt("code", -1);
				return code == 0 || code == 200;
			} finally {
				// The response is closed whichever way the check ends.
				answer.close();
			}
		} catch (Exception e) {
			return false;
		}
	}

	/** Message 1 shows each item's state and counters and comes again a second later while the screen is in front. */
	static class TestHandler extends Handler {
		final TestAct act;

		TestHandler(TestAct act) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 1) return;
			show(act.test1StatusView, act.test1ValueView, act.test1Button, act.test1Running, act.test1Count, act.test1Errors, act.test1TotalTime);
			show(act.test2StatusView, act.test2ValueView, act.test2Button, act.test2Running, act.test2Count, act.test2Errors, act.test2TotalTime);
			show(act.test3StatusView, act.test3ValueView, act.test3Button, act.test3Running, act.test3Count, act.test3Errors, act.test3TotalTime);
			show(act.test4StatusView, act.test4ValueView, act.test4Button, act.test4Running, act.test4Count, act.test4Errors, act.test4TotalTime);
			show(act.test5StatusView, act.test5ValueView, act.test5Button, act.test5Running, act.test5Count, act.test5Errors, act.test5TotalTime);
			// Reschedules itself, so the one message sent by onResume keeps the rows refreshed
			// until onPause removes it.
			sendEmptyMessageDelayed(1, 1000);
		}

		private static void show(TextView status, TextView value, Button button, boolean running, int count, int errors,
				long totalTime) {
			status.setText(running ? "运行中" : "已停止");
			// The average uses integer division and shows 0 before the first call. Example: 5
			// calls taking 1234 ms in all show 246 ms.
			value.setText("次数 " + count + "  错误 " + errors + "  平均 " + (count == 0 ? 0 : totalTime / count) + " ms");
			button.setText(running ? "停止" : "开始");
		}
	}

	/** Item 1: the signed-in user's profile (GET usr/{uid}) again and again until stopped. */
	static class Test1Thread extends Thread {
		final TestAct act;

		Test1Thread(TestAct act) {
			this.act = act;
		}

		@Override
		public void run() {
			// Resets the counters so each start begins from zero, then calls back to back with no
			// pause between calls.
			act.test1Running = true;
			resetTest1Count(act);
			resetTest1Errors(act);
			act.test1TotalTime = 0;
			act.test1StartTime = SystemClock.elapsedRealtime();
			while (act.test1Running && act.test1Thread == this) {
				// elapsedRealtime is monotonic, so changes to the wall clock do not skew the
				// timings.
				long t = SystemClock.elapsedRealtime();
				// A failed call still adds its duration and counts as a call, so the average
				// includes failed calls.
				if (!call("usr/" + AppConfig.userId)) act.test1Errors++;
				act.test1TotalTime += SystemClock.elapsedRealtime() - t;
				act.test1Count++;
			}
		}
	}

	/** Item 2: the mail and visitor sync (GET old/combine). */
	static class Test2Thread extends Thread {
		final TestAct act;

		Test2Thread(TestAct act) {
			this.act = act;
		}

		@Override
		public void run() {
			act.test2Running = true;
			resetTest2Count(act);
			resetTest2Errors(act);
			act.test2TotalTime = 0;
			act.test2StartTime = SystemClock.elapsedRealtime();
			// Same loop as item 1, against old/combine.
			while (act.test2Running && act.test2Thread == this) {
				long t = SystemClock.elapsedRealtime();
				if (!call("old/combine")) act.test2Errors++;
				act.test2TotalTime += SystemClock.elapsedRealtime() - t;
				act.test2Count++;
			}
		}
	}

	/** Item 3: the received gifts (GET old/gifts). */
	static class Test3Thread extends Thread {
		final TestAct act;

		Test3Thread(TestAct act) {
			this.act = act;
		}

		@Override
		public void run() {
			act.test3Running = true;
			resetTest3Count(act);
			resetTest3Errors(act);
			act.test3TotalTime = 0;
			act.test3StartTime = SystemClock.elapsedRealtime();
			while (act.test3Running && act.test3Thread == this) {
				long t = SystemClock.elapsedRealtime();
				// Every call sends the same lastId=0 query.
				if (!call("old/gifts?lastId=0")) act.test3Errors++;
				act.test3TotalTime += SystemClock.elapsedRealtime() - t;
				act.test3Count++;
			}
		}
	}

	/** Item 4: the day's matches (GET usr/today). */
	static class Test4Thread extends Thread {
		final TestAct act;

		Test4Thread(TestAct act) {
			this.act = act;
		}

		@Override
		public void run() {
			act.test4Running = true;
			resetTest4Count(act);
			resetTest4Errors(act);
			act.test4TotalTime = 0;
			act.test4StartTime = SystemClock.elapsedRealtime();
			while (act.test4Running && act.test4Thread == this) {
				long t = SystemClock.elapsedRealtime();
				if (!call("usr/today")) act.test4Errors++;
				act.test4TotalTime += SystemClock.elapsedRealtime() - t;
				act.test4Count++;
			}
		}
	}

	/** Item 5: the upgrade check (GET old/upgrade). */
	static class Test5Thread extends Thread {
		final TestAct act;

		Test5Thread(TestAct act) {
			this.act = act;
		}

		@Override
		public void run() {
			act.test5Running = true;
			resetTest5Count(act);
			resetTest5Errors(act);
			act.test5TotalTime = 0;
			act.test5StartTime = SystemClock.elapsedRealtime();
			while (act.test5Running && act.test5Thread == this) {
				long t = SystemClock.elapsedRealtime();
				// The query carries the activity's versionCode field.
				if (!call("old/upgrade?versionCode=" + act.versionCode)) act.test5Errors++;
				act.test5TotalTime += SystemClock.elapsedRealtime() - t;
				act.test5Count++;
			}
		}
	}
}

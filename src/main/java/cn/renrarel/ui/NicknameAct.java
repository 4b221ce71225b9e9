/*
 * Lets the user edit their nickname and signature. The cached nickname is shown at once while the
 * profile is requested; its arrival (1810) fills both fields from CurrentUser and AppConfig.
 * Saving the nickname sends a profile whose fields still equal to CurrentUser are set to null or
 * -9999999, and whose account fields always are. The signature is checked for emptiness and
 * contact details before SaveSignatureTask sends it, and each request result comes back as a
 * handler message that updates state or shows a toast.
 */
package cn.renrarel.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.renrarel.CurrentUser;
import cn.renrarel.R;
import cn.renrarel.ds.UserProfile;
import cn.renrarel.task.SaveNicknameTask;
import cn.renrarel.task.SaveSignatureTask;
import d.MyInfoRequest;
import util.ContactFilter;

public class NicknameAct extends BaseAct implements View.OnClickListener {

	private Button backButton;
	TextView titleText;
	private MyInfoRequest signatureLoadTask;
	SaveSignatureTask saveSignatureTask;
	private EditText nicknameInput;
	EditText signatureInput;
	private Button saveNicknameButton;
	Button checkSignatureButton;
	private SaveNicknameTask nicknameLoadTask;
	private String nicknameText;
	String signatureText;
	int unsetValue = -9999999;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname);
		// Created before the profile request starts, since its listener sends to this handler.
		handler = new NicknameHandler(this, (byte) 0);
		signatureLoadTask = new MyInfoRequest(this);
		signatureLoadTask.setListener(new NicknameLoadListener(this));
		signatureLoadTask.start();
		((TextView) findViewById(R.id.tv_head)).setText("昵称和签名");
		nicknameInput = (EditText) findViewById(R.id.et_nickname);
		signatureInput = (EditText) findViewById(R.id.et_signature);
		saveNicknameButton = (Button) findViewById(R.id.ib_save_nickname);
		checkSignatureButton = (Button) findViewById(R.id.ib_check_signature);
		titleText = (TextView) findViewById(R.id.tv_title);
		backButton = (Button) findViewById(R.id.ib_back);
		backButton.setOnClickListener(this);
		saveNicknameButton.setOnClickListener(this);
		checkSignatureButton.setOnClickListener(this);

		// A null or empty nickname is written back to CurrentUser as an empty string before it is
		// shown.
		if (TextUtils.isEmpty(CurrentUser.nickname))
			CurrentUser.nickname = "";
		nicknameInput.setText(CurrentUser.nickname);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.ib_save_nickname:
			// The profile becomes a change set: each field still equal to CurrentUser's becomes
			// -9999999 for numbers or null for text. Example: an unchanged nickname becomes null
			// and a height equal to CurrentUser.height becomes -9999999, while a changed value is
			// kept.
			UserProfile baseInfo = CurrentUser.getProfile();
			nicknameText = nicknameInput.getText().toString().trim();

			baseInfo.nickname = nicknameText;
			if (baseInfo.nickname != null && baseInfo.nickname.equals(CurrentUser.nickname))
				baseInfo.nickname = null;
			new StringBuilder().append(baseInfo.height);
			if (CurrentUser.height == baseInfo.height)
				baseInfo.height = -9999999;
			if (CurrentUser.weight == baseInfo.weight)
				baseInfo.weight = -9999999;
			if (CurrentUser.education == baseInfo.education)
				baseInfo.education = -9999999;
			if (CurrentUser.income == baseInfo.income)
				baseInfo.income = -9999999;
			if (CurrentUser.marriage == baseInfo.marriage)
				baseInfo.marriage = -9999999;
			if (CurrentUser.province == baseInfo.province)
				baseInfo.province = -9999999;
			if (CurrentUser.city == baseInfo.city)
				baseInfo.city = -9999999;
			if (CurrentUser.occupation == baseInfo.occupation)
				baseInfo.occupation = -9999999;

			if (CurrentUser.bloodType == baseInfo.bloodType)
				baseInfo.bloodType = -9999999;
			if (CurrentUser.constellation == baseInfo.constellation)
				baseInfo.constellation = -9999999;
			if (baseInfo.hometown != null && baseInfo.hometown.equals(CurrentUser.hometown))
				baseInfo.hometown = null;
			if (baseInfo.hobby != null && baseInfo.hobby.equals(CurrentUser.hobby))
				baseInfo.hobby = null;
			if (CurrentUser.house == baseInfo.house)
				baseInfo.house = -9999999;
			if (baseInfo.personality != null && baseInfo.personality.equals(CurrentUser.personality))
				baseInfo.personality = null;

			if (CurrentUser.car == baseInfo.car)
				baseInfo.car = -9999999;
			if (CurrentUser.children == baseInfo.children)
				baseInfo.children = -9999999;
			if (CurrentUser.wantChildren == baseInfo.wantChildren)
				baseInfo.wantChildren = -9999999;
			if (CurrentUser.nation == baseInfo.nation)
				baseInfo.nation = -9999999;
			if (CurrentUser.religion == baseInfo.religion)
				baseInfo.religion = -9999999;

			// These fields are blanked whatever they hold; the float coordinates use -9.999999E06,
			// the same number as -9999999.
			baseInfo.password = null;
			baseInfo.mobile = null;
			baseInfo.sex = -9999999;
			baseInfo.birthday = null;
			baseInfo.avatar = null;
			baseInfo.age = -9999999;
			baseInfo.level = -9999999;
			baseInfo.score = -9999999;
			baseInfo.photos = null;
			baseInfo.latitude = -9.999999E06F;
			baseInfo.longitude = -9.999999E06F;
			baseInfo.loginTime = null;
			baseInfo.registerTime = null;
			baseInfo.status = -9999999;
			baseInfo.remark = null;

			// One nickname save at a time; a new tap cancels the last.
			if (nicknameLoadTask != null)
				nicknameLoadTask.cancel();
			nicknameLoadTask = new SaveNicknameTask(this);
			nicknameLoadTask.profile = baseInfo;
			nicknameLoadTask.setListener(new SaveNicknameListener(this));
			nicknameLoadTask.start();
			break;
		case R.id.ib_check_signature:
			// Empty text after trimming stops with 1818 and text in which ContactFilter finds a
			// contact stops with 1816; only passing text goes on through 1815 to saveSignature.
			String signatureTmpStr = signatureInput.getText().toString().trim();
			if (TextUtils.isEmpty(signatureTmpStr)) {
				handler.sendEmptyMessage(1818);
				return;
			}
			boolean checkResult = !ContactFilter.containsContact(signatureTmpStr);
			if (checkResult) {
				handler.sendEmptyMessage(1815);
			} else {
				handler.sendEmptyMessage(1816);
			}
			break;
		}
	}

	/**
	 * 提交签名
	 */
	void saveSignature() {
		// Sends the text as typed, untrimmed; the trim in onClick served the checks only. Any
		// earlier save is cancelled, and the progress toast is queued before the request starts.
		if (saveSignatureTask != null)
			saveSignatureTask.cancel();
		saveSignatureTask = new SaveSignatureTask(this);
		String signature = signatureInput.getText().toString();
		saveSignatureTask.setSignature(signature);
		handler.sendEmptyMessage(1817);
		saveSignatureTask.setListener(new SaveSignatureListener(this));
		saveSignatureTask.start();
	}

	/**
	 * 1810 the profile loaded, 1811/1812 the nickname saved or not (arg1 the code), 1813/1814 the
	 * signature saved or not, 1815 the signature passed the check, 1816 it holds contact details,
	 * 1817 it is being sent, 1818 it is empty.
	 */
	private static class NicknameHandler extends android.os.Handler {
		private final NicknameAct act;

		NicknameHandler(NicknameAct act, byte unused) {
			this.act = act;
		}

		/**
		 * 1811 stores the trimmed nickname in CurrentUser and AppConfig and has the application
		 * refresh; the 1812 toast names codes 202, 2 and 1 and treats any other code, including -1
		 * from a failed request, as a general failure.
		 */
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1810:
				// CurrentUser is reloaded before its nickname is read, so the field shows the
				// reloaded value.
				CurrentUser.load();
				act.nicknameInput.setText(CurrentUser.nickname == null ? "" : CurrentUser.nickname);
				act.signatureInput.setText(cn.renrarel.AppConfig.signature == null ? "" : cn.renrarel.AppConfig.signature);
				break;
			case 1811:
				CurrentUser.nickname = act.nicknameText;
				cn.renrarel.AppConfig.nickname = act.nicknameText;
				((cn.renrarel.BaseApplication) act.getApplicationContext()).refreshMyInfo();
				act.showToast("昵称已保存");
				break;
			case 1812:
				act.showToast(msg.arg1 == 202 ? "昵称已被使用" : msg.arg1 == 2 ? "昵称不能包含联系方式" : msg.arg1 == 1 ? "昵称不能为空" : "昵称保存失败");
				break;
			case 1813:
				act.showToast("签名已保存");
				break;
			case 1814:
				act.showToast(msg.arg1 == 2 ? "签名不能包含联系方式" : "签名保存失败");
				break;
			case 1815:
				act.saveSignature();
				break;
			case 1816:
				act.showToast("签名不能包含联系方式");
				break;
			case 1817:
				act.showToast("正在保存签名…");
				break;
			case 1818:
				act.showToast("签名不能为空");
				break;
			default:
				break;
			}
		}
	}

	/** The older profile came (into AppConfig): the screen shows the nickname and the signature. */
	private static class NicknameLoadListener implements d.NetRequest.RequestListener {
		private final NicknameAct act;

		NicknameLoadListener(NicknameAct act) {
			this.act = act;
		}

		@Override
		public void onSuccess(d.NetRequest request) {
			act.handler.sendEmptyMessage(1810);
		}
	}

	/**
	 * Passes the reply code as arg1 for the handler to choose the toast; a failed request passes
	 * -1.
	 */
	private static class SaveNicknameListener implements d.NetRequest.RequestListener {
		private final NicknameAct act;

		SaveNicknameListener(NicknameAct act) {
			this.act = act;
		}

		@Override
		public void onSuccess(d.NetRequest request) {
			int code = request.getResponse().getCode();
			act.handler.sendMessage(act.handler.obtainMessage(code == 200 ? 1811 : 1812, code, 0));
		}

		@Override
		public void onFailure(d.NetRequest request) {
			act.handler.sendMessage(act.handler.obtainMessage(1812, -1, 0));
		}
	}

	/**
	 * As for the nickname, except that only code 2 gets its own toast in the handler.
	 */
	private static class SaveSignatureListener implements d.NetRequest.RequestListener {
		private final NicknameAct act;

		SaveSignatureListener(NicknameAct act) {
			this.act = act;
		}

		@Override
		public void onSuccess(d.NetRequest request) {
			int code = request.getResponse().getCode();
			act.handler.sendMessage(act.handler.obtainMessage(code == 200 ? 1813 : 1814, code, 0));
		}

		@Override
		public void onFailure(d.NetRequest request) {
			act.handler.sendMessage(act.handler.obtainMessage(1814, -1, 0));
		}
	}
}

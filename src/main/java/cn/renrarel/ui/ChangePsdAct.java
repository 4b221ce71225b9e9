package cn.renrarel.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import cn.renrarel.R;
import d.ApiResponse2;
import d.NetRequest;
import d.PasswordDialog;

public class ChangePsdAct extends BaseAct implements View.OnClickListener{

	private EditText oldPsd,newPsd1,newPsd2;
	
	private PasswordDialog changeDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_change_passwd);

		handler = new ChangePsdHandler(this, (byte) 0);
		
		oldPsd = (EditText) findViewById(R.id.edit_old_password);
		newPsd1 = (EditText) findViewById(R.id.edit_new_password1);
		newPsd2 = (EditText) findViewById(R.id.edit_new_password2);
		findViewById(R.id.button_back).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.button_back){
			finish();
		}else 	if(v.getId() == R.id.btn_register){
			String psd1,psd2,oldpsd;
			// The inputs are trimmed. Whitespace-only input counts as empty, and surrounding
			// spaces are not part of the password that is sent.
			psd1 = newPsd1.getText().toString().trim();
			psd2 = newPsd2.getText().toString().trim();
			oldpsd = oldPsd.getText().toString().trim();
			// The checks run in order: old password, new password, then confirmation. The first
			// failure shows a toast and stops.
			if(oldpsd.equals("")){
				showToast("旧密码不能为空");
				return;
			}
			if(psd1.equals("")){
				showToast("新密码不能为空");
				return;
			}
			if(psd2.equals("")){
				showToast("确认新密码不能为空");
				return;
			}
			// If the two new passwords differ, message 4 is sent instead of a toast.
			if(!psd1.equals(psd2)){
				handler.sendEmptyMessage(4);
				return;
			}
			changeDialog = new PasswordDialog(ChangePsdAct.this);
			changeDialog.newPassword = psd1;
			changeDialog.oldPassword = oldpsd;
			changeDialog.setListener(new ChangePsdListener(this));
			changeDialog.start();		
		}
	}

	/** The answer of the change (1 done, 2 old password wrong, 3 failed) and the mismatch of the two new ones (4). */
	static class ChangePsdHandler extends Handler {
		final ChangePsdAct act;

		ChangePsdHandler(ChangePsdAct act, byte unused) {
			this.act = act;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				act.showToast("密码修改成功");
				act.finish();
				break;
			case 2:
				act.showToast("旧密码错误");
				break;
			case 3:
				act.showToast("密码修改失败，请稍后再试");
				break;
			case 4:
				act.showToast("两次输入的新密码不一致");
				break;
			}
		}
	}

	static class ChangePsdListener implements NetRequest.RequestListener {
		final ChangePsdAct act;

		ChangePsdListener(ChangePsdAct act) {
			this.act = act;
		}

		@Override
		public void onSuccess(NetRequest request) {
			int code = ((ApiResponse2) request.getResponse()).getCode();
			act.handler.sendEmptyMessage(code == 200 ? 1 : code == 3 ? 2 : 3);
		}

		@Override
		public void onFailure(NetRequest request) {
			act.handler.sendEmptyMessage(3);
		}
	}
}

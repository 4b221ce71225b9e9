package cn.renrarel.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.renrarel.R;
import cn.renrarel.request.PasswordDialog;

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
}

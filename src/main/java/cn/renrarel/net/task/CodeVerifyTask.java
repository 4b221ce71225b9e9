package cn.renrarel.net.task;

import android.content.Context;

import java.util.Map;

import d.VerifySmsCodeRequest;

/** MemberAct's name for the check of a texted code that binds the mobile (d.VerifySmsCodeRequest): phone, code, task type. */
public class CodeVerifyTask extends VerifySmsCodeRequest {

	public String phone;
	public int channelId;
	public int taskType;

	public CodeVerifyTask(Context context) {
		super(context);
	}

	@Override
	protected void params(Map<String, String> params) {
		mobile = phone;
		type = taskType;
		super.params(params);
	}
}

package cn.renrarel.net.task;

import android.content.Context;

import java.util.Map;

import d.SendSmsCodeRequest;

/** MemberAct's name for the texted code to a mobile that is to be bound (d.SendSmsCodeRequest): phone, its task type. */
public class PhoneBindTask extends SendSmsCodeRequest {

	public String phone;
	public int channelId;
	public int taskType;

	public PhoneBindTask(Context context) {
		super(context);
	}

	@Override
	protected void params(Map<String, String> params) {
		mobile = phone;
		type = taskType;
		super.params(params);
	}
}

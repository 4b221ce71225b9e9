package cn.renrarel.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.telephony.SmsMessage;

public class SmsVerifyActivity$SMSReceiver extends BroadcastReceiver {

    final SmsVerifyActivity activity;

    public SmsVerifyActivity$SMSReceiver(final SmsVerifyActivity act)
    {
        super();
        this.activity = act;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction()))
        {
            Bundle bundle = intent.getExtras();
            SmsMessage[] msgs = null;
            if (bundle != null)
            {
                //如果是收到短信
                //获取短信内容
                Object[] pdus = (Object[]) bundle.get("pdus");
                //分析短信具体参数
                msgs = new SmsMessage[pdus.length];
                for (int i = 0; i < pdus.length; i++)
                {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                }
                for (SmsMessage msg : msgs)
                {
                    String body = msg.getDisplayMessageBody(); 
                    if (body.contains("本次支付密码：")) {
                    	int start = body.indexOf("本次支付密码：");
                    	String pay_pwd = body.substring(start+8+1, start  + 8 + 4 + 1);
                		Message m = this.activity.handler.obtainMessage();
                		m.what = 5;
                		m.obj = pay_pwd;
                		m.sendToTarget();
                    	break;
                    }
                }
            }
        }
    }

}

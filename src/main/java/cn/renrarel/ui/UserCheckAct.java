/*
 * Runs a phone-number verification screen. The user enters a mobile number, requests an SMS code
 * and submits the six-digit code; alternatively, an SMS receiver pulls the code from an incoming
 * message and submits it automatically. Every outcome (input checks, network listeners and the
 * receiver) is posted as a message to the UserCheckHandler7 instance. That handler alone changes
 * views, shows dialogs and, on success, updates and saves the shared AppConfig state. The receiver
 * is registered in onCreate and unregistered in onDestroy, and handler7 is created first because
 * both requests and the receiver post through it.
 */
package cn.renrarel.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.BaseApplication;
import cn.renrarel.R;

import d.NetRequest;

import d.SendSmsCodeRequest;
import d.SendSmsCodeResponse;
import d.VerifySmsCodeRequest;
import d.VerifySmsCodeResponse;

import o.DateUtil;

import p.Logger;

/**
 * 手机号认证
 */
public class UserCheckAct extends BaseAct implements View.OnClickListener {

    /**
     * Requests are kept in fields so that a repeat click can cancel the previous request before a
     * new one starts.
     */
    private SendSmsCodeRequest sendRequest;
    private VerifySmsCodeRequest verifyRequest;
    private String mobile; //手机号
    private String verifyCode; //验证码

    private EditText mobileInput; //手机号
    private EditText codeInput; //验证码
    private Button sendButton; //发送验证码
    private Button submitButton; //验证
    private ProgressBar waitingBar;//发送验证码等待进度条
    private ProgressBar codeWaitingBar;//短信验证码等待进度条
    /**
     * Set when verification succeeds. onResume reads it to show the success dialog again when the
     * screen returns to the foreground.
     */
    private boolean verified = false;

    private SMSReceiver smsReceiver; //短信接收广播

    /**
     * Scans incoming SMS for the app's code message and forwards the code to handler7 as
     * MSG_VERIFY_CODE. The handler then fills the code field and submits it.
     */
    public class SMSReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("UserCheckAct", "SMS receiver");
            if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
                Logger.debug("UserCheckAct", "SMS START INIT");
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Each PDU is one raw message segment. All are decoded first, then scanned in
                    // order.
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    SmsMessage[] msgs = new SmsMessage[pdus.length];
                    for (int i = 0; i < pdus.length; i++) {
                        msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    }
                    for (SmsMessage msg : msgs) {
                        Logger.debug("UserCheckAct", "SMS tel " + msg.getDisplayOriginatingAddress());
                        Logger.debug("UserCheckAct", "SMS content " + msg.getDisplayMessageBody());
                        String content = msg.getDisplayMessageBody();
                        //get authCode from sms
                        int indexM = content.indexOf("【想恋爱婚恋平台】");
                        // Only messages that carry the expected sender tag are parsed; all others
                        // are skipped.
                        if (indexM != -1) {
                            int i = content.indexOf("验证码是");
                            // 短信中没有完整的6位验证码时跳过
                            if (i == -1 || content.length() < i + 10) {
                                continue;
                            }
                            // The code is the six characters after the four-character marker. If
                            // the marker starts at index 20, the code is substring(24, 30), and
                            // the length check above guarantees that index 30 is in range.
                            String code = content.substring(i + 4, i + 10);
                            Message mge = handler7.obtainMessage();
                            mge.what = UserCheckHandler7.MSG_VERIFY_CODE;
                            mge.obj = code;
                            mge.sendToTarget();
                            Toast.makeText(context, "收到验证码短信！", Toast.LENGTH_LONG).show();
                            // Stops after the first code found, so later segments or messages in
                            // the same broadcast are ignored.
                            break;
                        }
                    }
                }
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_usercheck);
        // Created before the receiver is registered and before any click can fire, because both
        // post through handler7.
        handler7 = new UserCheckHandler7();
        ((Button) findViewById(R.id.btn_left)).setOnClickListener(this);
        sendButton = (Button) this.findViewById(R.id.usercheck_btn_send);
        sendButton.setOnClickListener(this);
        submitButton = (Button) this.findViewById(R.id.usercheck_btn_ok);
        submitButton.setOnClickListener(this);
        waitingBar = (ProgressBar) this.findViewById(R.id.usercheck_pb_waiting);
        waitingBar.setVisibility(View.GONE);
        codeWaitingBar = (ProgressBar) this.findViewById(R.id.usercheck_pb_reportsmscode_waiting);
        codeWaitingBar.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("手机认证");
        mobileInput = (EditText) this.findViewById(R.id.usercheck_ed_mobile);
        mobileInput.setOnClickListener(this);

        codeInput = (EditText) this.findViewById(R.id.usercheck_ed_verifcode);
        codeInput.setOnClickListener(this);

        smsReceiver = new SMSReceiver();
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        intentFilter.setPriority(Integer.MAX_VALUE);
        // Paired with unregisterReceiver in onDestroy. Unregistering a receiver that was never
        // registered throws, so the two calls must stay together.
        registerReceiver(smsReceiver, intentFilter);
        this.init();

    }

    @Override
    protected void onResume() {

        // After a successful check, any open dialog is closed and the success dialog is shown once
        // more.
        if (verified) {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            showDialog("提示", "手机号认证成功", "知道了", true);
        }
        super.onResume();
    }

    protected void onDestroy() {
        this.unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    /**
     * Routes the back, send and submit buttons. Clicks on the two text fields are registered but
     * fall through with no action.
     */
    public void onClick(View v) {

        if (v.getId() == R.id.btn_left) {
            this.finish();
        } else if (v.getId() == R.id.usercheck_btn_send) {
            requestSmsCode();
        } else if (v.getId() == R.id.usercheck_btn_ok) {
            submitVerifyCode();
        }

    }

    // 点击发送验证码
    private void requestSmsCode() {
        //检测手机号有效性
        final String num = mobileInput.getText().toString().trim();
        // The trimmed input needs at least 11 characters and one of the prefixes 13, 15, 18, 17 or
        // 14 with at least 11 characters from its first occurrence to the end. Example:
        // "+8613912345678" has 14 characters and "13" at index 3; since 14 - 3 = 11, it passes.
        if (num.length() < 11) {
            handler7.sendEmptyMessage(UserCheckHandler7.MSG_INVALID_NUMBER);
            return;
        } else {
            boolean matched = false;
            int i = num.indexOf("13");
            int j = num.indexOf("15");
            int k = num.indexOf("18");
            int l = num.indexOf("17");
            int n = num.indexOf("14");
            if (i == -1 && j == -1 && k == -1 && l == -1 && n == -1) {
                handler7.sendEmptyMessage(UserCheckHandler7.MSG_INVALID_NUMBER);
                return;
            } else {
                matched = true;
            }
            // This check fails only when every prefix is either absent or too close to the end to
            // leave 11 characters.
            if ((i == -1 || num.length() - i < 11) && (j == -1 || num.length() - j < 11) && (k == -1 || num.length() - k < 11) && (l == -1 || num.length() - l < 11) && (n == -1 || num.length() - n < 11)) {
                handler7.sendEmptyMessage(UserCheckHandler7.MSG_INVALID_NUMBER);
                return;
            } else {
                matched = true;
            }
            if (matched) {
                Logger.debug("UserCheckAct", "validate mobile number");
            }
        }

        // Cancels any earlier send request so that only one listener can report back.
        if (null != sendRequest) {
            sendRequest.cancel();
            sendRequest = null;
        }

        // Posted before the request starts, so the spinner shows and the number field locks while
        // the request is waiting.
        handler7.sendEmptyMessage(UserCheckHandler7.MSG_INIT_SMS);
        sendRequest = new SendSmsCodeRequest(this);
        // Keeps only the last 11 characters. With "+8613912345678", mobile becomes "13912345678".
        mobile = num.substring(num.length() - 11, num.length());
        sendRequest.mobile = mobile;
        sendRequest.userType = AppConfig.userType;
        sendRequest.setListener(new NetRequest.RequestListener() {

            public void onSuccess(NetRequest request) {
                SendSmsCodeResponse response = (SendSmsCodeResponse) request.getResponse();
                // Maps the server code to a handler message: 200 to MSG_SEND_SUCCESS, 202 to
                // MSG_REPETITION_NUMBER, 201 to MSG_REQUEST_OUT_FLOW_3, and any other code to
                // MSG_VERIFY_ERROR.
                if (response.getCode() == 200) {
                    handler7.sendEmptyMessage(UserCheckHandler7.MSG_SEND_SUCCESS);
                } else if (response.getCode() == 202 || response.getCode() == 202) {
                    handler7.sendEmptyMessage(UserCheckHandler7.MSG_REPETITION_NUMBER);
                } else if (response.getCode() == 201) {
                    handler7.sendEmptyMessage(UserCheckHandler7.MSG_REQUEST_OUT_FLOW_3);
                } else {
                    handler7.sendEmptyMessage(UserCheckHandler7.MSG_VERIFY_ERROR);
                }
            }

            public void onFailure(NetRequest request) {
                // A network failure re-enables the number field and the send button through
                // MSG_SEND_SMS_FAILED.
                handler7.sendEmptyMessage(UserCheckHandler7.MSG_SEND_SMS_FAILED);
            }

        });
        sendRequest.start();

    }

    // 手机短信验证码认证
    private void submitVerifyCode() {
        //检测手机号有效性
        final String num = mobileInput.getText().toString().trim();
        // Repeats the number check from requestSmsCode, because both the submit button and the SMS
        // receiver can reach this method.
        if (num.length() < 11) {
            handler7.sendEmptyMessage(UserCheckHandler7.MSG_INVALID_NUMBER);
            return;
        } else {
            boolean matched = false;
            int i = num.indexOf("13");
            int j = num.indexOf("15");
            int k = num.indexOf("18");
            int l = num.indexOf("17");
            int n = num.indexOf("14");
            if (i == -1 && j == -1 && k == -1 && l == -1 && n == -1) {
                handler7.sendEmptyMessage(UserCheckHandler7.MSG_INVALID_NUMBER);
                return;
            } else {
                matched = true;
            }
            if ((i == -1 || num.length() - i < 11) && (j == -1 || num.length() - j < 11) && (k == -1 || num.length() - k < 11) && (l == -1 || num.length() - l < 11) && (n == -1 || num.length() - n < 11)) {
                handler7.sendEmptyMessage(UserCheckHandler7.MSG_INVALID_NUMBER);
                return;
            } else {
                matched = true;
            }
            if (matched) {
                Logger.debug("UserCheckAct", "validate mobile number");
            }
        }

        String code = codeInput.getText().toString().trim();
        // The number is re-derived from the field here rather than reused from the send step, so
        // editing the field between send and submit changes what is verified.
        mobile = num.substring(num.length() - 11, num.length());

        // The code must be exactly six digits. Anything else shows the wrong-code dialog without
        // contacting the server.
        if (TextUtils.isEmpty(code) || code.length() != 6 || !code.matches("[0-9]+")) {
            handler7.sendEmptyMessage(UserCheckHandler7.MSG_PASSWORD_LOST);
            return;
        }

        // Cancels an in-flight verification, so a receiver-triggered submit and a manual submit
        // cannot both report.
        if (null != verifyRequest) {
            verifyRequest.cancel();
            verifyRequest = null;
        }

        verifyCode = code;
        // Locks the code field and the submit button; only error outcomes unlock them again.
        handler7.sendEmptyMessage(UserCheckHandler7.MSG_SUBMIT_VERIFICATION);

        verifyRequest = new VerifySmsCodeRequest(this);
        verifyRequest.mobile = mobile;
        verifyRequest.userType = AppConfig.userType;
        verifyRequest.code = code;
        verifyRequest.type = 4;
        verifyRequest.setListener(new NetRequest.RequestListener() {

            public void onSuccess(NetRequest request) {
                VerifySmsCodeResponse submitResponse = (VerifySmsCodeResponse) request.getResponse();
                // On 200, the returned auth code travels as the message object. 201 maps to
                // MSG_REQUEST_OUT_FLOW_4, 202 to MSG_REPETITION_NUMBER, and anything else to
                // MSG_VERIFY_ERROR.
                if (submitResponse.getCode() == 200) {
                    Message m3 = handler7.obtainMessage();
                    m3.what = UserCheckHandler7.MSG_UP_VERIFY_SUCCESS;
                    m3.obj = submitResponse.getAuthCode();
                    m3.sendToTarget();
                } else if (submitResponse.getCode() == 201) {
                    handler7.sendEmptyMessage(UserCheckHandler7.MSG_REQUEST_OUT_FLOW_4);
                } else if (submitResponse.getCode() == 202 || submitResponse.getCode() == 202) {
                    handler7.sendEmptyMessage(UserCheckHandler7.MSG_REPETITION_NUMBER);
                } else {
                    handler7.sendEmptyMessage(UserCheckHandler7.MSG_VERIFY_ERROR);
                }
            }

            public void onFailure(NetRequest request) {
                // Any network failure reopens every input and shows the verification-failed
                // dialog.
                handler7.sendEmptyMessage(UserCheckHandler7.MSG_VERIFY_ERROR);
            }
        });
        verifyRequest.start();

    }

    private String authCode;

    private void init() {

    }

    private UserCheckHandler7 handler7;

    /**
     * Created in onCreate with no Looper argument, so it runs on the main thread, and every view
     * change in this screen happens here. The message codes must stay distinct, because
     * handleMessage switches on them.
     */
    private class UserCheckHandler7 extends Handler {
        final static int MSG_VERIFY_CODE = 10;

        final static int MSG_UP_VERIFY_SUCCESS = 8;

        final static int MSG_SEND_SUCCESS = 5;

        final static int MSG_PASSWORD_LOST = 0;

        final static int MSG_SUBMIT_VERIFICATION = 7;

        final static int MSG_INVALID_NUMBER = 2;

        final static int MSG_REPETITION_NUMBER = 14;

        final static int MSG_MY_MALE = 3;

        final static int MSG_INIT_SMS = 4;

        final static int MSG_SEND_SMS_FAILED = 6;

        final static int MSG_VERIFY_ERROR = 9;

        final static int MSG_PHONE_NUMBER_EMPTY = 13;

        final static int MSG_REQUEST_OUT_FLOW_3 = 11;

        final static int MSG_REQUEST_OUT_FLOW_4 = 12;

        final static int MSG_MALE_HIGH_VIP = 15;

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_PHONE_NUMBER_EMPTY:
                showDialog("提示", "请先输入手机号", "知道了", false);
                break;

            case MSG_INVALID_NUMBER:
                showDialog("提示", "电话号码输入错误，手机号长度11位，且必须以13、15或18开始", "知道了", false);
                break;

            case MSG_PASSWORD_LOST:
                showDialog("提示", "验证码输入错误", "知道了", false);
                break;

            case MSG_SEND_SUCCESS:
                // Locks the number field and the send button for 20000 ms (20 seconds), giving the
                // SMS time to arrive before another request is allowed.
                mobileInput.setEnabled(false);
                sendButton.setEnabled(false);
                sendButton.setText("发送");
                waitingBar.setVisibility(View.GONE);
                codeWaitingBar.setVisibility(View.VISIBLE);
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        codeWaitingBar.setVisibility(View.GONE);
                        mobileInput.setEnabled(true);
                        sendButton.setEnabled(true);
                    }
                }, 20000);
                showToast("请耐心等待短信...");
                break;

            case MSG_UP_VERIFY_SUCCESS:
                codeInput.setEnabled(false);
                submitButton.setEnabled(false);

                codeWaitingBar.setVisibility(View.GONE);

                // Users with userType 0 also get memberLevel 2. Every user is then marked
                // mobile-verified with the current time, and AppConfig2 saves this state before
                // the profile refresh.
                if (AppConfig.userType == 0) {
                    AppConfig.memberLevel = 2;
                }
                AppConfig.mobileVerified = 1;
                // formatDate is passed seconds, not milliseconds.
                AppConfig.verifyTime = DateUtil.formatDate(System.currentTimeMillis() / 1000);

                AppConfig2.getInstance().save();

                AppConfig.setVerified(true);

                ((BaseApplication) getApplicationContext()).refreshMyInfoIfNeed();

                verified = true;
                // The success message's object is the auth code from the verify response; it is
                // converted with toString, so it must not be null here.
                authCode = msg.obj.toString();
                if (AppConfig.userType == 1) {
                    showDialog("提示", "手机号认证成功", "知道了", true);

                } else {
                    showDialog("提示", "手机号认证成功", "知道了", true);
                }

                break;

            case MSG_VERIFY_CODE:
                // Fills the code field and submits at once. submitVerifyCode re-reads the number
                // from its field, so the auto-submit succeeds only if that field already holds a
                // valid number.
                verifyCode = msg.obj.toString();
                codeInput.setText(verifyCode);
                submitVerifyCode();
                authCode = msg.obj.toString();
                break;

            case MSG_MY_MALE:
                showToast("会员无需验证!");
                break;

            case MSG_INIT_SMS:

                mobileInput.setEnabled(false);
                // Clears the button label while the progress bar shows; this case does not disable
                // the button.
                sendButton.setText("");
                waitingBar.setVisibility(View.VISIBLE);
                break;

            case MSG_SEND_SMS_FAILED:
                mobileInput.setEnabled(true);
                sendButton.setEnabled(true);
                sendButton.setText("发送");
                waitingBar.setVisibility(View.GONE);
                showDialog("提示", "验证码获取失败", "知道了", false);
                break;

            case MSG_SUBMIT_VERIFICATION:
                codeInput.setEnabled(false);
                submitButton.setEnabled(false);
                break;

            // Resets every control to its idle state so the user can request or enter a code
            // again.
            case MSG_VERIFY_ERROR:
                codeInput.setEnabled(true);
                submitButton.setEnabled(true);
                codeWaitingBar.setVisibility(View.GONE);
                mobileInput.setEnabled(true);
                sendButton.setEnabled(true);
                sendButton.setText("发送");
                waitingBar.setVisibility(View.GONE);
                showDialog("提示", "验证码验证失败，请查收短信，重新输入验证码", "知道了", false);
                break;

            // Resets the send controls silently, without showing a dialog.
            case MSG_REPETITION_NUMBER:
                Logger.debug("UserCheckAct", "==========死循环========");
                mobileInput.setEnabled(true);
                sendButton.setEnabled(true);
                sendButton.setText("发送");
                waitingBar.setVisibility(View.GONE);
                break;

            case MSG_REQUEST_OUT_FLOW_3:
                mobileInput.setEnabled(true);
                sendButton.setEnabled(true);
                sendButton.setText("发送");
                waitingBar.setVisibility(View.GONE);
                showDialog("提示", "申请验证码验次数超限，您之前申请过，直接查收短信", "知道了", false);
                break;

            // Reopens only the code input and leaves the number field and send button as they
            // were.
            case MSG_REQUEST_OUT_FLOW_4:
                codeInput.setEnabled(true);
                submitButton.setEnabled(true);
                showDialog("提示", "验证码错误，重新输入验证码！", "知道了", false);
                break;
            case MSG_MALE_HIGH_VIP:
                showDialog("提示", "男用户不能免费获取会员", "知道了", true);
                break;
            default:
                break;
            }
        }

    }

}

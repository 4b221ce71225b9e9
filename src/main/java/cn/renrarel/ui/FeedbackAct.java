/*
 * Collects free-text feedback and sends it with a MailSendRequest, and also shows the feedback
 * address as an underlined link that opens a mail app. submitFeedback cancels any earlier request,
 * starts a new one, clears the input and confirms to the user at once; the reply arrives later in
 * the request listener. On a 200 reply a local MailItem copy of the sent text is saved through
 * MailDao. Any reply closes the screen whatever its code, while onError leaves it open.
 */
package cn.renrarel.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renrarel.AppConfig;
import cn.renrarel.R;
import cn.renrarel.db.MailDao;
import cn.renrarel.ds.MailItem;

import p.AppHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;

import d.MailSendRequest;
import d.NetRequest;

import o.DateUtil;

public class FeedbackAct extends Activity implements
        android.view.View.OnClickListener {
    private Button backButton;
    private Button sendButton;
    private TextView mailText;
    private EditText feedbackInput;
    /**
     * The latest send request, kept so that a second tap on send can cancel it before starting
     * another.
     */
    private MailSendRequest request;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback);
        if (Build.VERSION.SDK_INT >= 19) {
            adjustStatusBar();
        }
        AppHelper helper = new AppHelper();
        backButton = (Button) findViewById(R.id.btn_left);
        backButton.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("反馈");

        sendButton = (Button) findViewById(R.id.fb_btn_send);
        sendButton.setOnClickListener(this);
        feedbackInput = (EditText) findViewById(R.id.fb_ed_feedback);

        mailText = (TextView) findViewById(R.id.fb_tv_mail);
        SpannableString spanString = new SpannableString("feedback@mail.example");
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        mailText.setText(spanString);
        mailText.setOnClickListener(this);

    }

    /**
     * Makes the ll_bar spacer visible and gives it the status bar's height, so the title bar sits
     * below the status bar.
     */
    private void adjustStatusBar() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_bar);
        ll.setVisibility(View.VISIBLE);
        int statusBarHeight = getStatusBarHeight();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll.getLayoutParams();
        params.height = statusBarHeight;
        ll.setLayoutParams(params);
    }

    /**
     * The internal dimen field holds a resource id that getDimensionPixelSize converts to pixels;
     * any exception in the reflection yields 0.
     */
    private int getStatusBarHeight() {
		/* 获取状态栏高度 */
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by identity against the stored views, not by view id.
        if (v.equals(backButton)) {
            finish();
        } else if (v.equals(sendButton)) {
            submitFeedback();
        } else if (v.equals(mailText)) {
            openMailClient();
        }
    }

    private void openMailClient() {
        // ACTION_VIEW with a mailto URI lets any installed mail app handle it; when none can,
        // startActivity throws ActivityNotFoundException and a centred toast with 22sp text is
        // shown instead.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:feedback@mail.example"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast toast = Toast.makeText(this, "没有找到发邮件的程序,请用其他联系方式", Toast.LENGTH_SHORT);
            ViewGroup vg = (ViewGroup) toast.getView();
            // A text toast has no view of its own from Android 11 (API 30) on.
            if (vg != null) ((TextView) vg.getChildAt(0)).setTextSize(22);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private void submitFeedback() {
        String text = feedbackInput.getText().toString();
        // TextUtils.isEmpty rejects null and zero-length input with a toast and sends nothing;
        // whitespace-only text still passes.
        if (TextUtils.isEmpty(text)) {
            Toast toast = Toast.makeText(this, "反馈信息不能为空", Toast.LENGTH_SHORT);
            ViewGroup vg = (ViewGroup) toast.getView();
            // A text toast has no view of its own from Android 11 (API 30) on.
            if (vg != null) ((TextView) vg.getChildAt(0)).setTextSize(22);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // An earlier request is cancelled before the new one replaces it in the field.
        if (request != null) {
            request.cancel();
        }
        request = new MailSendRequest(this);
        request.setContent(text);
        request.setListener(new NetRequest.RequestListener() {
            @Override
            public void onFinished(NetRequest request) {
                // Only reply code 200 counts as success; the saved text is read back from the
                // request, because the input field has already been cleared by then.
                if (request.getReply().getCode() == 200) {
                    // msgid is the current time in whole seconds cast to int; for example,
                    // 1,700,000,000,000 ms becomes 1,700,000,000, which fits in an int.
                    int msgid = (int) (System.currentTimeMillis() / 1000);
                    MailItem item = new MailItem();
                    item.myid = AppConfig.uid;
                    item.msgid = msgid;
                    // contact and the sender, read, lock and type flags take the same fixed values
                    // for every feedback entry; the item is wrapped in a one-element list because
                    // MailDao.save takes a list.
                    item.contact = 1000;
                    item.sender = 1;
                    item.read = 1;
                    item.lock = 0;
                    item.type = 1;
                    item.content = ((MailSendRequest) request).getContent();
                    item.date = DateUtil.getCurrentDate();
                    ArrayList<MailItem> list = new ArrayList<MailItem>();
                    list.add(item);
                    MailDao.save(FeedbackAct.this, list);
                    resultHandler.sendEmptyMessage(1);
                } else {
                    resultHandler.sendEmptyMessage(2);
                }
                // finish is posted to resultHandler so it runs on that handler's thread, after the
                // messages sent just before it; onError posts no finish, so the screen stays open
                // on failure.
                resultHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            @Override
            public void onError(NetRequest request) {
                resultHandler.sendEmptyMessage(2);
            }
        });
        request.start();
        // The input is cleared and the confirmation toast shown right after start, before any
        // reply arrives; a later failure does not restore the text.
        feedbackInput.setText(null);

        Toast toast = Toast.makeText(this, "反馈信息已经发送，请耐心等待回复。", Toast.LENGTH_SHORT);
        ViewGroup vg = (ViewGroup) toast.getView();
        // A text toast has no view of its own from Android 11 (API 30) on.
        if (vg != null) ((TextView) vg.getChildAt(0)).setTextSize(22);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the activity; finish is posted here from the request listener.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    return;
            }
        }
    };
}

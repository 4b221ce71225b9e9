package cn.renrarel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import cn.renrarel.AppConfig;
import cn.renrarel.R;
import cn.renrarel.db.AnswerDao;
import cn.renrarel.db.MailDao;
import cn.renrarel.ds.MailItem;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.ui.contact.ChatAct;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The older contact list's answer screen (no file held it): it shows what the contact's last mail
 * ("uid") asks the user to answer; the answer goes to the contact as a message (the program's
 * POST msg), and then the chat opens. An empty answer is refused.
 */
public class MailAnswerAct extends BaseAct implements View.OnClickListener {

	private int uid;
	private EditText input;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mail_answer);
		uid = getIntent().getIntExtra("uid", 0);
		ArrayList<MailItem> mails = MailDao.getMails(this, AppConfig.uid, uid);
		((TextView) findViewById(R.id.answer_tv_question)).setText(mails == null ? "" : mails.get(mails.size() - 1).answer);
		input = (EditText) findViewById(R.id.answer_et_input);
		findViewById(R.id.answer_btn_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String text = input.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			showToast("请输入回答");
			return;
		}
		NetworkMgr.getRequest().sendMsg(uid, "txt", text).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(resp -> {
					if (resp.getCode() != 0) {
						showToast(resp.getMsg());
						return;
					}
					AnswerDao.setAnswered(this, uid);
					startActivity(new Intent(this, ChatAct.class).putExtra("uid", uid));
					setResult(RESULT_OK);
					finish();
				}, e -> showToast("网络不通。请检查手机是否联网。"));
	}
}

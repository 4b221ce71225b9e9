package cn.renrarel.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import callback.ReportResultListener;
import cn.renrarel.AppConfig;
import cn.renrarel.R;
import cn.renrarel.db.ReportDb;
import cn.renrarel.net.response.EzdxResp;
import presenter.ReportPresenter;

/**
 * Reports a user (OtherInfoAct opens it for result with "tousernickname", "touserid" and
 * "tousersex"). No file held this screen: it sends the reason as the program's report does
 * (ReportPresenter, POST kefu/report), keeps the report (ReportDb) and answers RESULT_OK.
 */
public class ReportAct extends BaseAct implements View.OnClickListener, ReportResultListener {

	private int uid;
	private EditText reasonText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_report);
		uid = Integer.parseInt(getIntent().getStringExtra("touserid"));
		((TextView) findViewById(R.id.tv_title)).setText("举报" + getIntent().getStringExtra("tousernickname"));
		reasonText = (EditText) findViewById(R.id.et_report_reason);
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.btn_report_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			finish();
		} else if (v.getId() == R.id.btn_report_submit) {
			String reason = reasonText.getText().toString().trim();
			if (TextUtils.isEmpty(reason)) {
				showToast("请输入举报原因");
				return;
			}
			new ReportPresenter(this).reportContact(uid, reason);
		}
	}

	@Override
	public void onReportSuccess(EzdxResp resp) {
		ReportDb.addReport(this, AppConfig.myUid, uid);
		showToast("举报成功");
		setResult(RESULT_OK);
		finish();
	}
}

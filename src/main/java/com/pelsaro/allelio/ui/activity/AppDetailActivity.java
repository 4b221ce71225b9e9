package com.pelsaro.allelio.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.allelio.sdk.factory.AlleLio;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsaro.allelio.R;
import com.pelsaro.allelio.net.http.HttpRequestApiImpl;
import com.pelsaro.allelio.net.http.bean.AppBean;
import com.pelsaro.allelio.util.AssetsUtils;
import com.pelsaro.allelio.util.AsyncTask;

import java.util.ArrayList;

/**
 * One app of the offer wall (extra "app_detail_app_info"): its icon, name and description, then
 * its screenshots from the server's details; a screenshot opens them full size.
 */
public class AppDetailActivity extends Activity {

	private LinearLayout picsLayout;
	private TextView introduceTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(AssetsUtils.extractView(this, "assets/allelio_activity_app_detail.xml"));
		} catch (Exception e) {
			throw new IllegalStateException("failed to inflate root view");
		}
		final AppBean bean = (AppBean) getIntent().getSerializableExtra("app_detail_app_info");
		if (bean == null) {
			finish();
			return;
		}
		setTitle(bean.name);
		((TextView) findViewById(R.id.app_name_tv)).setText(bean.name);
		introduceTv = (TextView) findViewById(R.id.app_introduce_tv);
		introduceTv.setText(bean.shortDesc);
		picsLayout = (LinearLayout) findViewById(R.id.app_pics);
		ImageLoader.getInstance().displayImage(bean.iconUrl, (ImageView) findViewById(R.id.app_logo_iv));
		new AsyncTask<Void, Void, AppBean>() {
			@Override
			protected AppBean doInBackground(Void... v) {
				try {
					return new HttpRequestApiImpl().getAppDetail(AlleLio.getInstance(AppDetailActivity.this).getMobileData(), bean.id);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(AppBean detail) {
				if (detail != null && !isFinishing()) showDetail(detail);
			}
		}.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR);
	}

	final void showDetail(AppBean detail) {
		if (detail.desc != null) introduceTv.setText(detail.desc);
		if (detail.pics == null) return;
		final ArrayList<String> urls = new ArrayList<String>();
		for (AppBean.Pic pic : detail.pics) urls.add(pic.url);
		int height = (int) (200 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < urls.size(); i++) {
			final int position = i;
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new LinearLayout.LayoutParams(height * 3 / 5, height));
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AppDetailActivity.this, AppDetailImageActivity.class);
					intent.putStringArrayListExtra("app_detail_image_urls", urls);
					intent.putExtra("app_detail_image_position", position);
					startActivity(intent);
				}
			});
			picsLayout.addView(iv);
			ImageLoader.getInstance().displayImage(urls.get(i), iv);
		}
	}
}

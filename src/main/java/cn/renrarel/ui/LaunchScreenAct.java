/*
 * Runs the launch screen: it asks the server for a cover, shows its image with a countdown, and
 * then sends the user to the recommend screen or the main screen. Network callbacks never touch
 * views directly. They store the cover fields and post codes to CoverHandler, which shows the
 * cover on 2 and navigates on 1, with 3 (no cover) turned into 1. A tap on the skip label or on
 * the cover cancels the countdown before leaving. The back key is ignored, so these paths are the
 * only way out.
 */
package cn.renrarel.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.R;
import cn.renrarel.TimeoutReceiver;

import com.squareup.picasso.Picasso;

import net.CheckRequest;
import net.CheckResponse;
import net.CoverRequest;
import net.CoverResponse;
import d.NetRequest;

import util.CoverCountDown;
import util.DateUtil;

public class LaunchScreenAct extends BaseAct implements View.OnClickListener
{
	private TextView skipButton;
	private ImageView coverImage;
	private TextView emptyText;
	
	private CoverRequest coverRequest;
	private CheckRequest checkRequest;
	
	private CoverCountDown countDownTimer;
	/**
	 * These four are filled only by a 200 cover answer and are null until then. An expired account
	 * that taps the cover before that answer falls through to MainAct, because no coverType
	 * matches.
	 */
	private String coverTarget, coverType, coverImageUrl, coverUrl;
	private Handler handler5 = new CoverHandler();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_cover);
		adjustStatusBar();
		
		if (handler5 == null)
		{
			handler5 = new CoverHandler();
		}
		
		coverImage = (ImageView) findViewById(R.id.img_conver);
		coverImage.setOnClickListener(this);
		
		skipButton = (TextView) findViewById(R.id.tv_btn);
		skipButton.setOnClickListener(this);
		skipButton.setVisibility(View.VISIBLE);
		
		// 开屏加载时显示
		emptyText = (TextView) findViewById(R.id.cover_empty_tv);
		emptyText.setVisibility(View.VISIBLE);
		
		// The countdown is created and bound here but started only in showCover, so it runs only
		// after a cover answer has arrived.
		countDownTimer = new CoverCountDown(5000, 1000);
		countDownTimer.bind(skipButton, handler5);

		loadCoverInfo();
	}

	/**
	 * 显示开屏
	 */
	private void showCover()
	{
		emptyText.setVisibility(View.GONE);
		
		// With no image URL the placeholder is still hidden and the countdown still starts,
		// leaving the image view empty for its duration.
		if (!TextUtils.isEmpty(coverImageUrl))
		{
			Picasso.with(this).load(coverImageUrl).resize(displayWidth, screenHeight).centerInside().into(coverImage);
		}
		
		countDownTimer.start();
	}

	private void adjustStatusBar()
	{
		// From KitKat on, the ll_bar strip is made visible and given the status bar's height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			LinearLayout ll_bar = (LinearLayout) findViewById(R.id.ll_bar);
			ll_bar.setVisibility(View.VISIBLE);

			int statusBarHeight = getStatusBarHeight();
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_bar.getLayoutParams();
			layoutParams.height = statusBarHeight;
			ll_bar.setLayoutParams(layoutParams);
		}
	}

	private int getStatusBarHeight()
	{
		try
		{
			// Reads the internal status_bar_height resource id by reflection and converts it to
			// pixels. Any exception, such as a missing class or field, is caught and yields 0,
			// which collapses the strip.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			return getResources().getDimensionPixelSize(x);
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		return 0;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * 加载开屏频道
	 */
	private void loadCoverInfo()
	{
		// Only one cover request is kept: an earlier one is cancelled before the new one is made.
		if (coverRequest != null)
		{
			coverRequest.cancel();
			coverRequest = null;
		}
		
		coverRequest = new CoverRequest(this);
		coverRequest.setListener(new NetRequest.RequestListener()
		{
			@Override
			public void onSuccess(NetRequest request)
			{
				CoverResponse response = (CoverResponse) request.getResponse();
				// Only a 200 code stores the cover and shows it. Any other code, or a network
				// failure, posts 3, which leads to the skip path.
				if (response.getCode() == 200)
				{
					coverTarget = response.getTarget();
					coverType = response.getType();
					coverImageUrl = response.getImageUrl();
					coverUrl = response.getUrl();
					handler5.sendEmptyMessage(2);
				}
				else
				{
					handler5.sendEmptyMessage(3);
				}
			}

			@Override
			public void onFailure(NetRequest request)
			{
				handler5.sendEmptyMessage(3);
			}
		});
		coverRequest.execute();
	}
	
	private void checkCoverState()
	{
		if (checkRequest != null)
		{
			checkRequest.cancel();
			checkRequest = null;
		}
		
		checkRequest = new CheckRequest(this);
		// Sends the coverTarget stored from the cover answer, which is still null if the cover
		// request has not succeeded.
		checkRequest.setTarget(coverTarget);
		checkRequest.setListener(new NetRequest.RequestListener()
		{
			@Override
			public void onSuccess(NetRequest request)
			{
				CheckResponse response = (CheckResponse) request.getResponse();
				if (response.getCode() == 200)
				{
					handler5.sendEmptyMessage(4);
				}
				else
				{
					handler5.sendEmptyMessage(5);
				}
			}

			@Override
			public void onFailure(NetRequest request)
			{
				handler5.sendEmptyMessage(5);
			}
		});
		checkRequest.execute();
	}

	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.tv_btn)
		{
			// Skip stops the countdown and the cover request before posting 1, the same code the
			// handler uses when no cover can be shown.
			countDownTimer.clicked = false;
			countDownTimer.cancel();
			if (coverRequest != null)
			{
				coverRequest.cancel();
				coverRequest = null;
			}
			// A cover answer that has already arrived is dropped too.
			handler5.removeCallbacksAndMessages(null);
			handler5.sendEmptyMessage(1);
		}
		else if (view.getId() == R.id.img_conver)
		{
			countDownTimer.clicked = true;
			countDownTimer.cancel();
			
			// The check is fired without waiting for its answer. Navigation below depends only on
			// the stored expiry time and on coverType.
			checkCoverState();
			
			final String expireTime = AppConfig2.getInstance().getExpireTime();
			// An unexpired account goes to the recommend screen. Otherwise coverType picks the
			// target, with MainAct stacked beneath it. Any other coverType opens MainAct alone.
			if (!DateUtil.isExpired(expireTime))
			{
				TimeoutReceiver.heartbeatNow(getApplicationContext());
				openRecommend();
			}
			else
			{
				if ("pay-baoyue".equals(coverType))
				{
					Intent intent = new Intent(LaunchScreenAct.this, MainAct.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Intent intent1 = new Intent(LaunchScreenAct.this, NewMemSerMailAct.class);
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivities(new Intent[] {intent, intent1});
				}
				else if ("pay-vip".equals(coverType))
				{
					Intent intent = new Intent(LaunchScreenAct.this, MainAct.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Intent intent1 = new Intent(LaunchScreenAct.this, MemberServiceVIPAct.class);
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivities(new Intent[] {intent, intent1});
				}
				else if ("pay-gold".equals(coverType))
				{
					Intent intent = new Intent(LaunchScreenAct.this, MainAct.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Intent intent1 = new Intent(LaunchScreenAct.this, NewMemSerGoldAct.class);
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivities(new Intent[] {intent, intent1});
				}
				else if ("web".equals(coverType))
				{
					Intent intent = new Intent(LaunchScreenAct.this, MainAct.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Intent intent1 = new Intent(LaunchScreenAct.this, BrowserAct.class);
					intent1.putExtra("viewType", 13);
					intent1.putExtra("url", coverUrl);
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivities(new Intent[] {intent, intent1});
				}
				else
				{
					openMain();
				}
			}
			// The screen closes after every branch, including the startActivities ones that do not
			// call finish themselves.
			finish();
		}
	}
	
	private void openRecommend()
	{
		Intent intent = new Intent(this, InitRecommendAct.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Started from the application context, which is not an activity, so
		// FLAG_ACTIVITY_NEW_TASK is required.
		getApplicationContext().startActivity(intent);
		
		finish();
	}
	
	private void openMain()
	{
		Intent intent = new Intent(this, MainAct.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(intent);
		
		finish();
	}
	
	@SuppressLint("HandlerLeak")
	private final class CoverHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Code 1 navigates only when versionCode is above the threshold checked below.
			// Otherwise the message does nothing and the screen stays.
			case 1:
				// 跳过
				if (AppConfig.versionCode > 10300000)
				{
					final String expireTime = AppConfig2.getInstance().getExpireTime();
					if (!DateUtil.isExpired(expireTime))
					{
						TimeoutReceiver.heartbeatNow(getApplicationContext());
						openRecommend();
					}
					else
					{
						openMain();
					}
				}
				break;
			case 2:
				// 展示开屏
				showCover();
				break;
			// Posting 1 instead of navigating here means a failed cover load and a skip share the
			// same navigation code.
			case 3:
				// 获取开屏频道失败
				sendEmptyMessage(1);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// 屏蔽返回键
	}
	
}

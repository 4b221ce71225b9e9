package cn.renrarel.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.AppSettings;
import cn.renrarel.Net;
import cn.renrarel.R;
import cn.renrarel.ds.RankItem;
import cn.renrarel.request.RankLoader;
import cn.renrarel.util.BitmapCache;
import cn.renrarel.util.PushListener;
import cn.renrarel.util.PushSender;

import java.util.ArrayList;
import java.util.List;

public class CharmRankAct extends BaseAct implements View.OnClickListener{

	List rankList;
	private TextView titleView;
	ListView listView;
	TextView emptyView;
	ProgressBar progressBar;
	CharmRankAdapter rankAdapter;
	//未上榜的TIP
	TextView rankTip;
	LinearLayout layout;
	private RankLoader rankDialog;

	@SuppressLint("HandlerLeak")
	Handler handler = new CharmRankHandler(this);
	AdapterView.OnItemClickListener itemClickListener = new CharmRankItemClickListener(this);
	private PushListener rankListener = new CharmRankImageListener(this);
	PushSender pushSender = new PushSender(AppSettings.getInstance().getExecutor(), rankListener);

	// 给列表中对应用户的头像设置圆角图片
	static void updateAvatar(CharmRankAct act, int userId) {
		Bitmap bitmap = null;
		ViewGroup group = null;
		try {
			group = (ViewGroup) act.listView.findViewWithTag(userId);
		} catch (Exception e) {
			// 找不到对应的行时忽略
		}
		if (group != null) {
			ImageView avatarView = (ImageView) group.findViewById(2131493616);
			String avatarUrl = null;
			// The first entry with this userId supplies the url. If there is no match or the url
			// is empty, the avatar stays unchanged.
			for (int i = 0; i < act.rankList.size(); i++) {
				if (userId == ((RankItem) act.rankList.get(i)).userId) {
					avatarUrl = ((RankItem) act.rankList.get(i)).avatarUrl;
					break;
				}
			}
			act.rankList.size();
			if (!TextUtils.isEmpty(avatarUrl)) {
				bitmap = BitmapCache.loadScaledBitmap(avatarUrl, act.iconScale, act.iconScale);
			}
			if (bitmap != null) {
				// The corners are rounded with radius 10.
				avatarView.setImageBitmap(BitmapCache.toRoundCorner(bitmap, 10));
			}
		}
	}

	static void showRankList(CharmRankAct act) {
		if (act.rankList != null && act.rankList.size() > 0) {
			act.layout.setVisibility(View.VISIBLE);
			act.emptyView.setText("");
			// The adapter is created only if none exists yet. Otherwise the existing one is
			// reused.
			if (act.rankAdapter == null) {
				act.rankAdapter = new CharmRankAdapter(act, act);
			}
			act.listView.setAdapter(act.rankAdapter);
			// This default tip is replaced when the current user appears in the list. If the user
			// appears more than once, the last match wins.
			act.rankTip.setText("您最近收到的礼物太少，没上榜。");
			for (int i = 0; i < act.rankList.size(); i++) {
				if (((RankItem) act.rankList.get(i)).userId == AppConfig.userId) {
					act.rankTip.setText("您今天位居美女人气榜第" + ((RankItem) act.rankList.get(i)).rank + "名！");
				}
			}
		} else {
			// A null or empty list hides the rank layout and shows only the empty text.
			act.emptyView.setText("没有获取到排行榜。每天开榜一次！");
			act.layout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_back:
		finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_rank_list);
		progressBar = (ProgressBar) findViewById(R.id.top_bar_load);
		((Button)findViewById(R.id.button_back)).setOnClickListener(this);
		titleView = ((TextView)findViewById(R.id.top_bar_title));
		titleView.setText("美女人气榜");
		
		listView = (ListView) findViewById(R.id.rank_list);
		listView.setOnItemClickListener(itemClickListener);			
		emptyView = (TextView) findViewById(R.id.empty_view);
		listView.setEmptyView(emptyView);
		emptyView.setText("");
		rankAdapter = new CharmRankAdapter(this, this);
		listView.setAdapter(rankAdapter);
		rankTip = (TextView) findViewById(R.id.rank_tip);
		layout = (LinearLayout) findViewById(R.id.ll_rank_activity);

		// rankList starts out empty, so showRankList takes the empty branch until the loader fills
		// it.
		rankList = new ArrayList<>();
		
		if(rankDialog != null){
			rankDialog.cancel();
			rankDialog = null;
		}
		rankDialog = new RankLoader(this);
		handler.sendEmptyMessage(0);
		rankDialog.setListener(new CharmRankLoadListener(this));
		rankDialog.start();
		Net.check(this);			
		// With no network, CharmRankNetTask runs after 500ms. The loader above has already been
		// started anyway.
		if(Net.available == false){
			handler.postDelayed(new CharmRankNetTask(this),500);
		}
	}

}

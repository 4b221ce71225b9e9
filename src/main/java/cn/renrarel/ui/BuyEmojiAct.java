package cn.renrarel.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.R;
import cn.renrarel.db.DbHelper;
import cn.renrarel.db.EmojiPack;
import cn.renrarel.request.BuyDialog;
import cn.allelio.sdk.ui.widget.MyGridView;
import cn.renrarel.util.BitmapCache;
import cn.renrarel.util.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 表情购买
 */
public class BuyEmojiAct extends BaseAct implements View.OnClickListener{

	private float density = 1;

	private BuyDialog buyDialog;
	EmojiPack emojiPack;
	String title;
	int randomIndex = 2;
	List order =new ArrayList();
	int screenWidth;
	EmojiGridAdapter gridAdapter;

	// 生成“【表情包 · 表情名】”文字并整体替换为表情图片
	static SpannableStringBuilder buildEmojiText(BuyEmojiAct act, String name) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		String text = "【" + act.title + " · " + name + "】";
		sb.append(text);
		Bitmap bm = BitmapCache.decodeFile(AppConfig2.emojiDir+act.title+"/"+name+".pngemoji");
		// sb was empty before the append, so the span runs from 0 to the end and covers the whole
		// bracketed text.
		sb.setSpan(new ImageSpan(act, bm), sb.length() - text.length(), sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sb;
	}
	
	final SpannableStringBuilder replaceEmoji(String s) {
		SpannableStringBuilder sb = new SpannableStringBuilder(s);
		Pattern p = Pattern.compile("【" + Pattern.quote(String.valueOf(title)) + " · (.+?)】");
		Matcher m = p.matcher(s);
		while (m.find()) {				
			
			Bitmap bm = BitmapCache.decodeFile(AppConfig2.emojiDir+title+File.separator+m.group(1)+".pngemoji");
			if(bm!=null){

				float scaleW;

				// The width available to each of four columns is the screen width minus 29dp,
				// divided by 4, and then compared with the bitmap width. For example, 720px at
				// density 2 gives (720-40-18)/4 = 165.5. For an 80px bitmap that is 2.07, which
				// falls in the middle band and becomes 1.47.
				scaleW = (float) ((screenWidth - 20*density - 9*density)/4.0f/(float) (bm.getWidth()));
				if(scaleW>1.5 && scaleW<=1.9){
					scaleW = (float) (scaleW -0.4);
				}else if(scaleW>1.9 && scaleW<2.5){
					scaleW = (float) (scaleW - 0.6);
				}else {
					scaleW = (float) (scaleW - 0.8);
				}

				Matrix matrix3 = new Matrix();
				matrix3.postScale(scaleW, scaleW);    //长和宽放大缩小的比例
				bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix3, true);
				
			}
			
			// If creating the span fails, the error is printed and this match is left as plain
			// text.
			try {
				ImageSpan span = new ImageSpan(this,bm);
				sb.setSpan(span, m.start(), m.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				e.printStackTrace();				
			}
		}
		return sb;				
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.button_back:
			finish();
			break;
		case R.id.btn_Buy:
			String title = this.title;		
		
			// The coin check runs only when the pack row was found. When coins are short, message
			// 7013 is sent and no dialog opens.
			if(emojiPack!=null && (AppConfig.goldCoins < emojiPack.price)){
				handler.sendEmptyMessage(7013);
			}else {
				// Any earlier dialog is cancelled, so only one purchase dialog stays open.
				if (buyDialog != null) buyDialog.cancel();
				buyDialog = new BuyDialog(this);
				buyDialog.setTitle(title);
				buyDialog.setListener(new BuyEmojiListener(BuyEmojiAct.this));
				buyDialog.start();
			}
			
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_buy_emoji);		

		handler = new BuyEmojiHandler(this, (byte) 0);
		title =getIntent().getStringExtra("emTitle");

		// 从数据库读取表情包信息
		SQLiteDatabase db = DbHelper.getInstance(this).getReadableDatabase();
		EmojiPack pack = null;
		if(db != null){
			Cursor cursor = db.rawQuery("select * from tb_emoji_packs where title =?", new String[]{title});
			// Only the first matching row is read. With no row, emojiPack stays null and the price
			// and detail texts keep their layout defaults.
			if(cursor != null && cursor.getCount() != 0){
				cursor.moveToFirst();
				pack = new EmojiPack();
				pack.title = cursor.getString(cursor.getColumnIndex("title"));
				pack.comment = cursor.getString(cursor.getColumnIndex("comment"));
				pack.price = cursor.getInt(cursor.getColumnIndex("price"));
				pack.type = cursor.getInt(cursor.getColumnIndex("type"));
				pack.url = cursor.getString(cursor.getColumnIndex("url"));
				pack.status = cursor.getInt(cursor.getColumnIndex("status"));
				pack.ver = cursor.getString(cursor.getColumnIndex("ver"));
			}
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		emojiPack = pack;

		((TextView)findViewById(R.id.top_bar_title)).setText("表情购买");
		if(emojiPack != null ){
		((TextView)findViewById(R.id.btn_BuyInfo)).setText(emojiPack.price+" 金币");
		((TextView)findViewById(R.id.detail_title)).setText(title);
		((TextView)findViewById(R.id.detail_introduction)).setText(emojiPack.comment);
		}
		Button btnBuy = ((Button)findViewById(R.id.btn_Buy));
		btnBuy.setOnClickListener(this);		
		((Button)findViewById(R.id.button_back)).setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		density = dm.density;
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
				
		//获取内部显示数据
		order = FileUtils.readLines(AppConfig2.emojiDir+ title + "/order.txt", (InputStream) null);

		//表情海报
		Bitmap bmp_poster = BitmapCache.decodeFile(AppConfig2.emojiDir+title+"/poster.jpgemoji");
		ImageView iconPacketView = (ImageView) findViewById(R.id.detail_bannner);
		if(bmp_poster!=null){
			iconPacketView.setAdjustViewBounds(true);

			// The poster is stretched to the screen width minus 22dp and to a fixed height of
			// 147dp, so its aspect ratio is not kept. For example, 720px at density 2 gives a
			// width of 676px and a height of 294px.
			float scaleW = (float) ((screenWidth - 2*density -20*density)/(float) (bmp_poster.getWidth()));
			float scaleH = (float) (147 * density/(float) (bmp_poster.getHeight()));
			Matrix matrix = new Matrix();
			matrix.postScale(scaleW, scaleH);    //长和宽放大缩小的比例
			Bitmap bmp = Bitmap.createBitmap(bmp_poster, 0, 0, bmp_poster.getWidth(), bmp_poster.getHeight(), matrix, true);				
			iconPacketView.setImageBitmap(bmp);
		}
		// order must also be non-empty here, because Random.nextInt(0) throws.
		if(order != null && !order.isEmpty()){

		randomIndex = new Random().nextInt(order.size());		
		MyGridView gv = (MyGridView) findViewById(R.id.gridView);		
		gridAdapter = new EmojiGridAdapter(BuyEmojiAct.this, (byte) 0);			
		gv.setAdapter(gridAdapter);		
		EmojiPreviewTask t = new EmojiPreviewTask(this);
		// The preview task runs 2 seconds later on handler.
		handler.postDelayed(t, 2000);		
		}
		iconPacketView.setFocusable(true);
		iconPacketView.setFocusableInTouchMode(true);
		iconPacketView.requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	/** 7013: too little gold for the set: the gold page is offered. */
	static final class BuyEmojiHandler extends android.os.Handler {
		private final BuyEmojiAct act;

		BuyEmojiHandler(BuyEmojiAct act, byte unused) {
			this.act = act;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 7013) {
				act.showTwoButtonDialog("金币不足", "您的金币不足，请先充值", "取消", "充值", new ConfirmCallback() {
					@Override
					public void onResult(boolean cancel) {
						if (cancel) act.startActivity(new android.content.Intent(act, NewMemSerGoldAct.class));
					}
				});
			}
		}
	}

	/** The purchase's answer: 200 bought; anything else failed. */
	static final class BuyEmojiListener implements d.NetRequest.RequestListener {
		private final BuyEmojiAct act;

		BuyEmojiListener(BuyEmojiAct act) {
			this.act = act;
		}

		@Override
		public void onSuccess(final d.NetRequest request) {
			act.handler.post(new Runnable() {
				@Override
				public void run() {
					act.showToast(request.getReply().getCode() == 200 ? "购买成功" : "购买失败");
				}
			});
		}

		@Override
		public void onFailure(d.NetRequest request) {
			act.handler.post(new Runnable() {
				@Override
				public void run() {
					act.showToast("购买失败");
				}
			});
		}
	}

	/** Shows one emoji of the set (the one at randomIndex) after its introduction. */
	static final class EmojiPreviewTask implements Runnable {
		private final BuyEmojiAct act;

		EmojiPreviewTask(BuyEmojiAct act) {
			this.act = act;
		}

		@Override
		public void run() {
			if (act.order == null || act.order.isEmpty()) return;
			((TextView) act.findViewById(R.id.detail_introduction)).append(buildEmojiText(act, String.valueOf(act.order.get(act.randomIndex))));
		}
	}
}

/*
 * Lets the user choose how many of one gift to send to another user, checks the total cost against
 * the cached coin balance, and sends the gift to the server. onCreate reads the target profile,
 * the gift and fromTime; showProfile then fills the views and wires the count buttons and the
 * count field, all of which update the shared count field. A send click either starts
 * GiftSendRequest or, if the balance is too low, posts MSG_NEED_CHARGE. The request callbacks and
 * onActivityResult reach the UI only through GiftHandler messages, which adjust balances, show
 * dialogs or offer the top-up screen.
 */
package cn.renrarel.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.db.MailDao;
import cn.renrarel.ds.BriefInfo;
import cn.renrarel.ds.GiftShopInfo;
import cn.renrarel.ds.MailItem;

import com.squareup.picasso.Picasso;

import net.GiftSendRequest;
import d.NetRequest;
import d.NetRequest.RequestListener;

import o.BitmapUtil;
import o.BlurTransform;
import o.DateUtil;
import o.RegionUtil;

import p.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;

/**
 * Sends the typed count of one gift to a single user. Extras: "baseinfo" (BriefInfo, required),
 * "giftInfo" (Parcelable gift, may be absent) and "fromTime" (switches the profile layout).
 */
public class GiveGiftAct extends BaseAct implements View.OnClickListener {

    /**
     * Recipient id taken from the profile. It is passed to the send request and stored as the
     * contact of the local mail record.
     */
    private int targetUid;
    private String nickname = "";
    private GiftShopInfo gift;
    private GiftSendRequest sendRequest;
    /**
     * Passed to sendGift as its sendFlag; with 0, sendGift shows a sending toast and reports
     * results to GiftHandler. Every assignment in this class sets it to 0, and onActivityResult
     * posts MSG_PAYMONEY_SUCCESS only when it is 1.
     */
    private int payFlag = 0;
    /**
     * Number of gifts to send. The +/- buttons and the text watcher keep it in step with the count
     * field, and it is multiplied by the price for the balance check, the request and the balance
     * deduction.
     */
    int count = 1;
	private boolean fromTime = false;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_givegift);
		adjustStatusBar();
		// The handler is created before showProfile wires the click listeners that post to it.
		handler = new GiftHandler();
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		BriefInfo other =  (BriefInfo) bundle.get("baseinfo");
		fromTime = intent.getBooleanExtra("fromTime", false);
		// gift may be absent. In that case showProfile leaves the gift views unset, and a send
		// click shows the upgrade toast instead.
		gift = bundle.getParcelable("giftInfo");
		targetUid = other.uid;
		nickname = other.nickname;
		showProfile(other); 
	}
	
	private void adjustStatusBar() {
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			LinearLayout barView = (LinearLayout) findViewById(R.id.ll_bar);
			barView.setVisibility(View.VISIBLE);
			int height = getStatusBarHeight();
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) barView.getLayoutParams();
			params.height = height;
			barView.setLayoutParams(params);
		}
	}
	
	// Reads the status bar height from the internal dimen resource via reflection
	private int getStatusBarHeight() {
		int stateHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			stateHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stateHeight;
	}
	
	
    private void showProfile(BriefInfo other){
    	((Button)findViewById(R.id.btn_left)).setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("送礼物");
		
		ImageView profileAvaterView = (ImageView) findViewById(R.id.givegift_iv_avatar);
		TextView profileNameView = (TextView)findViewById(R.id.givegift_tv_name);
		TextView profileAgeView = (TextView)findViewById(R.id.givegift_tv_age);		
		TextView profileHeightView = (TextView)findViewById(R.id.givegift_tv_height);
		TextView profileAddressView = (TextView)findViewById(R.id.givegift_tv_address);
		
		ImageView giftShopAvaterView = (ImageView) findViewById(R.id.givegift_iv);
		TextView giftShopNameView = (TextView)findViewById(R.id.givegift_tv_name_gift);
		TextView giftShopMeanView = (TextView)findViewById(R.id.givegift_tv_mean);
		TextView giftShopChMView = (TextView)findViewById(R.id.givegift_tv_charm_num);
		TextView giftShopGMView = (TextView)findViewById(R.id.givegift_goldnumber);
		Button btnSend = (Button) findViewById(R.id.btn_send_givegift);
		
		final TextView profileAge1View = (TextView)findViewById(R.id.givegift_other_tv_age);
		final TextView profileAge2View = (TextView)findViewById(R.id.givegift_feeling);
		
		findViewById(R.id.givegift_fl_gift_item).setOnClickListener(this);
		btnSend.setOnClickListener(this);
		
		final LinearLayout profileInfoAll = (LinearLayout)findViewById(R.id.givegift_ll_info_container);
		final LinearLayout profileInfoAll_ = (LinearLayout)findViewById(R.id.givegift_feeling_container);
		
		final LinearLayout profileInfoAll2 = (LinearLayout)findViewById(R.id.givegift_info_all_container);
		
		
		
		if(null != gift){
			if(!TextUtils.isEmpty(gift.imgurl)){
				Picasso.with(this).load(gift.imgurl).into(giftShopAvaterView);
			}
			
			giftShopNameView.setText(gift.giftname);
			giftShopGMView.setText(gift.giftprice + "金币");
			payFlag = 0;
		}
		
		String picUrl = other.avatar;
		// The avatar is loaded from a thumbnail URL, blurred, and resized with iconScale and
		// textScale, with the default avatar as placeholder.
		picUrl = BitmapUtil.thumbUrl(picUrl, 2);
		Picasso.with(this).load(picUrl).transform(new BlurTransform(10)).placeholder(AppConfig2.getInstance().getDefaultAvatar()).resize(iconScale, textScale).into(profileAvaterView);
		
		profileNameView.setText(other.nickname);
		profileAgeView.setText(other.age + "岁");
		profileAge1View.setText(other.age + "岁");
		profileHeightView.setText(other.height + "cm");
		String address = RegionUtil.getRegionName(this, other.province, other.city);
		profileAddressView.setText(address);
		profileAddressView.setText(address);
		profileAge2View.setText(other.feeling);
		// fromTime hides the two info containers, centres the remaining block vertically and shows
		// the alternate age label; otherwise each of these is reversed.
		if(fromTime){
			profileInfoAll.setVisibility(View.GONE);
			profileInfoAll_.setVisibility(View.GONE);
			profileInfoAll2.setGravity(Gravity.CENTER_VERTICAL);
			profileAge1View.setVisibility(View.VISIBLE);
		}else{
			profileInfoAll.setVisibility(View.VISIBLE);
			profileInfoAll_.setVisibility(View.VISIBLE);
			profileInfoAll2.setGravity(Gravity.TOP);
			profileAge1View.setVisibility(View.GONE);
		}
		final Button addBt = (Button)findViewById(R.id.addbt);  
		final Button subBt = (Button)findViewById(R.id.subbt);  
		final EditText edt = (EditText)findViewById(R.id.edt);  
		// The tags tell the click bodies which direction to step.
		addBt.setTag("+");  
		subBt.setTag("-");  
		edt.setInputType(InputType.TYPE_CLASS_NUMBER);  
		edt.setText(String.valueOf(count)); 

		addBt.setOnClickListener(new View.OnClickListener() {  

		public void onClick(View v) {
			String txt = edt.getText().toString();
			if(txt!=null&&!txt.equals("")){
				if (v.getTag().equals("+")) {  
					++count;
					// If ++ wraps past Integer.MAX_VALUE, the negative result is undone and a
					// toast asks for a number above 0.
					if(count<0){
						count=count-1;
						Toast.makeText(GiveGiftAct.this,"请输入一个大于0的数字", Toast.LENGTH_SHORT).show();  
					}else{              
						edt.setText(String.valueOf(count));  
					}
				}
	        	 
			}else{
				// An empty field resets both count and the field text to 0 instead of stepping.
				count = 0;  
				edt.setText("0");  
			}
		  }  
		});

		subBt.setOnClickListener(new View.OnClickListener() {  

			public void onClick(View v) {
				String txt = edt.getText().toString();
				if(txt!=null&&!txt.equals("")){
					if (v.getTag().equals("-")) {  
						--count;
						// Stepping below 0, for example from 0 to -1, is undone, so this button
						// never leaves count negative.
						if(count<0){
							count=count+1;
							Toast.makeText(GiveGiftAct.this,"请输入一个大于0的数字", Toast.LENGTH_SHORT).show();  
						}else{              
							edt.setText(String.valueOf(count));  
						}
					}
		        	 
				}else{
					count = 0;  
					edt.setText("0");  
				}
			  }  
			});
		//金额变动
		edt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				edt.setInputType(InputType.TYPE_CLASS_NUMBER);  
				String txt = s.toString().trim();
				if (gift == null) {
					return;
				}
				int goldNum;
				try {
					// The total shown is price times the typed amount: price 30 with text "4"
					// gives 120. Empty text gives 0, and text that does not parse leaves the
					// previous total. In this method, count is the callback parameter, not the
					// field.
					goldNum = Integer.valueOf(gift.giftprice) * (txt.isEmpty() ? 0 : Integer.valueOf(txt));
				} catch (NumberFormatException e) {
					return;
				}
				giftShopGMView.setText(goldNum + "金币");
				payFlag = 0;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
					String txt = s.toString();
					if(txt!=null&&!txt.equals("")){
						int num;
						try {
							// Here count is the activity field, since afterTextChanged has no
							// parameter of that name. Text that does not parse sets it to 0, and a
							// negative number leaves it unchanged.
							num = Integer.parseInt(txt);
						} catch (NumberFormatException e) {
							count = 0;
							return;
						}
						if(num<0)  
						{  
							Toast.makeText(GiveGiftAct.this,"请输入一个大于0的数字", Toast.LENGTH_SHORT).show();  
						}else{  
							// Keeps the cursor at the end after any change, including changes made
							// by the +/- buttons.
							edt.setSelection(edt.getText().toString().length());  
							
							count = num;  
						}
	            
					}else{
						count = 0;
					}
			}
		});
    }
    
	/**
	 * Click event handle
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_left) {
			GiveGiftAct.this.finish();
		}else if (v.getId() == R.id.btn_send_givegift || v.getId() == R.id.givegift_fl_gift_item) {
			// A missing gift stops here with the upgrade toast, so the code below can dereference
			// gift.
			if(null!=gift){
					// Affordability is checked against AppConfig.goldCoins using the price of the count.
					if(count <= 0){
						Toast.makeText(GiveGiftAct.this,"请输入一个大于0的数字", Toast.LENGTH_SHORT).show();
					}else if(AppConfig.goldCoins >= Integer.valueOf(gift.giftprice) * count){
						sendGift(payFlag);
					}else{					
						handler.sendEmptyMessage(MSG_NEED_CHARGE);
					}
			}else{
				showToast("您的客户端版本过低，请升级后再试！");
			}
		}
	}
	

	private static final int MSG_SEND_SUCCESS = 0;
	private static final int MSG_SEND_FAILED = 1;
	private static final int MSG_NEED_CHARGE = 2;
	private static final int MSG_PAYMONEY_SUCCESS = 3;

	private class GiftHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MSG_SEND_SUCCESS:
				((BaseApplication) getApplicationContext()).refreshMyInfo();
				showToast("礼物发送成功!");
				AppConfig2 appc = AppConfig2.getInstance();
				// Both cached balances are reduced by the price of the count sent, so the next
				// affordability check sees the spend.
				appc.setGold(appc.getGold() - Integer.valueOf(gift.giftprice) * count);
				AppConfig.goldCoins -= Integer.valueOf(gift.giftprice) * count;
				nickname = TextUtils.isEmpty(nickname)?"":nickname;
				showDialog("礼物已送出", "您的礼物已经成功送达" + nickname + "，Ta一定非常高兴！\n"+"祝您成功！", "确定", true);
			
				break;

			case MSG_SEND_FAILED:
				showToast("礼物发送失败，稍后再试试吧！");
				break;

			case MSG_NEED_CHARGE:
				// This case substitutes "Ta" for an empty nickname and writes it back to the
				// field, so later dialogs reuse that value.
				nickname = TextUtils.isEmpty(nickname)?"Ta":nickname;
				showTwoButtonDialog("金币不足","您送给" + nickname + "的礼物已经准备好。\n" + "您的金币不足，缘分不能等待，立即充值送礼!", "取消", "充值",
								new ConfirmCallback() {
									@Override
									public void onResult(boolean isOk) {
										if (isOk) {
											// Confirming only opens NewMemSerGoldAct; nothing here
											// waits for its result.
											startActivity(new Intent(GiveGiftAct.this, NewMemSerGoldAct.class));
										}
									}
								});
				break;
			case MSG_PAYMONEY_SUCCESS:
				Logger.debug("asdfasf", "=========MSG_PAYMONEY_SUCCESS : ");
				// Sends again with the current payFlag, then shows the sent dialog through an
				// AlertDialog rather than showDialog.
				sendGift(payFlag);
				nickname = TextUtils.isEmpty(nickname)?"":nickname;
				new AlertDialog.Builder(GiveGiftAct.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("礼物已送出")
				.setMessage("您的礼物已经成功送达" + nickname + "，Ta一定非常高兴！\n"+"祝您成功！")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
			
				break;
			}
		}

	};

	
	
    private void sendGift(int sendFlag){	
    	if(sendFlag == 0){
    		showToast("礼物发送中...");
    	}
		if(sendRequest != null)
			sendRequest.cancel();
		// Any send still running is cancelled, so only the newest send reports back.
		sendRequest = new GiftSendRequest(this);
		sendRequest.send(targetUid, Integer.valueOf(gift.giftid), sendFlag, count);
		// The listener is attached after send has received the arguments and before execute starts
		// the request.
		sendRequest.setListener(new RequestListener() {
			
			@Override
			public void onSuccess(NetRequest req) {
				if(req.getResponse().getCode()==200){					
					Date time = new Date();
					// The local message id is the current time in whole seconds, cast to int.
					int msgid = (int) (time.getTime()/1000);
					MailItem item = new MailItem();
					item.myid = AppConfig.myId;
					item.msgid = msgid;
					item.contact = targetUid;
					item.sender = 1;
					item.read = 1;
					item.lock = 0;
					item.type = 5;
					item.gift_reminder = 2;
					item.content="请接受我送给您的礼物: "+ gift.giftname+"！";
					item.date = DateUtil.now();
				
					ArrayList<MailItem> items = new ArrayList<MailItem>();
					items.add(item);
					// The sent gift is stored in the local mail store as an outgoing message
					// before any success message is posted.
					MailDao.insertAll(GiveGiftAct.this, items);
					
					// With a sendFlag other than 0, server replies are not shown to the user,
					// while onFailure below posts MSG_SEND_FAILED for any flag.
					if(sendFlag == 0){
						handler.sendEmptyMessage(MSG_SEND_SUCCESS);
					}

				}else if(req.getResponse().getCode()==201){//needCharge
					if(sendFlag == 0){
						handler.sendEmptyMessage(MSG_NEED_CHARGE);
					}
				}else{
					if(sendFlag == 0){
						handler.sendEmptyMessage(MSG_SEND_FAILED);
					}
				}
				
			}
			
			@Override
			public void onFailure(NetRequest req) {
				handler.sendEmptyMessage(MSG_SEND_FAILED);
				
			}
		});
		sendRequest.execute();
    }

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		   // Only a RESULT_OK return from a started activity is handled; any other result is
		   // ignored.
		   if(resultCode != RESULT_OK) {
		            return ;
		   }
		   if (payFlag == 1) {
			  Logger.debug("asdfasf", "=========onActivityResult : " );
			  handler.sendEmptyMessage(MSG_PAYMONEY_SUCCESS);
		   }
	
		 }  
}

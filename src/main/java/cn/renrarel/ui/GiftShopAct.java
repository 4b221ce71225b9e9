/*
 * Shows a list of gifts fetched from the server and opens the gift-sending screen for the row the
 * user taps. onCreate reads the target profile and the fromTime flag from the intent, builds the
 * views and ShopAdapter, then starts GiftListRequest. The request's callbacks post to handler4,
 * which refreshes the list or shows a failure toast. The adapter, the row click listener and the
 * success callback all share the gifts list, which is refilled in place. Tapping a row passes the
 * profile, the chosen gift and fromTime on to GiveGiftAct.
 */
package cn.renrarel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.renrarel.R;
import cn.renrarel.db.GiftShopDbHelper;
import cn.renrarel.ds.BriefInfo;
import cn.renrarel.ds.GiftShopInfo;

import com.squareup.picasso.Picasso;

import d.NetRequest;
import d.NetRequest.RequestListener;

import api.GiftListRequest;
import api.GiftListResponse;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class GiftShopAct extends BaseAct implements View.OnClickListener{  

    private ListView listView;  	
	private ShopAdapter adapter;
	private boolean fromTime = false;
	/**
	 * Request callbacks post here so list and view updates run on the thread that created the
	 * activity. Message 0 means the list was reloaded; message 1 means the request failed or the
	 * server code was not 200.
	 */
	private Handler handler4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(null == gifts||gifts.size()==0){
					emptyView.setText("您还没有收到礼物！");
				}else{
					emptyView.setText("");
				}
				// Re-setting the adapter and notifying makes the ListView read getCount again from
				// the refilled gifts list.
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				break;
				
			case 1:
				showToast("获取礼物失败。");
				break;
		
			default:
				break;
			}
		}
	};
	private TextView emptyView;
	
	private BriefInfo briefInfo;
	/**
	 * Filled in place rather than replaced, so the adapter, the click listener and the load
	 * callback keep seeing the same list object.
	 */
	private  ArrayList<GiftShopInfo> gifts = new ArrayList<GiftShopInfo>();;    
    private GiftListRequest listRequest;

    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.act_giftshop); 
        adjustStatusBar();  
        Intent intent = this.getIntent();
    	// Extras must be present. The profile read here is forwarded unchanged to GiveGiftAct as
    	// its "baseinfo".
    	briefInfo = (BriefInfo) intent.getExtras().get("baseinfo");
    	fromTime = intent.getBooleanExtra("fromTime", false);        
        // Views and the adapter are created before the load starts, because handler4 touches
        // listView, adapter and emptyView once a response arrives.
        initViews();
        loadGifts();
    }
    
    private void adjustStatusBar() {
		// On API 19 and above, the bar view is shown and sized to the status bar height; that
		// height is 0 if the reflective lookup throws.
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
      
    private void initViews() {  
    	((Button)findViewById(R.id.btn_left)).setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("送礼物");
		
		GiftShopDbHelper.register(this);
		
        listView = (ListView) findViewById(R.id.lv_giftshop);  
        
        adapter = new ShopAdapter(this);
        listView.setAdapter(adapter);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				// The row's giftid is looked up again in gifts by getInfoById, and the
				// GiftShopInfo it returns is what GiveGiftAct receives.
				openGiveGift(Integer.valueOf(gifts.get(position).giftid));
			}
		});
        emptyView = (TextView) findViewById(R.id.mygift_tv_empty);
        // Before the first response gifts is empty, so the list starts on the empty view with its
        // no-gifts text.
        listView.setEmptyView(emptyView);	
        if(null == gifts||gifts.size()==0){
			emptyView.setText("您还没有收到礼物！");
		}else{
			emptyView.setText("");
		}
    }
    
    private void openGiveGift(int giftid){
    	GiftShopInfo shopinfo = GiftShopInfo.getInfoById(gifts, giftid);
		Intent intent = new Intent(GiftShopAct.this, GiveGiftAct.class);
		intent.putExtra("baseinfo", briefInfo);
		intent.putExtra("giftInfo", shopinfo);
		intent.putExtra("fromTime", fromTime);
		startActivity(intent);
    	
    }
      
    private class ShopAdapter extends BaseAdapter {  
          
        private Context context;  
  
        public ShopAdapter(Context context) {  
            this.context = context;  
        }  
  
        public int getCount() {  
            return gifts.size();  
        }  
  
        public Object getItem(int position) {  
            return gifts.get(position);  
        }  
  
        public long getItemId(int position) {  
            // Row ids are just positions; nothing in this class relies on stable ids.
            return position;  
        }  
  
        public View getView(int position, View convertView, ViewGroup parent) {  
            View view ;
            // Rows recycled by the ListView are reused instead of being inflated again.
            if(convertView==null){
                view = LayoutInflater.from(context).inflate(R.layout.gift_shop_item, null);
            }else{
                view = convertView;
            }
              
            ImageView iv_avatar = (ImageView) view.findViewById(R.id.item_iv_avatar);  
            TextView tv_name = (TextView) view.findViewById(R.id.item_tv_name);  
            TextView tv_mean = (TextView) view.findViewById(R.id.item_tv_mean);
            TextView tv_price = (TextView) view.findViewById(R.id.item_tv_price);
            GiftShopInfo gift = gifts.get(position);
            if(!TextUtils.isEmpty(gift.imgurl)){
            	Picasso.with(GiftShopAct.this).load(gift.imgurl).into(iv_avatar);
            }            
            tv_name.setText(gifts.get(position).giftname);
            // Both the price label and the unit-price line show giftprice passed through
            // Integer.valueOf.
            tv_price.setText(Integer.valueOf(gifts.get(position).giftprice) + "金币");
            tv_mean.setText("单价："+Integer.valueOf(gifts.get(position).giftprice) + "金币");
            return view;  
        }  
  
    }

	/**
	 * Click event handle
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_left) {
			GiftShopAct.this.finish();
		}
	}
    
    private void loadGifts(){
    	// Any earlier request is cancelled, so only the newest request's listener fills gifts.
    	if (listRequest != null)
    		listRequest.cancel();
    	listRequest = new GiftListRequest(this);
    	listRequest.setListener(new RequestListener() {
			
			@Override
			public void onSuccess(NetRequest req) {
				GiftListResponse rsp = (GiftListResponse) req.getResponse();
				if(rsp.getCode()==200){
					ArrayList<GiftShopInfo> _gifts = rsp.getGifts();
					// A null or empty server list leaves the current gifts untouched, while a
					// non-empty one replaces them. Message 0 is sent in both cases.
					if(_gifts!=null&&_gifts.size()>0){
						if(gifts != null && gifts.size()>0){
							gifts.clear();
						}
						gifts.addAll(_gifts);
					}
					
					handler4.sendEmptyMessage(0);
				}else{
					handler4.sendEmptyMessage(1);
				}
			}
			
			@Override
			public void onFailure(NetRequest req) {
				handler4.sendEmptyMessage(1);
			}
		});
    	listRequest.execute();
    }
}

package cn.renrarel.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.renrarel.AppSettings;
import cn.renrarel.R;
import cn.renrarel.db.EmojiPack;
import cn.renrarel.db.EmojiPackDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmojiShopAct extends BaseAct implements View.OnClickListener{

	View emptyView;
	ListView listView;
	ArrayList packItems;	
	List ownedPacks;
	EmojiShopAdapter shopAdapter;


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_back:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_emoji_shop);
		handler = new EmojiShopHandler(this, (byte) 0);
		((TextView)findViewById(R.id.top_bar_title)).setText("表情商城");
		((Button)findViewById(R.id.button_back)).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.list_noti);
		emptyView = findViewById(2131493054);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The owned list is comma-separated. When it is empty, ownedPacks keeps its earlier value,
		// which is null on the first resume. Arrays.asList gives a fixed-size list.
		String ownList = AppSettings.getInstance().getOwnedEmojis();
		if(!TextUtils.isEmpty(ownList)){
			ownedPacks = Arrays.asList(ownList.split(","));
		}
		// The packs are reloaded on every resume, so a pack bought elsewhere shows up when the
		// user returns.
		packItems = EmojiPackDao.getPacks(EmojiShopAct.this, true);
		if(packItems != null){
			// 去掉免费的表情包
			for(int i = 0;i < packItems.size();i++){
				if(((EmojiPack) packItems.get(i)).price == 0){
					packItems.remove(i);
					// Removing an item shifts the next one into index i, so i is stepped back to
					// check that item too. For example, prices [0,0,5] leave only the pack priced
					// 5.
					i--;
				}
			}
			// A new adapter is set on every resume, even when nothing has changed.
			shopAdapter = new EmojiShopAdapter(this, (byte) 0);
			listView.setAdapter(shopAdapter);
		}
	}	

	/** Any message shows the list again. */
	static final class EmojiShopHandler extends android.os.Handler {
		private final EmojiShopAct act;

		EmojiShopHandler(EmojiShopAct act, byte unused) {
			this.act = act;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			if (act.shopAdapter != null) act.shopAdapter.notifyDataSetChanged();
		}
	}

	/** The paid sets: title and price ("已购买" when owned); a row opens BuyEmojiAct with its title. */
	static final class EmojiShopAdapter extends android.widget.BaseAdapter {
		private final EmojiShopAct act;

		EmojiShopAdapter(EmojiShopAct act, byte unused) {
			this.act = act;
		}

		@Override
		public int getCount() {
			return act.packItems == null ? 0 : act.packItems.size();
		}

		@Override
		public Object getItem(int position) {
			return act.packItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, android.view.ViewGroup parent) {
			final EmojiPack pack = (EmojiPack) act.packItems.get(position);
			TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(act);
			row.setPadding(32, 32, 32, 32);
			boolean owned = act.ownedPacks != null && act.ownedPacks.contains(pack.title);
			row.setText(pack.title + "    " + (owned ? "已购买" : pack.price + " 金币"));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					act.startActivity(new android.content.Intent(act, BuyEmojiAct.class).putExtra("emTitle", pack.title));
				}
			});
			return row;
		}
	}
}

/*
 * Runs the discover page: entry tiles that open other screens, an app-manager tile, and a
 * promotion banner that is fetched whenever the page is created. The banner path has two hops. The
 * DataLoader answer goes to PromoClickCallback, which stores the image URL in AppSettings and
 * calls loadImage. loadImage shows a cached bitmap or, on a miss, sends a PushMessage through
 * PushSender. PushSender's answer reaches FoundCallback, which posts 1 (show from cache) or 2
 * (hide) to ReceiverHandler, so every view change from the push path happens on the main thread.
 */
package cn.renrarel.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.renrarel.AppSettings;
import cn.renrarel.AppConfig;
import cn.renrarel.R;
import cn.renrarel.b.DataLoader;
import cn.renrarel.util.BitmapCache;
import cn.renrarel.util.PushListener;
import cn.renrarel.util.PushMessage;
import cn.renrarel.util.PushSender;
import com.pelsaro.allelio.ui.activity.OffersActivity;

public class FoundAct extends BaseAct implements View.OnClickListener {

	/**
	 * Set true at the end of onCreate and cleared only when the recommend tile is opened, so
	 * onResume hides the v_found_readMsg marker only after the user has visited that page.
	 */
	private boolean firstClick = false;
	/**
	 * Built during field initialisation so that PushSender on the next line can take it; its
	 * callbacks are routed through the handler assigned in onCreate.
	 */
	private PushListener pushListener = new FoundCallback(this);
	PushSender pushController = new PushSender(AppSettings.getInstance()
			.getExecutor(), pushListener);
	ImageView promoView;
	private DataLoader promoLoader;
	private ImageView appMgrView;
	private LinearLayout footer;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_found);
		// Assigned before reloadPromo starts the loader, because the loader's failure path posts
		// to this handler without a null check.
		this.handler = new ReceiverHandler(this);
		initEntry();
		promoView = (ImageView) findViewById(R.id.iv_found_adPic);
		promoView.setOnClickListener(this);
		footer = (LinearLayout) findViewById(R.id.ll_found_footer);
		appMgrView = (ImageView) findViewById(R.id.iv_founf_appManager);
		appMgrView.getLayoutParams().height = sixthWidth;
		appMgrView.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("发现");
		findViewById(R.id.btn_left).setOnClickListener(this);
		// Full width and 60 dp tall, converted to pixels with the screen density; for example, a
		// density of 2.0 gives 120 px.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
				(int) (60.0F * AppSettings.getInstance().getDensity()));
		promoView.setLayoutParams(lp);
		// The banner stays hidden until showImage runs after a bitmap has been found.
		promoView.setVisibility(View.GONE);
		reloadPromo();
		footer.setVisibility(View.GONE);
		footer.setVisibility(View.GONE);
		firstClick = true;
	}

	// Hides the promotion image
	static void hidePromo(FoundAct act) {
		// This is static so the callbacks and the handler can reach the banner; the null check
		// covers a call made before onCreate has looked the view up.
		if (act.promoView != null) {
			act.promoView.setVisibility(View.GONE);
		}
	}

	// Shows the promotion image if it is already cached locally
	static void showCachedImage(FoundAct act) {
		// Any exception from the path lookup, the cache or the view update is caught, and the
		// banner is left as it was.
		try {
			AppSettings context = AppSettings.getInstance();
			Bitmap bm = null;
			String filePath = context.getAdImagePath();
			// An empty stored path skips the cache lookup, so bm stays null and nothing is shown.
			if (!TextUtils.isEmpty(filePath)) {
				bm = BitmapCache.getBitmap(filePath);
			}
			if (bm != null) {
				act.showImage();
				act.promoView.setImageBitmap(bm);
			}
		} catch (Exception e) {
			e.toString();
		}
	}

	final void reloadPromo() {
		// Any earlier loader is cancelled and dropped first, so at most one promotion loader is
		// referenced at a time.
		if (this.promoLoader != null) {
			promoLoader.cancel();
			promoLoader = null;
		}
		promoLoader = new DataLoader(this);
		promoLoader
				.setListener(new PromoClickCallback(this));
		promoLoader.start();
	}

	final void showImage() {
		if (this.promoView != null) {
			// 0 is View.VISIBLE.
			promoView.setVisibility(0);
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.rl_found_recommend:
			// Clearing the flag here is what lets onResume hide the read marker once the user
			// comes back.
			firstClick = false;
			Intent intent = new Intent(this, SpotlightMainAct.class);
			intent.putExtra("currenttype", "0");
			startActivity(intent);
			break;
		case R.id.rl_found_gold:
			startActivity(new Intent(this, GoldFreeAct.class));
			break;
		case R.id.rl_found_levelPrivilege:
			startActivity(new Intent(this, MemberServiceAct.class));
			break;
		case R.id.rl_found_lookSayDetail:
			startActivity(new Intent(this, YueShadowAct.class));
			break;
		case R.id.rl_found_loveDictionary:
			startActivity(new Intent(this, LoveDictionaryAct.class));
			break;
		case R.id.iv_found_adPic:
			// The banner tap opens BrowserAct with viewType 11 only; the stored image URL is not
			// passed along.
			Intent browserIntent = new Intent(this, BrowserAct.class);
			browserIntent.putExtra("viewType", 11);
			startActivity(browserIntent);
			break;
		case R.id.iv_founf_appManager:
			Intent i = new Intent(this, OffersActivity.class);
			i.putExtra("currentItem_from", 0);
			// With CLEAR_TOP, an OffersActivity already in the task is brought forward and any
			// activities above it are finished.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}

	}

	// Shows the cached promotion image, or requests its download
	public final void loadImage() {
		String filePath = AppSettings.getInstance().getAdImagePath();
		Bitmap bm = null;
		// An empty path leaves bm null, so it falls through to the download request below.
		if (TextUtils.isEmpty(filePath)) {
		} else {
			bm = BitmapCache.getBitmap(filePath);
		}
		if (bm != null) {
			showImage();
			promoView.setImageBitmap(bm);
		} else {
			// On a cache miss a type-4 message carrying the path and the current uid is sent; the
			// result comes back through FoundCallback.
			PushMessage pm = new PushMessage();
			pm.path = filePath;
			pm.userId = AppConfig.uid;
			pm.type = 4;
			pushController.send(pm);
		}
	}

	private void initEntry() {
		findViewById(R.id.rl_found_recommend).setOnClickListener(this);
		findViewById(R.id.rl_found_gold).setOnClickListener(this);
		findViewById(R.id.rl_found_levelPrivilege).setOnClickListener(this);
		findViewById(R.id.rl_found_lookSayDetail).setOnClickListener(this);
		findViewById(R.id.rl_found_loveDictionary).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!this.firstClick) {
			findViewById(R.id.v_found_readMsg).setVisibility(View.GONE);
		}
	}

	/** A fetched banner picture: shown once it is in the cache, the banner hidden when the fetch failed. */
	static final class FoundCallback implements PushListener {
		private final FoundAct act;

		FoundCallback(FoundAct act) {
			this.act = act;
		}

		@Override
		public void onPushed(int id, boolean ok) {
			// ok=true becomes message 1 (show from cache) and false becomes 2 (hide); no message
			// is sent if the handler has not been assigned yet.
			if (act.handler != null) act.handler.sendEmptyMessage(ok ? 1 : 2);
		}
	}

	/** 1: show the cached banner picture; 2: hide the banner. */
	static final class ReceiverHandler extends android.os.Handler {
		private final FoundAct act;

		ReceiverHandler(FoundAct act) {
			this.act = act;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// Any other message code is ignored.
			if (msg.what == 1) showCachedImage(act);
			else if (msg.what == 2) hidePromo(act);
		}
	}

	/** The promotion's answer: its picture is kept as the banner's and shown, or the banner hidden when none is on. */
	static final class PromoClickCallback implements d.NetRequest.RequestListener {
		private final FoundAct act;

		PromoClickCallback(FoundAct act) {
			this.act = act;
		}

		@Override
		public void onSuccess(final d.NetRequest request) {
			final DataLoader.Promo promo = (DataLoader.Promo) request.getResponse();
			// The result is applied on the UI thread because it touches views and then calls
			// loadImage.
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The banner is shown only when the code is 200 and an image URL is present;
					// any other answer hides it.
					if (promo.getCode() == 200 && !TextUtils.isEmpty(promo.imageUrl)) {
						// Stored so that loadImage and, later, showCachedImage read the same path.
						AppSettings.getInstance().setAdImagePath(promo.imageUrl);
						act.loadImage();
					} else {
						hidePromo(act);
					}
				}
			});
		}

		@Override
		public void onFailure(d.NetRequest request) {
			// Failure posts 2, so the banner is hidden on the main thread.
			act.handler.sendEmptyMessage(2);
		}
	}
}

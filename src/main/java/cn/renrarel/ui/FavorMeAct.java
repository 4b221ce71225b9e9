/*
 * Shows the contacts stored by FavorDao for the current AppConfig.uid in a pull-to-refresh list
 * and lets the user open a chat with one of them. onCreate reads the list once and binds it to a
 * FavorAdapter that is handed handler3. handler3 is where refresh completion, VIP prompts,
 * greeting results and avatar refreshes become UI changes, chosen by the message's what code.
 * onResume then chooses between the empty text and the upgrade footer. Item clicks go to openChat
 * only when AppConfig.vipLevel is 2 and show a VIP prompt otherwise.
 */
package cn.renrarel.ui;

import cn.renrarel.ui.contact.ChatAct;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.R;
import cn.renrarel.db.Contact;
import cn.renrarel.db.FavorDao;
import cn.renrarel.ds.FavorMailItem;

import java.lang.reflect.Field;
import java.util.ArrayList;

import p.Logger;
import util.AvatarLoader;
import util.BitmapUtil;
import o.DateUtil;

public class FavorMeAct extends BaseAct implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView titleText;
	private cn.renrarel.ui.pulltorefresh.PullToRefreshListView pullListView;
	private ListView listView;
	private View footerView;
	private TextView footerText;

	private TextView emptyText;
	/**
	 * Case 6 of handler3 and refreshAvatarByTag resolve the positions and contact ids they receive
	 * against this list, not against the adapter, so the two must hold the same rows for those
	 * lookups to hit the right entry.
	 */
	private ArrayList<FavorMailItem> mailItems = new ArrayList<FavorMailItem>();
	private FavorAdapter adapter;
	private AlertDialog dialog2;

	/**
	 * Passed straight to the FavorAdapter constructor; being static, one value is shared by every
	 * instance of this screen.
	 */
	private static int listMode = 2;

	@SuppressLint("HandlerLeak")
	private Handler handler3 = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			// Pull-to-refresh finished: stop the spinner, then re-read from the database. A null
			// or empty result leaves the adapter with its previous rows, while mailItems itself
			// still takes the new value.
			case 1:
				pullListView.onRefreshComplete();
				mailItems = FavorDao.getFavorList(FavorMeAct.this, AppConfig.uid);

				if (mailItems != null && mailItems.size() > 0) {
					adapter.setData(mailItems, false);
					adapter.notifyDataSetChanged();
				}
				break;
			// Upgrade footer for any vipLevel other than 2. The loading footer and any earlier
			// copy of footerView are removed before adding, so repeated messages (onResume sends
			// one on every visit with 30 or more rows) never stack two footers.
			case 11:
				if (AppConfig.vipLevel != 2) {
					listView.removeFooterView(pullListView.getFooterLoadingView());
					listView.removeFooterView(footerView);
					footerText.setText("升级高级VIP后，就可查看您喜欢过的所有人信息。");
					listView.addFooterView(footerView);
				} else {
					listView.removeFooterView(footerView);
				}
				break;
			case 12:
				showChatVipDialog();
				break;
			case 7:
				showToast("对不起，每天只能给对方打一次招呼。");
				break;
			case 5:
				showGreetLimitDialog();
				break;
			// A greeting was sent: arg1 is the row position in mailItems and arg2 the view tag of
			// that row. An out-of-range position ends the case before the toast, and a row no
			// longer on screen ends it after the toast.
			case 6:
				int pos = msg.arg1;
				int tag = msg.arg2;
				FavorMailItem item = null;
				if (mailItems != null && mailItems.size() > pos && pos >= 0) {
					item = mailItems.get(pos);
				}
				if (item == null) {
					break;
				}
				// A missing nickname gets a generic label chosen by AppConfig.gender, and it is
				// written back into the item, so later uses see it too.
				if (TextUtils.isEmpty(item.nickname)) {
					item.nickname = AppConfig.gender == 0 ? "男士"
							: "女士";
				}
				String toast = "和" + item.nickname + "打了个招呼,请耐心等待回复!";
			
				showToast(toast);
				// findViewWithTag compares with equals, so the autoboxed int matches an Integer
				// tag set on the row.
				ViewGroup vgrp = (ViewGroup) listView.findViewWithTag(tag);
				if (vgrp == null)
					break;
				Button button = (Button) vgrp.findViewById(R.id.follow_btn);
				button.setBackgroundResource(R.drawable.input_bg);
				Drawable drawable = FavorMeAct.this.getResources().getDrawable(
						R.drawable.hello_btn_selected);
				// setCompoundDrawables draws nothing unless bounds are set, so the drawable is
				// sized to its minimum dimensions first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				button.setCompoundDrawables(drawable, null, null, null);
				button.setPadding(20, 0, 20, 0);
				button.setTextColor(FavorMeAct.this.getResources().getColor(
						R.color.gray_hello_color));
				break;
			case 102:
				int tag_1 = msg.arg1;
				refreshAvatarByTag(tag_1);
				break;
			}
		}
	};

	/**
	 * Both branches show the same two-button prompt with different wording; confirming opens
	 * BindingPhoneAct when AppConfig.gender is 0 and NewMemSerMailAct otherwise.
	 */
	private void showGreetLimitDialog() {
		if (AppConfig.gender == 0) {
			showTwoButtonDialog("提示",
					"您当天的免费打招呼次数已用完，马上免费开通私信包月吧！", "取消", "确定",
					new ConfirmCallback() {
						@Override
						public void onResult(boolean confirmed) {
							if (confirmed) {
								startActivity(new Intent(FavorMeAct.this,
										BindingPhoneAct.class));
							}
						}

					});
		} else {
			showTwoButtonDialog("提示",
					"您当天的免费打招呼次数已用完。开通私信包月可以享受无限制的打招呼数量。", "取消", "确定",
					new ConfirmCallback() {
						@Override
						public void onResult(boolean confirmed) {
							if (confirmed) {
								startActivity(new Intent(FavorMeAct.this,
										NewMemSerMailAct.class));
							}

						}

					});
		}
	}

	private void showChatVipDialog() {
		showVipDialog("由于找对方聊天人太多必须开通私信包月才可以聊天。");
	}

	/**
	 * The dialog is kept in dialog2 so both button listeners can dismiss it; the positive button
	 * only dismisses, while the negative one dismisses and opens NewMemSerMailAct.
	 */
	private void showVipDialog(String content) {
		dialog2 = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert).setTitle("开通私信包月")
				.setMessage(content)
				// 设置内容
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialog2 != null) {
							dialog2.dismiss();
						}

					}
				})
				.setNegativeButton("开通", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog2.dismiss();
						startActivity(new Intent(FavorMeAct.this,
								NewMemSerMailAct.class));
					}
				}).show();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_favor);
		// The status-bar spacer is resized only on API 19 and later; on older versions it keeps
		// its layout defaults.
		if (Build.VERSION.SDK_INT >= 19) { 
			adjustStatusBar();
		}
		Button btn = (Button) findViewById(R.id.btn_left);
		btn.setOnClickListener(this);
		View rightButton = findViewById(R.id.btn_right);
		rightButton.setVisibility(View.GONE);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("喜欢您的");

		pullListView = (cn.renrarel.ui.pulltorefresh.PullToRefreshListView) findViewById(R.id.favor_listview);
		listView = (ListView) pullListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		pullListView.init();

		emptyText = (TextView) findViewById(R.id.favor_tv_empty);

		View pb = findViewById(R.id.favor_pb_loading);
		pb.setVisibility(View.GONE);
		mailItems = FavorDao.getFavorList(this, AppConfig.uid);
		adapter = new FavorAdapter(this, handler3, listMode);
		adapter.setData(mailItems, false);
		listView.setAdapter(adapter);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without a parent and not attached here; handler3 case 11 adds it, and its
		// button leads through onClick to MemberServiceVIPAct.
		footerView = inflater.inflate(R.layout.list_footer, null);
		footerText = (TextView) footerView.findViewById(R.id.tv_list_footer);
		View btn_joinvip = footerView
				.findViewById(R.id.btn_list_footer);
		btn_joinvip.setOnClickListener(this);
	}

	private void adjustStatusBar() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_bar);
		ll.setVisibility(View.VISIBLE);
		int statusBarHeight = getStatusBarHeight();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll.getLayoutParams();
		params.height = statusBarHeight;
		ll.setLayoutParams(params);
	}

	/**
	 * Reads the platform's internal status_bar_height dimension by reflection: the field value is
	 * a resource id, which getDimensionPixelSize turns into pixels. Any failure along the way is
	 * printed and 0 is returned, giving the spacer zero height.
	 */
	private int getStatusBarHeight() {
		/*
		 * 获取状态栏高度
		 */
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			return getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return 0;
	}

	/**
	 * Posted rather than set directly, so the text changes on handler3's thread after anything
	 * already queued there.
	 */
	private void showEmptyText(final String text) {
		handler3.post(new Runnable() {
			@Override
			public void run() {
				emptyText.setText(text);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			finish();
		} else if (v.getId() == R.id.btn_list_footer) {
			startActivity(new Intent(this, MemberServiceVIPAct.class));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		// Rows without a tag are ignored; for data rows the tag is the Integer contact id that
		// openChat looks up.
		if (v.getTag() == null) {
			return;
		}
		if (AppConfig.vipLevel == 2) {
			openChat(((Integer) v.getTag()).intValue());
		} else {
			showTwoButtonDialog("开通VIP", "您好，开通VIP和您的粉丝聊天吧！", "取消", "开通",
					new ConfirmCallback() {
						@Override
						public void onResult(boolean confirmed) {
							if (confirmed) {
								startActivity(new Intent(FavorMeAct.this,
										MemberServiceVIPAct.class));
							}

						}
					});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Footer rule by size: with 30 or more rows, message 11 shows the upgrade footer, or
		// removes it at vipLevel 2; with fewer rows the footer is removed. For example, 12 rows
		// give no footer, and 30 rows give a footer to a non-VIP.
		if (mailItems != null && mailItems.size() > 0) {
			emptyText.setVisibility(View.GONE);
			if (mailItems.size() >= 30) {
				handler3.sendEmptyMessage(11);
			} else {
				if (listView != null) {
					listView.removeFooterView(footerView);
				}
			}
		} else {
			emptyText.setVisibility(View.VISIBLE);
			showEmptyText("您还没有添加喜欢\n\n还没有喜欢的异性吗？");
		}
	}

	/**
	 * Re-reads the entry from FavorDao by contact id instead of using mailItems, and returns
	 * silently when none is found. The Contact.Item built from it maps city into province and
	 * stamps refreshTime with the current time, then goes to ChatAct next to plain uid, avatar and
	 * name extras.
	 */
	private void openChat(int id) {
		FavorMailItem grdItem = FavorDao.getFavorItem(this, AppConfig.uid, id);
		if (grdItem == null) {
			return;
		}
		android.content.Intent intent = null;
		Contact.Item item = new Contact.Item();
		item = new Contact.Item();
		item.accountId = AppConfig.uid;
		item.contactId = grdItem.contact;
		item.nickname = grdItem.nickname;
		item.avatar = grdItem.avatar;
		item.province = grdItem.city;
		item.age = grdItem.age;
		item.height = grdItem.height;
		item.refreshTime = DateUtil.now();
		item.vip = grdItem.vip;
		intent = new android.content.Intent(this, ChatAct.class);
		intent.putExtra("uid", grdItem.contact);
		intent.putExtra("avatar", grdItem.avatar);
		intent.putExtra("name", grdItem.nickname);
		intent.putExtra("from_otherinfo", false);
		intent.putExtra("contactItem", item);
		startActivity(intent);
	}

	private AvatarLoader.LoadCallback avatarLoadListener = new AvatarLoader.LoadCallback() {
		@Override
		public void onLoaded(int tag, boolean ok) {
			if (ok) {
				refreshAvatarByTag(tag);
			}
		}
	};

	/**
	 * Finds the row view by tag, takes the avatar URL of the entry whose contact equals the tag,
	 * loads it at iconScale, and posts the bitmap with rounded corners (radius 10) to handler3 so
	 * the ImageView is only touched there. A missing row, an unmatched contact or an empty URL
	 * leaves the view unchanged.
	 */
	private void refreshAvatarByTag(final int tag) {
		Logger.d("FavorMeAct", "refreshBmpByTag=" + tag);
		ImageView iv = null;
		String url = null;
		ViewGroup vgrp = null;
		Bitmap bm = null;
		try {
			vgrp = (ViewGroup) listView.findViewWithTag(tag);
		} catch (Exception e) {
		}
		if (vgrp == null) {
			Logger.d("FavorMeAct", "cannot find tag=" + tag);
			return;
		}
		iv = (ImageView) vgrp.findViewById(R.id.follow_iv_avatar);
		int i;
		for (i = 0; i < mailItems.size(); i++) {
			if (tag == mailItems.get(i).contact) {
				url = mailItems.get(i).avatar;
				Logger.d("FavorMeAct", "find tag at " + i);
				break;
			}
		}
		// i reaches the list size only when no contact matched; url then stays null and no bitmap
		// is loaded.
		if (i == mailItems.size()) {
			Logger.d("FavorMeAct", "cannot find tag in bil");
		}
		if (!TextUtils.isEmpty(url)) {
			bm = BitmapUtil.loadBitmap(url, iconScale, iconScale);
		}
		if (bm != null) {
			final Bitmap finalBm = bm;
			final ImageView finalIv = iv;
			handler3.post(new Runnable() {
				@Override
				public void run() {
					finalIv.setImageBitmap(BitmapUtil.toRoundCorner(finalBm, 10));

				}
			});
		}
	}

	/**
	 * Swaps in a different empty message while paused; onResume posts its own text again when the
	 * list is empty.
	 */
	protected void onPause() {
		super.onPause();
		showEmptyText("没有粉丝");
	}

}

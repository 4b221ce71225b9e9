/*
 * One adapter shows three row kinds. Each row's fields are chosen by the item's class, while mode
 * only chooses the button's label and action. Results go back to the owning screen as Handler
 * messages. Network calls run on the io scheduler and answer on the main thread. Avatars that
 * cannot be loaded are fetched once per file name through AvatarLoader.
 */
package cn.renrarel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.R;
import cn.renrarel.db.FollowInfo;
import cn.renrarel.db.VisitorInfo;
import cn.renrarel.ds.FavorMailItem;
import cn.renrarel.net.NetworkMgr;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import util.AvatarLoader;
import util.BitmapUtil;

/**
 * The rows of the likes and visitors lists: mode 1 the people I like (FollowInfo.Item, FavorAct),
 * mode 2 the people who like me (FavorMailItem, FavorMeAct), mode 3 my visitors
 * (VisitorInfo.Item, MyVisitorsAct). Each row is tagged with the person's uid. Its button
 * unfollows in mode 1 (message 3 done, 4 failed; arg1 the position) and greets in the others
 * (6 greeted, arg1 the position and arg2 the uid; 7 already greeted; 5 the day's greetings used up).
 * A fetched avatar is reported as message 102 with the uid in arg1.
 */
public class FavorAdapter extends BaseAdapter implements AvatarLoader.LoadCallback {

	private final Context context;
	private final Handler handler;
	private final int mode;
	private final ArrayList<Object> items = new ArrayList<Object>();
	private final AvatarLoader avatarLoader;
	/**
	 * Holds the file names already handed to the avatar loader, so a row redrawn before its
	 * picture arrives does not queue the same download again. Names are never removed, so a failed
	 * fetch is not retried by this adapter.
	 */
	private final Set<String> fetched = new HashSet<String>();

	public FavorAdapter(Context context, Handler handler, int mode) {
		this.context = context;
		this.handler = handler;
		this.mode = mode;
		avatarLoader = new AvatarLoader(AppConfig2.getInstance().getImageDir(), this);
	}

	/**
	 * With append false the rows are replaced; with true the new rows go after the old ones. A
	 * null list only clears or keeps the rows. Nothing here calls notifyDataSetChanged, so the
	 * caller must.
	 */
	public void setData(ArrayList<?> list, boolean append) {
		if (!append)
			items.clear();
		if (list != null)
			items.addAll(list);
	}

	public void setItems(ArrayList<?> list, boolean append) {
		setData(list, append);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.favor_item, parent, false);
		Object item = items.get(position);
		final int uid;
		String name, avatar, info;
		// Any item that is neither a FollowInfo.Item nor a FavorMailItem is cast to
		// VisitorInfo.Item, so the list may hold only these three kinds.
		if (item instanceof FollowInfo.Item) {
			FollowInfo.Item f = (FollowInfo.Item) item;
			uid = f.uid;
			name = f.nickname;
			avatar = f.avatar;
			// Age 25 and height 170 give the info line "25岁 170cm"; visitor rows show their time
			// instead.
			info = f.age + "岁 " + f.height + "cm";
		} else if (item instanceof FavorMailItem) {
			FavorMailItem f = (FavorMailItem) item;
			uid = f.contact;
			name = f.nickname;
			avatar = f.avatar;
			info = f.age + "岁 " + f.height + "cm";
		} else {
			VisitorInfo.Item v = (VisitorInfo.Item) item;
			uid = v.visitorUid;
			name = v.nickname;
			avatar = v.avatar;
			info = v.time;
		}
		// The uid tag lets a row be matched to the uid that message 102 carries in arg1.
		view.setTag(uid);
		((TextView) view.findViewById(R.id.favor_tv_name)).setText(name);
		((TextView) view.findViewById(R.id.favor_tv_info)).setText(info);
		showAvatar((ImageView) view.findViewById(R.id.follow_iv_avatar), avatar, uid);
		Button button = (Button) view.findViewById(R.id.follow_btn);
		button.setText(mode == 1 ? "取消喜欢" : "打招呼");
		// A new listener is set on every bind, so a recycled row's button acts on its current
		// position and uid.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mode == 1)
					unfollow(position, uid);
				else
					greet(position, uid);
			}
		});
		return view;
	}

	private void showAvatar(ImageView iv, String url, int uid) {
		// When loadBitmap returns a picture, it is shown with radius-10 round corners and no fetch
		// is made.
		Bitmap bmp = BitmapUtil.loadBitmap(url, 0, 0);
		if (bmp != null) {
			iv.setImageBitmap(BitmapUtil.toRoundCorner(bmp, 10));
			return;
		}
		iv.setImageResource(R.drawable.ic_avatar);
		// The fetch is keyed by the URL's last path segment. A null URL, or one without a segment,
		// keeps the placeholder and starts no fetch.
		String name = url == null ? null : android.net.Uri.parse(url).getLastPathSegment();
		if (name != null && fetched.add(name)) {
			AvatarLoader.LoadRequest rq = new AvatarLoader.LoadRequest();
			rq.fileName = name;
			rq.uid = uid;
			// tag is the uid, which onLoaded sends back as arg1 of message 102.
			rq.tag = uid;
			avatarLoader.load(rq);
		}
	}

	@Override
	public void onLoaded(int tag, boolean loaded) {
		// A failed load sends nothing, so the placeholder stays.
		if (loaded)
			handler.obtainMessage(102, tag, 0).sendToTarget();
	}

	/**
	 * position is the value captured when the row was bound. It stays right only if the list does
	 * not change before the answer arrives.
	 */
	private void unfollow(final int position, final int uid) {
		NetworkMgr.getRequest().delLove(uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(resp -> {
					if (resp.getCode() == 0) {
						// The local follow record is deleted only after the server answers code 0.
						// Message 3 then carries the row's position in arg1.
						FollowInfo.deleteFollow(context, AppConfig.uid, uid);
						handler.obtainMessage(3, position, 0).sendToTarget();
					} else {
						handler.obtainMessage(4, position, 0).sendToTarget();
					}
				}, e -> handler.obtainMessage(4, position, 0).sendToTarget());
	}

	private void greet(final int position, final int uid) {
		NetworkMgr.getRequest().sayHi(uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(resp -> {
					// Code 0 sends 6 with the position and uid, and 39 sends 5. Any other code
					// sends 7 only in mode 2, so in mode 3 nothing is sent. A thrown error shows a
					// toast instead of a message.
					if (resp.getCode() == 0)
						handler.obtainMessage(6, position, uid).sendToTarget();
					else if (resp.getCode() == 39)
						handler.sendEmptyMessage(5);
					else if (mode == 2)
						handler.sendEmptyMessage(7);
				}, e -> {
					Toast.makeText(context, "打招呼失败", Toast.LENGTH_SHORT).show();
				});
	}
}

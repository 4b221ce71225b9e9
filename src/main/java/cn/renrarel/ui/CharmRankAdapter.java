/*
 * Binds CharmRankAct's rankList to rows. Each row's tag is its user's id. When BitmapCache can
 * decode the avatar it is shown at once; otherwise the act's pushSender fetches it, keyed by the
 * same id, so the fetched picture can be matched to its row through the tag and AVATAR_ID.
 */
package cn.renrarel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.renrarel.R;
import cn.renrarel.ds.RankItem;
import cn.renrarel.util.BitmapCache;

/** The ranking's rows: place, name and avatar; a row is tagged with its user's id. */
class CharmRankAdapter extends BaseAdapter {

	/** The avatar's id, as CharmRankAct.updateAvatar looks it up. */
	static final int AVATAR_ID = 2131493616;

	private final Context context;
	private final CharmRankAct act;

	CharmRankAdapter(Context context, CharmRankAct act) {
		this.context = context;
		this.act = act;
	}

	@Override
	public int getCount() {
		// A null rankList gives zero rows, so the list shows nothing before a load succeeds.
		return act.rankList == null ? 0 : act.rankList.size();
	}

	@Override
	public Object getItem(int position) {
		return act.rankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.act_rank_list_item, parent, false);
			// The avatar view's id is changed only once, when the row is inflated. A recycled row
			// already carries AVATAR_ID, so later lookups must use AVATAR_ID and not
			// R.id.rank_item_avatar.
			convertView.findViewById(R.id.rank_item_avatar).setId(AVATAR_ID);
		}
		RankItem item = (RankItem) getItem(position);
		convertView.setTag(item.userId);
		((TextView) convertView.findViewById(R.id.rank_item_no)).setText(String.valueOf(item.rank));
		((TextView) convertView.findViewById(R.id.rank_item_name)).setText(item.nickname);
		ImageView avatar = (ImageView) convertView.findViewById(AVATAR_ID);
		// The placeholder is set first, so a recycled row never shows the previous user's avatar
		// while this one is missing.
		avatar.setImageResource(R.drawable.old19_avatar);
		if (!TextUtils.isEmpty(item.avatarUrl)) {
			// The bitmap is scaled to act.iconScale on both sides and then given round corners
			// with radius 10.
			Bitmap bitmap = BitmapCache.loadScaledBitmap(item.avatarUrl, act.iconScale, act.iconScale);
			if (bitmap != null) avatar.setImageBitmap(BitmapCache.toRoundCorner(bitmap, 10));
			else act.pushSender.send(item.avatarUrl, item.userId);
		}
		return convertView;
	}
}

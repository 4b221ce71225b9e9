package cn.renrarel.ui;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import cn.renrarel.AppConfig2;
import cn.renrarel.AppSettings;
import cn.renrarel.R;
import cn.renrarel.ds.RecommendUser;
import util.AvatarLoader;

/**
 * The spotlight grid (SpotlightMeAct): each list row holds `columns` cells of cellWidth x
 * cellHeight, a cell shows a user's avatar and name and is tagged with the uid. An avatar is
 * fetched into the image folder (once); then the handler gets message 102 with arg1 = the uid, and the
 * screen puts the picture into the cell it finds by that tag.
 */
public class SpotlightAdapter extends BaseAdapter {

	private final Context context;
	private final Handler handler;
	private final int cellLayout;
	private final int iconId;
	private final ArrayList<RecommendUser> items = new ArrayList<RecommendUser>();
	private final AvatarLoader loader;
	private int columns = 2;
	private int cellWidth;
	private int cellHeight;

	public SpotlightAdapter(Context context, Handler handler, int type, int cellWidth, int cellHeight) {
		this(context, handler, cellWidth, cellHeight, R.layout.item_spotme_grid, R.id.spotme_grid_item_icon);
	}

	SpotlightAdapter(Context context, final Handler handler, int cellWidth, int cellHeight, int cellLayout, int iconId) {
		this.context = context;
		this.handler = handler;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.cellLayout = cellLayout;
		this.iconId = iconId;
		loader = new AvatarLoader(AppConfig2.getInstance().getImageDir(), new AvatarLoader.LoadCallback() {
			@Override
			public void onLoaded(int tag, boolean loaded) {
				if (loaded) handler.obtainMessage(102, tag, 0).sendToTarget();
			}
		});
	}

	/** The rows shown: the list itself, or it added to those shown (append). */
	public void setItems(ArrayList<? extends RecommendUser> list, boolean append) {
		if (!append) items.clear();
		if (list != null) items.addAll(list);
	}

	public void setDisplayParams(int columns, int cellWidth, int cellHeight) {
		this.columns = Math.max(1, columns);
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (items.size() + columns - 1) / columns;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position * columns);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = position * columns; i < Math.min(items.size(), (position + 1) * columns); i++) {
			RecommendUser user = items.get(i);
			View cell = inflater.inflate(cellLayout, row, false);
			cell.setTag(Integer.valueOf(user.uid));
			ImageView icon = (ImageView) cell.findViewById(iconId);
			icon.setLayoutParams(new LinearLayout.LayoutParams(cellWidth, cellHeight));
			icon.setImageResource(AppSettings.getInstance().getDefaultAvatarRes());
			((TextView) cell.findViewById(R.id.spot_grid_item_name)).setText(user.nickname);
			row.addView(cell);
			if (!TextUtils.isEmpty(user.avatar) && new java.io.File(AppConfig2.getInstance().getImageDir(),
					android.net.Uri.parse(user.avatar).getLastPathSegment()).isFile()) {
				handler.obtainMessage(102, user.uid, 0).sendToTarget();
			} else if (!TextUtils.isEmpty(user.avatar)) {
				AvatarLoader.LoadRequest request = new AvatarLoader.LoadRequest();
				request.url = user.avatar;
				request.tag = user.uid;
				loader.load(request);
			}
		}
		return row;
	}
}

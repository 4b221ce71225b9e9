/*
 * Lays the recommendation rows out as horizontal strips of equal-width user cells, built in code
 * with one inflated cell per column. setRows and setColumns only change the state getView reads.
 * Neither calls notifyDataSetChanged, so the caller must do that for the list to redraw. getView
 * builds or reuses a strip and picks each cell's user from the row; bindCell then fills that cell
 * or hides it.
 */
package cn.renrarel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import cn.renrarel.AppConfig2;
import cn.renrarel.R;
import cn.renrarel.ds.BriefInfo;
import cn.renrarel.ds.FeedRow;
import o.RegionUtil;
import transform.RoundedCornersTransform;

/**
 * The recommendation feed's rows (Recommend2Act): each row shows its users side by side. A
 * user's cell is tagged with the user's uid; a tap on it opens the profile, its hello button
 * asks the screen (message 2540: arg1 the user's place in the feed, arg2 the uid, obj the user)
 * to open the greeting dialog.
 */
public class FeedAdapter extends BaseAdapter {

	private final Context context;
	private final Handler handler;
	/**
	 * setRows copies entries in, so later changes to the caller's list do not reach the adapter.
	 */
	private final ArrayList<FeedRow> rows = new ArrayList<FeedRow>();
	private int columns = 2;
	private int cellWidth;
	private int contentWidth;

	public FeedAdapter(Context context, Handler handler, int cellWidth, int contentWidth) {
		this.context = context;
		this.handler = handler;
		this.cellWidth = cellWidth;
		this.contentWidth = contentWidth;
	}

	/** The rows shown: these alone (append false), or these after the ones shown (true). */
	public void setRows(ArrayList<FeedRow> list, boolean append) {
		// With append false the old rows go first, so a null list empties the feed; with append
		// true a null list changes nothing.
		if (!append) rows.clear();
		if (list != null) rows.addAll(list);
	}

	public void setColumns(int columns, int cellWidth, int contentWidth) {
		this.columns = columns;
		this.cellWidth = cellWidth;
		this.contentWidth = contentWidth;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		// A recycled strip is reused only when it holds exactly columns cells; after a switch from
		// 3 to 2 columns the old strip is dropped and a new one is built.
		if (row == null || row.getChildCount() != columns) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < columns; i++) {
				View cell = LayoutInflater.from(context).inflate(R.layout.feed_cell, row, false);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				row.addView(cell, lp);
			}
		}
		FeedRow feedRow = rows.get(position);
		for (int i = 0; i < row.getChildCount(); i++) {
			// A row with a non-zero type shows only starbriefInfoVip, in the first cell; type 0
			// fills cells from sbriefInfoList by index, so a list of one in two columns leaves the
			// second cell empty.
			BriefInfo info = feedRow.type != 0 ? (i == 0 ? feedRow.starbriefInfoVip : null)
					: i < feedRow.sbriefInfoList.size() ? feedRow.sbriefInfoList.get(i) : null;
			bindCell(row.getChildAt(i), info);
		}
		return row;
	}

	private void bindCell(View cell, final BriefInfo info) {
		// The cell is made invisible, not gone, so an empty cell keeps its column's width; the tag
		// is cleared so no stale uid stays on a recycled cell.
		if (info == null) {
			cell.setTag(null);
			cell.setVisibility(View.INVISIBLE);
			return;
		}
		cell.setVisibility(View.VISIBLE);
		cell.setTag(info.uid);
		ImageView avatar = (ImageView) cell.findViewById(R.id.grid_item_avatar);
		int placeholder = AppConfig2.getInstance().getOtherDefaultAvatar();
		if (TextUtils.isEmpty(info.avatar)) {
			avatar.setImageResource(placeholder);
		} else {
			Picasso.with(context).load(info.avatar).placeholder(placeholder)
					.transform(new RoundedCornersTransform(10)).into(avatar);
		}
		((TextView) cell.findViewById(R.id.grid_item_name)).setText(info.nickname);
		((TextView) cell.findViewById(R.id.grid_item_info)).setText(info.age + "岁 " + info.height + "cm "
				+ RegionUtil.getRegionName(context, info.province, info.city));
		((ImageView) cell.findViewById(R.id.grid_item_hello)).setImageResource(R.drawable.btn_search_hello_icon);
		// Both listeners are replaced on every bind, so a recycled cell acts on the user it now
		// shows.
		cell.findViewById(R.id.grid_item_hello).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(2540, info.realPostion, info.uid, info).sendToTarget();
			}
		});
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OtherInfoAct.class);
				intent.putExtra("user_info", info);
				context.startActivity(intent);
			}
		});
	}
}

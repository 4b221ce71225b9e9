package cn.renrarel.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import cn.renrarel.AppConfig2;
import cn.renrarel.R;

import util.BitmapUtil;

/**
 * A page of emoji pictures. In the chat: the bundled set's pictures (assets emoji/png, the
 * names in data; the key "删除" is the delete key) or a bought set's (its folder); getItem is the
 * cell's key. In the emoji shop: the pictures of the set shown (BuyEmojiAct's order list).
 */
public class EmojiGridAdapter extends BaseAdapter {

	private final Context context;
	private final String dir;
	private List data = new ArrayList();
	private List keys = new ArrayList();

	public EmojiGridAdapter(Context context, String dir, String label) {
		this.context = context;
		this.dir = dir;
	}

	public EmojiGridAdapter(BuyEmojiAct act, byte unused) {
		this.context = act;
		this.dir = AppConfig2.emojiDir + act.title + "/";
		if (act.order != null) data = act.order;
	}

	public void setData(List data, List keys) {
		this.data = data;
		this.keys = keys;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position < keys.size() ? keys.get(position) : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		int size = context.getResources().getDimensionPixelSize(R.dimen.emoji_cell_size);
		cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
		String name = String.valueOf(data.get(position));
		if ("删除".equals(name)) {
			cell.setImageResource(R.drawable.emoji_delete);
			return cell;
		}
		Bitmap picture = null;
		if (dir == null) {
			try {
				InputStream in = context.getAssets().open("emoji/png/" + name + ".png");
				picture = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				picture = null;
			}
		} else {
			picture = BitmapUtil.decodeScaled(dir + name + ".pngemoji", size, size);
		}
		cell.setImageBitmap(picture);
		return cell;
	}
}

/*
 * Grid adapter that shows one bitmap icon per emoji in the shared ChatItemHost.emojis list.
 * Recycled cells are reused through a view holder stored in the tag, so each cell is inflated only
 * once.
 */
package app.ui.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatImageView;

import app.core.ChatItemHost;
import cn.renrarel.R;
import cn.renrarel.bean.Emoji;

import java.util.ArrayList;

public class EmojiAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<Emoji> emojis;

    /**
     * Keeps a reference to ChatItemHost.emojis rather than a copy, so this adapter reads whatever
     * that shared list holds when the grid asks for cells.
     */
    public EmojiAdapter(Context context) {
        emojis = ChatItemHost.emojis;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null shared list counts as empty, so the grid shows no cells.
        if (emojis == null)
            return 0;
        return emojis.size();
    }

    @Override
    public Object getItem(int i) {
        return emojis.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        EmojiViewHolder holder = null;
        // A new cell is inflated without a parent and its image view is saved in the tag. A
        // recycled cell skips the lookup and reads the holder back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_input_emoji_btn, null);
            holder = new EmojiViewHolder();
            holder.image = (AppCompatImageView) convertView.findViewById(R.id.emojiImage);
            convertView.setTag(holder);
        } else {
            holder = (EmojiViewHolder) convertView.getTag();
        }
        Bitmap bitmap = emojis.get(i).icon;
        holder.image.setImageBitmap(bitmap);
        return convertView;
    }

    public class EmojiViewHolder {
        public AppCompatImageView image;
    }
}

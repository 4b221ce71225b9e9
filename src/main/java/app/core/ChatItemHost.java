package app.core;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.bean.Emoji;

/**
 * The emoji set of the chat input: each picture with the code that a message carries for it
 * ("【默认 · code】").
 */
public class ChatItemHost {

    private static final int[] ICONS = {R.drawable.emoji_01, R.drawable.emoji_02, R.drawable.emoji_03,
            R.drawable.emoji_04, R.drawable.emoji_05, R.drawable.emoji_06, R.drawable.emoji_07, R.drawable.emoji_08};

    public static ArrayList<Emoji> emojis = load();

    private static ArrayList<Emoji> load() {
        ArrayList<Emoji> list = new ArrayList<>();
        if (BaseApplication.context == null) return list;
        Resources res = BaseApplication.context.getResources();
        for (int i = 0; i < ICONS.length; i++) {
            Emoji emoji = new Emoji();
            emoji.icon = BitmapFactory.decodeResource(res, ICONS[i]);
            emoji.code = String.format("%02d", i + 1);
            list.add(emoji);
        }
        return list;
    }

    /** Told about a chat item's events (see app.chat.listener.ChatItemOwner). */
    public interface ItemEventListener {
    }
}

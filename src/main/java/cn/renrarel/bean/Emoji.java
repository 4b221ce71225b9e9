package cn.renrarel.bean;

import android.graphics.Bitmap;

/**
 * One emoji of the chat input: its picture and the code written into the text.
 */
public class Emoji {
    public Bitmap icon;
    public String code;
}

/*
 * Connects ChatInputView's fields and handlers. ButterKnife.bind(this, this) in the view's
 * constructor runs this constructor with the view as both target and source. For each view that
 * has a handler, one lookup fills the field and then attaches the matching listener: a TextWatcher
 * for the input, debounced click listeners for the buttons, and item-click listeners for the
 * grids. The two panels and giftHintLayout are only assigned, and every lookup throws when its id
 * is missing, naming the field and method in the message.
 */
package cn.renrarel.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.renrarel.R;

import com.google.android.material.textfield.TextInputEditText;

public class ChatInputView_ViewBinding implements Unbinder {
    /**
     * source is the ChatInputView itself, so every id must exist in the chat_input layout inflated
     * into it.
     */
    public ChatInputView_ViewBinding(final ChatInputView target, View source) {
        // One lookup serves both the field and the text listener, so its description names both
        // for the error.
        final View view = Utils.findRequiredView(source, R.id.input, "field 'inputView' and method 'onInputTextChanged'");
        target.inputView = Utils.castView(view, R.id.input, "field 'inputView'", TextInputEditText.class);
        // Only onTextChanged forwards, so every edit, including emoji inserts and the delete
        // button's key events, reaches onInputTextChanged.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onInputTextChanged(s);
            }
        };
        ((TextView) view).addTextChangedListener(watcher);
        View view2 = Utils.findRequiredView(source, R.id.giftBtn, "field 'giftBtn' and method 'onGiftBtnClick'");
        target.giftBtn = Utils.castView(view2, R.id.giftBtn, "field 'giftBtn'", AppCompatImageView.class);
        // A DebouncingOnClickListener ignores a click that arrives before it has re-armed after
        // the previous one; the same applies to the emoji, picture, send and delete buttons.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGiftBtnClick();
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.emojiBtn, "field 'emojiBtn' and method 'onEmojiBtnClick'");
        target.emojiBtn = Utils.castView(view3, R.id.emojiBtn, "field 'emojiBtn'", AppCompatImageView.class);
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEmojiBtnClick();
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.picBtn, "field 'picBtn' and method 'onPicBtnClick'");
        target.picBtn = Utils.castView(view4, R.id.picBtn, "field 'picBtn'", AppCompatImageView.class);
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPicBtnClick();
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.sendBtn, "field 'sendBtn' and method 'onSendBtnClick'");
        target.sendBtn = Utils.castView(view5, R.id.sendBtn, "field 'sendBtn'", AppCompatButton.class);
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSendBtnClick();
            }
        });
        // The panels get no listener, but the emoji and gift handlers read their visibility, so
        // they must be bound before any tap.
        target.giftPanel = Utils.castView(Utils.findRequiredView(source, R.id.giftPanel, "field 'giftPanel'"), R.id.giftPanel, "field 'giftPanel'", FrameLayout.class);
        target.emojiPanel = Utils.castView(Utils.findRequiredView(source, R.id.emojiPanel, "field 'emojiPanel'"), R.id.emojiPanel, "field 'emojiPanel'", FrameLayout.class);
        View view6 = Utils.findRequiredView(source, R.id.delBtn, "field 'delBtn' and method 'onDelBtnClick'");
        target.delBtn = Utils.castView(view6, R.id.delBtn, "field 'delBtn'", AppCompatImageView.class);
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDelBtnClick();
            }
        });
        View view7 = Utils.findRequiredView(source, R.id.emojiGrid, "field 'emojiGrid' and method 'onEmojiClick'");
        target.emojiGrid = Utils.castView(view7, R.id.emojiGrid, "field 'emojiGrid'", GridView.class);
        ((AdapterView) view7).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.onEmojiClick(position);
            }
        });
        View view8 = Utils.findRequiredView(source, R.id.giftGrid, "field 'giftGrid' and method 'onGiftClick'");
        target.giftGrid = Utils.castView(view8, R.id.giftGrid, "field 'giftGrid'", GridView.class);
        ((AdapterView) view8).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.onGiftClick(position);
            }
        });
        target.giftHintLayout = Utils.castView(Utils.findRequiredView(source, R.id.giftHintLayout, "field 'giftHintLayout'"), R.id.giftHintLayout, "field 'giftHintLayout'", LinearLayout.class);
    }

  /** Nothing is released: the fields keep their references. */
  @Override
  public void unbind() {
  }
}

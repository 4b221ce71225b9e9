/*
 * Provides a chat input bar: a text field with send, picture, gift and emoji buttons, plus emoji
 * and gift panels. The constructor inflates chat_input into this view, binds its children,
 * installs the adapters and applies the XML attributes. setPanelState is the single switch between
 * states: it tells the listener first, then hides the other surfaces and shows at most one of
 * keyboard, emoji panel or gift panel. Text changes swap the send and picture buttons, and user
 * actions go out through ChatInputListener.
 */
package cn.renrarel.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.bean.Emoji;
import cn.renrarel.bean.GiftInfo;
import cn.renrarel.ui.contact.GiftAdapter;

import com.google.android.material.textfield.TextInputEditText;

import app.chat.listener.ChatInputTouchListener;
import app.chat.listener.PanelShowRunnable;

import app.core.CommonUtils;

import app.ui.helpers.EmojiAdapter;

public class ChatInputView extends LinearLayoutCompat {
    @BindView(R.id.input)
    public TextInputEditText inputView;
    @BindView(R.id.sendBtn)
    public AppCompatButton sendBtn;
    @BindView(R.id.giftBtn)
    public AppCompatImageView giftBtn;
    @BindView(R.id.emojiBtn)
    public AppCompatImageView emojiBtn;
    @BindView(R.id.picBtn)
    public AppCompatImageView picBtn;
    @BindView(R.id.emojiPanel)
    public FrameLayout emojiPanel;
    @BindView(R.id.giftPanel)
    public FrameLayout giftPanel;

    @BindView(R.id.emojiGrid)
    public GridView emojiGrid;
    @BindView(R.id.delBtn)
    public AppCompatImageView delBtn;
    @BindView(R.id.giftGrid)
    public GridView giftGrid;
    @BindView(R.id.giftHintLayout)
    public LinearLayout giftHintLayout;

    /**
     * Both adapters back the grids; onEmojiClick and onGiftClick read their lists at the tapped
     * grid position.
     */
    public EmojiAdapter emojiAdapter;
    public GiftAdapter giftAdapter;
    /**
     * Records the last toggleKeyboard request, not whether the input method actually appeared.
     */
    public boolean keyboardShown;
    /**
     * While null, send, picture and panel-state notifications are skipped.
     */
    public ChatInputListener listener = null;
    /** The text-input state of setPanelState (keyboard shown). */
    public static final int PANEL_INPUT = 2;
    // config
    public boolean giftEnabled = true;
    /**
     * These defaults are replaced by the XML attributes in the constructor; onInputTextChanged
     * rereads picEnabled and sendEnabled each time the field empties.
     */
    public boolean picEnabled = true;
    public boolean sendEnabled = false;

    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_input, this);
        // Must run before the adapter and listener setup below, since it fills every @BindView
        // field through ChatInputView_ViewBinding.
        ButterKnife.bind(this, this);

        emojiAdapter = new EmojiAdapter(context);
        emojiGrid.setAdapter(emojiAdapter);

        giftAdapter = new GiftAdapter(context);
        giftGrid.setAdapter(giftAdapter);

        inputView.setOnTouchListener(new ChatInputTouchListener(this));

        // Attributes: send always visible, hint, gift button, picture button.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ChatInputView, 0, 0);
        String hint = a.getString(R.styleable.ChatInputView_inputHint);
        if (hint != null) {
            inputView.setHint(hint);
        }
        giftEnabled = a.getBoolean(R.styleable.ChatInputView_giftEnabled, true);
        picEnabled = a.getBoolean(R.styleable.ChatInputView_picEnabled, true);
        sendEnabled = a.getBoolean(R.styleable.ChatInputView_sendEnabled, false);
        a.recycle();

        // Only the gift button is set both ways; picBtn is only hidden and sendBtn only shown, so
        // otherwise they keep their layout visibility.
        giftBtn.setVisibility(giftEnabled ? VISIBLE : GONE);
        if (!picEnabled) {
            picBtn.setVisibility(GONE);
        }
        if (sendEnabled) {
            sendBtn.setVisibility(VISIBLE);
        }
    }

    public void setHint(String hint) {
        inputView.setHint(hint);
    }

    public void setListener(ChatInputListener l) {
        listener = l;
    }

    @OnTextChanged(R.id.input)
    public void onInputTextChanged(CharSequence s) {
        // Example: typing "a" shows send and hides picture. Deleting back to "" with the defaults
        // hides send, because sendEnabled is false, and brings picture back, because picEnabled is
        // true.
        if (s.length() > 0) { // has input
            sendBtn.setVisibility(VISIBLE);
            picBtn.setVisibility(GONE);
        }
        else {
            sendBtn.setVisibility(sendEnabled ? VISIBLE : GONE);
            picBtn.setVisibility(picEnabled ? VISIBLE : GONE);
        }
    }

    @OnClick(R.id.emojiBtn)
    public void onEmojiBtnClick() {
        // A visible emoji panel switches to the keyboard (2), otherwise to the emoji panel (3), so
        // a second tap returns to typing.
        setPanelState(emojiPanel.getVisibility() == VISIBLE ? 2 : 3);
    }

    @OnClick(R.id.giftBtn)
    public void onGiftBtnClick() {
        // Same toggle for gifts: a visible gift panel goes to the keyboard (2), otherwise to the
        // gift panel (4).
        setPanelState(giftPanel.getVisibility() == VISIBLE ? 2 : 4);
        TextView goldText = (AppCompatTextView) giftPanel.findViewById(R.id.my_gold);
        // BaseApplication.userInfo must be set; a gold of 0 hides the label and 35 shows "我有 35
        // 金币".
        int gold = BaseApplication.userInfo.getGold();
        if (gold == 0) {
            goldText.setVisibility(View.GONE);
        }
        else {
            goldText.setVisibility(View.VISIBLE);
            goldText.setText("我有 " + gold + " 金币");
        }
    }

    @OnClick(R.id.sendBtn)
    public void onSendBtnClick() {
        if (listener != null) {
            // toString() sends each emoji as its 【默认 · code】 token text. The screen clears the
            // field once the server has answered.
            String message = inputView.getText().toString();
            listener.onSendClick(message);
        }
    }

    @OnClick(R.id.picBtn)
    public void onPicBtnClick() {
        if (listener != null) {
            listener.onPhotoSelectClick();
        }
    }

    @OnClick(R.id.delBtn)
    public void onDelBtnClick() {
        // A down and up KEYCODE_DEL pair goes through the field's own key handling, so it deletes
        // as a backspace key would, removing a selection or the character before the cursor.
        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);

        inputView.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
        inputView.onKeyUp(KeyEvent.KEYCODE_DEL, keyEventUp);
    }

    @OnItemClick(R.id.emojiGrid)
    public void onEmojiClick(int position) {
        Emoji emoji = emojiAdapter.emojis.get(position);
        Editable editable = inputView.getText();
        int start = Selection.getSelectionStart(editable);
        int end = Selection.getSelectionEnd(editable);
        // 有选中的文本时先清除之
        if (start != end) {
            editable.replace(start, end, "");
        }
        // 再获取一下光标
        end = Selection.getSelectionEnd(editable);
        // 把这个表情图插入到当前光标的位置
        Context context = getContext();
        Bitmap bitmap = CommonUtils.scaleBitmap(context, emoji.icon, 20, 20);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Example: code 12 gives the token "【默认 · 12】".
        String emojiStr = "【默认 · " + emoji.code + "】";
        builder.append(emojiStr);
        // The ImageSpan covers the whole token, so the field draws the bitmap in its place while
        // the text stays in the Editable; EXCLUSIVE_EXCLUSIVE keeps text typed at either edge
        // outside the image.
        builder.setSpan(new ImageSpan(context, bitmap), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editable.insert(end, builder);
    }

    @OnItemClick(R.id.giftGrid)
    public void onGiftClick(int position) {
        GiftInfo.InfoListBean giftInfo = giftAdapter.giftList.get(position);
        // No null check here, so a listener must be set before any gift is tapped. The screen sends
        // one gift paid in gold, then every panel and the keyboard close.
        listener.onGiftSendClick(giftInfo);
        // State 1 notifies the listener and hides the keyboard and both panels.
        setPanelState(1);
    }

    // state: 1 = hide all, 2 = keyboard, 3 = emoji panel, 4 = gift panel
    public final void setPanelState(int state) {
        // The listener hears the raw state before any view changes, even for a value outside 1 to
        // 4.
        if (listener != null) {
            listener.onPanelStateChanged(state);
        }
        // Subtracting 1 maps states 1 to 4 onto cases 0 to 3. Any other value, such as 0 or 5,
        // matches no case and changes nothing after the notification.
        switch (state - 1) {
            case 0: {
                toggleKeyboard(false);
                toggleEmojiPanel(false, false);
                toggleGiftPanel(false, false);
                break;
            }
            case 1: {
                toggleEmojiPanel(false, false);
                toggleGiftPanel(false, false);
                toggleKeyboard(true);
                break;
            }
            // Each case hides the other surfaces before showing its own. Panels are shown with
            // delay true, so their showing is posted 100 ms after the keyboard is asked to hide.
            case 2: {
                toggleGiftPanel(false, false);
                toggleKeyboard(false);
                toggleEmojiPanel(true, true);
                break;
            }
            case 3: {
                toggleEmojiPanel(false, false);
                toggleKeyboard(false);
                toggleGiftPanel(true, true);
                break;
            }
        }
    }

    public final void toggleEmojiPanel(boolean show, boolean delay) {
        // Visibility changes only on a real transition: hide when visible and show is false, show
        // when hidden and show is true; other calls leave it alone.
        if (emojiPanel.getVisibility() == View.VISIBLE && !show) {
            emojiPanel.setVisibility(View.GONE);
        }
        else if (emojiPanel.getVisibility() != View.VISIBLE && show) {
            if (delay) {
                // The Handler uses the calling thread's looper; this panel passes 1 to
                // PanelShowRunnable, the gift panel passes 0.
                new Handler().postDelayed(new PanelShowRunnable(this, 1), 100);
            }
            else {
                emojiPanel.setVisibility(View.VISIBLE);
            }
        }
        // The icon follows show even when visibility did not change, so setPanelState states 1, 2
        // and 4 reset it to the emoji icon.
        emojiBtn.setImageResource(show ? R.drawable.toolbar_ic_keyboard : R.drawable.toolbar_ic_emoji);
    }

    public final void toggleGiftPanel(boolean show, boolean delay) {
        boolean visible = giftPanel.getVisibility() == View.VISIBLE;
        if (visible && !show) {
            giftPanel.setVisibility(View.GONE);
        }
        else if (!visible && show) {
            if (delay) {
                new Handler().postDelayed(new PanelShowRunnable(this, 0), 100);
            }
            else {
                giftPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true in both branches; keyboardShown is set from the request alone.
     */
    public final boolean toggleKeyboard(boolean show) {
        Context context = getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // Focus comes first because showSoftInput acts only on the view that has input focus.
            inputView.requestFocus();
            imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
            keyboardShown = true;
        }
        else {
            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
            keyboardShown = false;
        }
        return true;
    }

    /** What the bar asks of its screen. */
    public interface ChatInputListener {
        void onPanelStateChanged(int state);

        void onCallPhone();

        void onSendClick(String content);

        void onAudioSendClick(String content);

        /**
         * Called by onGiftClick with the tapped gift, before the bar closes everything.
         */
        void onGiftSendClick(GiftInfo.InfoListBean gift);

        void onPhotoSelectClick();

        void onCallVideoClick();

        void onCallAudioClick();
    }
}

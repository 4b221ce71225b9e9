/*
 * Runs the chat screen with one contact: it resolves the contact from the launching intent, lists
 * the stored mails through MailAdapter, and lets the user send text, emoji, voice, pictures and
 * video. onCreate wires the views and registers mailListener, and onResume rebuilds the emoji
 * pages and posts loadMails 500 ms later. Every MailDao change reposts loadMails, so the list is
 * re-read from the store. A text is first added to the in-memory messages list as an unsent
 * bubble, then sent with SendMailRequest, and its listener stores the confirmed copy. Media
 * bubbles go through addMailItem, then a worker thread posts saveAndSendMail, which writes the
 * mail to MailDao and starts ContactService_. The flags emojiPanelOpen, emojiMode and voiceMode
 * are shared by the click handlers, the touch listeners and onGlobalLayout to decide which of the
 * emoji, tab and more panels is visible.
 */
package cn.renrarel.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.renrarel.R;
import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.AppConfig2.ScreenInfo;
import cn.renrarel.TimeoutReceiver;
import cn.renrarel.db.ContactDao;
import cn.renrarel.db.ContactStateDb;
import cn.renrarel.db.FriendDb;
import cn.renrarel.db.GreetDb;
import cn.renrarel.db.MailContact;
import cn.renrarel.db.MailDao;
import cn.renrarel.ds.BriefInfo;
import cn.renrarel.ds.ContactItem;
import cn.renrarel.ds.MailItem;
import cn.renrarel.request.PayRequest;
import cn.renrarel.request.SendMailRequest;
import cn.renrarel.service.ContactService_;
import cn.renrarel.ui.widget.MyTextViewEx;
import cn.renrarel.ui.widget.NavigationHorizontalScrollView;
import cn.renrarel.ui.widget.RecordVoiBtn;
import cn.renrarel.ui.widget.ScrollCallback;
import cn.renrarel.ui.widget.ViewStyler;
import cn.renrarel.util.AudioPlayer;
import util.BitmapUtil;
import util.ContactFilter;
import cn.renrarel.util.DownloadCallback;
import cn.renrarel.util.DownloadTask;
import cn.renrarel.util.FileUtils;
import cn.renrarel.util.GreetHelper;
import cn.renrarel.util.ImageDownloader;
import cn.renrarel.util.InfoFormatter;
import util.DateUtil;
import p.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import me.nereo.imagechoose.MultiImageSelectorActivity;

public class Chat2Act extends BaseAct implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Used twice: as a handler message code and as the notification id that MessageHandler cancels
     * on every touch.
     */
    private static final int NOTIFY_TYPE1 = 1211;

    /**
     * Request code for MultiImageSelectorActivity; its result lists the picked paths under
     * "select_result".
     */
    private static final int REQUEST_PHOTO = 2;
    /**
     * Request code for VideoRecordAct; its result carries a cover path and a video path under
     * "crop_img_path". Code 100 (the membership page opened by PayListener) is used as a literal
     * instead.
     */
    private static final int REQUEST_CROP = 1243;

    /**
     * Static, so it is shared by every instance of the screen; loadEmojiTable clears and refills
     * it in onCreate. It maps an emoji name to the asset file base name, and MailAdapter passes it
     * to MyTextViewEx to render labels in bubbles.
     */
    public static HashMap emojiNames = new HashMap();
    String contactName;
    ContactItem contact = null;
    /**
     * Read by MailAdapter. loadMails replaces the whole list with the stored mails, and
     * addMailItem and appendLocalMessage append unsent bubbles that last until the next reload. It
     * may be null until the first of these runs.
     */
    ArrayList messages;
    /**
     * Set in onCreate to true when the contact uid is below 2000. Those contacts are exempt from
     * the contact-detail checks in sendInputText, handleMailClick and confirmDeleteMail.
     */
    boolean isStranger = false;
    private boolean isFriend = false;
    boolean isRedBean = false;
    private boolean fromOtherInfo = true;
    /**
     * Cleared in onCreate when the contact is a friend or AppConfig.userType is 2.
     */
    boolean canSend = true;
    private boolean fromPush = false;
    Bitmap bgBitmap;

    // widget
    private Button backButton, closeButton;
    LinearLayout replyBar;
    LinearLayout tipBar;
    ListView messageList;
    private LinearLayout rootLayout;
    private LinearLayout hintLayout;
    private ImageView hintIcon;
    private TextView hintText;
    EditText messageInput;
    Button sendButton;
    Button greetButton;
    ImageView voiceToggle;
    ImageView emojiButton;
    RecordVoiBtn voiceButton;
    LinearLayout emojiContainer;
    LinearLayout tabBar;
    ImageView moreButton;
    NavigationHorizontalScrollView tabScroll;
    LinearLayout morePanel;

    LinearLayout feelingLayout;
    TextView feelingSubject, feelingText;

    private ViewPager emojiViewPager;
    private List emojiEmoKeys = new ArrayList();
    private List pageViews = new ArrayList();
    LinearLayout pageIndicator;
    List tabData = new ArrayList();
    List tabIds = new ArrayList();

    private LinearLayout photoOption;
    private LinearLayout videoOption;
    private LinearLayout giftOption;

    /**
     * Files that already exist in the image folder under the cache name of a picked picture.
     * onActivityResult rebuilds this list on each pick and deleteImageFiles removes the files.
     */
    ArrayList<File> imageFiles = new ArrayList();
    /**
     * Paths of the last picked pictures. ImagePickTask iterates over a copy of this list.
     */
    ArrayList<String> imagePaths = new ArrayList();
    /**
     * Cover path at index 0 and video path at index 1 of the last recording. saveAndSendMail is
     * only reached when both are present.
     */
    ArrayList cropPaths = new ArrayList();
    ArrayList videoFiles = new ArrayList();
    String emojiDir = null;
    private ProgressDialog progressDialog = null;
    private final String photoDir = AppConfig2.getInstance().getImageDir() + AppConfig.userId;
    /**
     * The delete icon of the row long-pressed last, tagged with that mail's msgid. Any click,
     * scroll or dialog button calls hidePopupImage, which hides the icon and drops the reference.
     */
    ImageView		popupImage = null;
    FilterTabAdapter tabAdapter;
    private final String voiceDir = AppConfig2.getInstance().getImageDir() + AppConfig.userId;
    MailAdapter mailAdapter;
    ChatViewPagerAdapter pagerAdapter;

    private int contactUid;
    private int uid;
    String pendingPath;
    String pendingName;
    String pendingVoicePath;
    String pendingVoiceLength;
    /**
     * pendingVoicePath and pendingVoiceLength hold the last recording until VoiceSendTask's posted
     * runnable reads them; the length is whole seconds as text.
     */
    int pendingVoiceSeconds;
    View pendingAudioView;
    /**
     * At most one voice bubble animates at a time. The left fields belong to incoming mails and
     * the right fields to the user's own; startVoiceAnimation stops and resets the other side.
     */
    View leftAnimView;
    View rightAnimView;
    AnimationDrawable leftAnimation;
    AnimationDrawable rightAnimation;
    /**
     * Computed once in onCreate from the screen width.
     */
    int columnWidth;

    boolean isSending = false;
    List pendingMessages = new ArrayList();
    /**
     * Every emoji inserted by buildEmojiSpannable is labelled with this set name. getEmojiType
     * treats a first tag with this prefix as chatType "0".
     */
    String defaultLabel = "默认";
    /**
     * The tab passed to loadTabScroll. When it is not in tabData, onResume clears emojiDir so
     * emoji load from assets.
     */
    String currentTab = "默认";

    /**
     * True while the emoji grid and its tab bar are shown. ShowEmojiRunnable sets it; the input
     * and list touch listeners, onBackPressed and onGlobalLayout clear it.
     */
    boolean emojiPanelOpen = false;
    /**
     * True while the more panel is shown. ShowKeyboardRunnable sets it, and the more_btn click
     * closes the panel when it is set.
     */
    boolean emojiMode = false;
    /**
     * True while the hold-to-record button replaces the text input. When it is set, onGlobalLayout
     * shows the more panel.
     */
    boolean voiceMode = false;
    /**
     * Result of GreetHelper.autoGreet in loadMails. When true and the stored last time is not
     * today, the stored time is moved to now.
     */
    boolean autoGreeted = false;

    /**
     * One request field is shared by greets and texts: starting either cancels whichever one is
     * still in flight.
     */
    private SendMailRequest greetSender;
    private PayRequest vipSender;

    private int gridCols = 7;
    private int gridRows = 3;

    /**
     * "0" when the typed text's first emoji tag is from the default set, "1" otherwise;
     * InputWatcher keeps it current. It is stamped into each mail's imgtype and also picks the
     * emoji grid shape (7x3 with a delete cell, or 4x2).
     */
    String chatType = "0";

    /**
     * Passed to the picker as its preselection when non-empty.
     */
    private ArrayList<String> defaultImages = new ArrayList<String>();

    /**
     * Registered with MailDao at the end of onCreate and removed in onDestroy.
     */
    private MailDao.MailChangeListener mailListener = new MailChangeListener(this);

    View.OnClickListener replyClickListener = new ReplyClickListener(this);

    View.OnLongClickListener replyLongClickListener = new ReplyLongClickListener(this);

    View.OnClickListener emojiClickListener = new EmojiClickListener(this);

    String pendingMail = null;

    private DownloadCallback imageCallback = new ImageCallback(this);

    private DownloadCallback voiceCallback = new VoiceCallback(this);

    /**
     * Both downloaders write to the image folder and differ only by callback: pictures open the
     * photo browser, voices play in their bubble.
     */
    ImageDownloader imageLoader = new ImageDownloader(AppConfig2.getInstance().getImageDir(), imageCallback);
    ImageDownloader voiceLoader = new ImageDownloader(AppConfig2.getInstance().getImageDir(), voiceCallback);

    boolean isDownloading = false;

    /**
     * Direction of the last horizontal move over 6 px, updated for every touch on the screen.
     */
    public boolean swipeLeft = false;
    public boolean swipeRight = false;

    boolean shouldGreet = false;

    /**
     * Index of the opening bracket of the tag that deleteBeforeCursor removes; it only holds a
     * value during that call.
     */
    int tagStart = 0;

    /**
     * Static, so ids stay increasing across instances of the screen for as long as the process
     * lives.
     */
    private static int lastSavedMailId = 0;

    /**
     * Last local paths worked out by handleMailClick for a received voice and a received picture.
     */
    String voicePath = null;
    String imagePath = null;
    ScrollCallback scrollListener = new ScrollListener(this);

    @Override
    public void onClick(View v) {
        // A null view does nothing. Any other click first hides the delete icon of a long-pressed
        // row.
        if (v == null) {
            return;
        } else {
            hidePopupImage();
        }

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (v.getId()) {
            case R.id.back_btn:
                exitChat();

                break;
            case R.id.close_btn:
                handleBackAction();
                break;
            case R.id.chat_vip_btn:
                Intent intent = new Intent(this, MemberServiceVIPAct.class);
                startActivity(intent);
                break;
            // A greet is mail type 2 with a fixed text; GreetSendListener handles the answer.
            case R.id.greet_btn:
                if (greetSender != null)
                {
                    greetSender.cancel();
                }
                greetSender =  new SendMailRequest(this);
                // contact is non-null here, because onCreate finishes before wiring any button
                // when no contact is found.
                greetSender.setMail(contact.uid, "[打招呼] 很想认识你，期待回复。", 2);
                greetSender.setListener(new GreetSendListener(this));
                greetSender.send();
                break;
            case R.id.send_btn:
                sendInputText();
                break;
            // Members at level 20 or above go to the unlock request; everyone else goes to the
            // membership page.
            case R.id.photo_gift_btn:
                if (AppConfig.memberLevel >= 20)
                {
                    showPayDialog();
                }
                else
                {
                    intent = new Intent(this, MemberServiceVIPAct.class);
                    startActivity(intent);
                }
                break;
            // Level-1 members get the VIP prompt; others record a video whose result comes back
            // under REQUEST_CROP.
            case R.id.vip_btn:
                if (AppConfig.memberLevel == 1)
                {
                    showVipRequired();
                }
                else
                {
                    intent = new Intent(this, VideoRecordAct.class);
                    intent.putExtra("uid", contact.uid);
                    startActivityForResult(intent, REQUEST_CROP);
                }
                break;
            // Picker settings: camera shown, up to 9 pictures, select mode 1, and the previous
            // selection preloaded when there is one.
            case (R.id.photo_video_btn):
                if (AppConfig.memberLevel == 1)
                {
                    showVipRequired();
                }
                else
                {
                    intent = new Intent(this, MultiImageSelectorActivity.class);
                    intent.putExtra("show_camera", true);
                    intent.putExtra("show_text", false);
                    intent.putExtra("max_select_count", 9);
                    intent.putExtra("select_count_mode", 1);
                    if (defaultImages != null && defaultImages.size() > 0)
                    {
                        intent.putExtra("default_list", defaultImages);
                    }
                    startActivityForResult(intent, REQUEST_PHOTO);
                }
                break;
            // Toggles between text input and the hold-to-record button. The keyboard and all three
            // panels are hidden first in both directions. Entering voice mode also clears both
            // panel flags, so onGlobalLayout will not reopen them.
            case R.id.emoji_voice_btn:
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
                emojiContainer.setVisibility(View.GONE);
                tabBar.setVisibility(View.GONE);
                morePanel.setVisibility(View.GONE);
                if (voiceMode) {
                    voiceToggle.setImageResource(2130838021);
                    messageInput.setVisibility(View.VISIBLE);
                    emojiButton.setVisibility(View.VISIBLE);
                    voiceButton.setVisibility(View.GONE);
                    voiceMode = false;
                } else {
                    voiceToggle.setImageResource(R.drawable.input_bar_keyboard);
                    messageInput.setVisibility(View.GONE);
                    emojiButton.setVisibility(View.GONE);
                    voiceButton.setVisibility(View.VISIBLE);
                    emojiMode = false;
                    emojiPanelOpen = false;
                    voiceMode = true;
                }
                break;
            // Despite its id, this view is emojiButton. When the grid is closed, the keyboard is
            // hidden and ShowEmojiRunnable opens the grid 100 ms later. When it is open, the
            // panels close and HideEmojiRunnable brings the keyboard back 100 ms later.
            case R.id.voice_btn:
                if (!emojiPanelOpen)
                {
                    emojiButton.setImageResource(R.drawable.input_bar_keyboard);
                    imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
                    handler.postDelayed(new ShowEmojiRunnable(this), 100);
                } else {
                    emojiButton.setImageResource(R.drawable.xiaolian);
                    emojiContainer.setVisibility(View.GONE);
                    tabBar.setVisibility(View.GONE);
                    morePanel.setVisibility(View.GONE);
                    messageInput.setFocusable(true);
                    handler.postDelayed(new HideEmojiRunnable(this, imm), 100);
                    emojiPanelOpen = false;
                    emojiMode = false;
                }
                break;
            // Opens the more panel 100 ms after hiding the keyboard; if it is already open
            // (emojiMode), the panels close and the keyboard returns.
            case R.id.more_btn:
                emojiButton.setImageResource(R.drawable.xiaolian);
                if (!emojiMode) {
                    imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
                    handler.postDelayed(new ShowKeyboardRunnable(this), 100);
                } else {
                    emojiContainer.setVisibility(View.GONE);
                    tabBar.setVisibility(View.GONE);
                    morePanel.setVisibility(View.GONE);
                    messageInput.setFocusable(true);
                    handler.postDelayed(new HideKeyboardRunnable(this, imm), 100);
                    emojiMode = false;
                }
                break;
            // The dialog's first button opens the contact's profile; the second only dismisses it.
            case R.id.info_btn:
                SuggestionDialog dialog = new SuggestionDialog(this, new ActionListener(this));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
                break;
        }
        return;
    }

    final void hidePopupImage() {
        if (popupImage != null) {
            popupImage.setVisibility(View.INVISIBLE);
            popupImage = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat2);
        // The handler must exist before the early exit below, which sends it message 1221.
        handler = new MessageHandler(this);

        Intent intent = getIntent();
        if (intent != null) {
            // With no "uid" extra the lookup uses -1. MailContact is asked first and ContactDao
            // second, and the first non-null result wins.
            int uid = getIntent().getIntExtra("uid", -1);
            fromOtherInfo = getIntent().getBooleanExtra("from_otherinfo", false);
            contact = MailContact.query(this, AppConfig.userId, uid);
            if (contact == null)
            {
                contact = ContactDao.query(this, AppConfig.userId, uid);
            }

            isRedBean = intent.getBooleanExtra("redbean", false);
            this.uid = uid;
            fromPush = intent.getBooleanExtra("frompush", false);
            contactUid = intent.getIntExtra("contactuid", -1);
        }

        // Space for four columns after five bubble paddings. Example: width 1080 and padding 10
        // give (1080 - 50) / 4 = 257 after integer division.
        columnWidth = screenWidth - getResources().getDimensionPixelOffset(R.dimen.chat_bubble_padding) * 5;
        columnWidth /= 4;

        feelingLayout = (LinearLayout) findViewById(R.id.feeling_layout);
        feelingSubject = (TextView) findViewById(R.id.feeling_subject);
        feelingText = (TextView)findViewById(R.id.feeling_text);

        // Without a usable contact the screen finishes at once, and the queued 1221 message calls
        // finish again.
        if (contact == null || contact.uid < 0) {

            handler.sendEmptyMessage(1221);
            finish();
            return;
        } else {
            int myUid = AppConfig.userId;
            isFriend = FriendDb.isFriend(this, contact.uid);
            if (isFriend || AppConfig.userType == 2) {
                canSend = false;
            }
        }

        replyBar = (LinearLayout)findViewById(R.id.reply_bar);

        backButton = (Button)findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        closeButton = (Button)findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this);

        greetButton = (Button)findViewById(R.id.greet_btn);
        greetButton.setOnClickListener(this);

        // The close button is hidden for contacts below uid 2000; for the others it opens their
        // profile.
        if (contact != null && contact.uid < 2000)
        {
            closeButton.setVisibility(View.GONE);
        }

        TextView title = (TextView)findViewById(R.id.title_name);
        title.setText(InfoFormatter.formatAge(this, contact.birthday, contact.birthday) + "  " + contact.age + "岁");

        findViewById(R.id.chat_vip_btn).setVisibility(contact.vipType == 2 ? View.VISIBLE : View.GONE);
        findViewById(R.id.chat_vip_btn).setOnClickListener(this);

        isStranger = (contact.uid < 2000);


        TextView contactLocation = (TextView)findViewById(R.id.contact_location);
        // With no nickname, the label falls back to "男士" when the user's own gender is 0 and to
        // "女士" otherwise.
        if (TextUtils.isEmpty(contact.nickname)) {
            contactLocation.setText(AppConfig.gender == 0 ? "男士" : "女士");
        } else {
            contactLocation.setText(contact.nickname);
        }

        messageList = (ListView)findViewById(R.id.message_list);

        rootLayout = (LinearLayout)findViewById(R.id.chat_layout);

        messageInput = (EditText)findViewById(R.id.message_input);
        // This listener toggles the send and more buttons; InputWatcher, added further down, keeps
        // chatType current.
        messageInput.addTextChangedListener(textWatcher);
        sendButton = (Button)findViewById(R.id.send_btn);
        sendButton.setOnClickListener(this);

        voiceToggle = (ImageView)findViewById(R.id.emoji_voice_btn);
        voiceToggle.setOnClickListener(this);
        emojiButton = (ImageView)findViewById(R.id.voice_btn);
        emojiButton.setOnClickListener(this);

        tabBar = (LinearLayout)findViewById(R.id.tab_bar);
        tabScroll = (NavigationHorizontalScrollView)findViewById(R.id.tab_scroll);

        emojiContainer = (LinearLayout)findViewById(R.id.emoji_container);
        emojiViewPager = (ViewPager)emojiContainer.findViewById(R.id.emoji_view_pager);
        emojiViewPager.setOnPageChangeListener(new PageChangeListener(this));
        pageIndicator = (LinearLayout)emojiContainer.findViewById(R.id.page_indicator);

        morePanel = (LinearLayout)findViewById(R.id.more_container);
        moreButton = (ImageView)findViewById(R.id.more_btn);
        moreButton.setOnClickListener(this);

        photoOption = (LinearLayout)morePanel.findViewById(R.id.photo_video_btn);
        photoOption.setOnClickListener(this);

        videoOption = (LinearLayout)morePanel.findViewById(R.id.vip_btn);
        videoOption.setOnClickListener(this);

        giftOption = (LinearLayout)morePanel.findViewById(R.id.info_btn);
        giftOption.setOnClickListener(this);

        hintLayout = (LinearLayout) findViewById(R.id.hint_layout);
        hintIcon = (ImageView)findViewById(R.id.hint_icon);
        hintText = (TextView)findViewById(R.id.hint_text);

        ViewStyler.apply(hintLayout, hintIcon, hintText);

        voiceButton = (RecordVoiBtn)findViewById(R.id.voice_button);
        voiceButton.setRecordListener(new VoiceRecordListener(this));

        // Guests get no bitmap. Otherwise avatar is used, then newAvatar, both loaded at screen
        // size from the image folder.
        if (!AppConfig.isGuest)
        {
            if (!TextUtils.isEmpty(AppConfig.avatar)) {
                bgBitmap = BitmapUtil.loadBitmap(AppConfig2.getInstance().getImageDir(), AppConfig.avatar, displayWidth, screenHeight);
            } else {
                if (!TextUtils.isEmpty(AppConfig.newAvatar)) {
                    bgBitmap = BitmapUtil.loadBitmap(AppConfig2.getInstance().getImageDir(), AppConfig.newAvatar, displayWidth, screenHeight);
                }
            }
        }

        feelingLayout.setVisibility(View.GONE);

        tipBar = (LinearLayout)findViewById(R.id.tip_bar);
        tipBar.setVisibility(View.VISIBLE);

        messageInput.setOnTouchListener(new InputTouchListener(this));
        messageInput.addTextChangedListener(new InputWatcher(this));
        messageList.setOnTouchListener(new ListTouchListener(this));
        MailDao.addListener(mailListener);
        // Fills the static name table that loadEmojiList, buildEmojiSpannable and MailAdapter
        // read.
        loadEmojiTable();
    }

    /**
     * Reads the array as name and file pairs: the entries a, b, c, d give a→b and c→d. The array
     * length must be even, or reading i + 1 on the last pair goes out of bounds.
     */
    private void loadEmojiTable() {
        emojiNames.clear();
        String[] emojiWords = getResources().getStringArray(R.array.emoji_arrays);
        for (int i = 0; i < emojiWords.length; i+=2) {
            emojiNames.put(emojiWords[i], emojiWords[i + 1]);
        }
    }

    final void sendInputText() {
        if (messageInput != null) {
            // Whitespace-only input is dropped, and the field is cleared only once there is text
            // to send.
            String inputText = messageInput.getText().toString().trim();
            if (TextUtils.isEmpty(inputText)) return;

            messageInput.setText("");

            // Each text is judged on its own: shouldGreet is set anew for every send.
            if (!AppConfig.isVip() && AppConfig.gender != 0 && !isFriend && !isRedBean) {
                // A text is held back only when every condition holds: the user is not VIP, gender
                // is not 0, the contact is not a friend, the chat is not red-bean, the text
                // contains contact details, the contact is not below uid 2000, and the greet
                // status is not 1.
                shouldGreet = ContactFilter.containsContact(inputText) && !isStranger && GreetDb.getStatus(this, contact.uid) != 1;
            } else {
                shouldGreet = false;
            }

            if (shouldGreet) {
                // A held-back text is neither shown nor sent; the input is already cleared and the
                // free-mail dialog is posted.
                handler.post(new GreetRunnable(this));
                return;
            }

            // The bubble appears before the request goes out, and it stays unsent until the store
            // is re-read.
            appendLocalMessage(inputText);
            sendTextMessage(inputText);
        }
    }

    private void showVipRequired()
    {
        showTwoButtonDialog("提示", "开通VIP才可以发送图片或小视频呦！", "稍后再说", "开通VIP", new VipOpenListener(this));
    }

    /**
     * Asks the server to unlock this contact's mail. Any earlier unlock request still in flight is
     * cancelled, and PayListener reloads the list on 200.
     */
    final void showPayDialog() {
        if (vipSender != null) {
            vipSender.cancel();
        }
        vipSender = new PayRequest(this);
        vipSender.setUid(contact.uid);
        vipSender.setListener(new PayListener(this));
        vipSender.send();
    }

    /**
     * Text mail is type 1. Because the field is shared with greets, sending a text cancels a greet
     * that has not been answered yet.
     */
    final void sendTextMessage(String text) {
        if (greetSender != null) {
            greetSender.cancel();
        }
        greetSender =  new SendMailRequest(this);
        greetSender.setMail(contact.uid, text, 1);
        greetSender.setListener(new SendTextListener(this, text));
        greetSender.send();
    }

    /**
     * When opened from a push notification, MainAct is started on tab index 2 with pendingTab set
     * to 1 before this screen finishes.
     */
    private void exitChat() {
        if (fromPush) {
            Intent intent = new Intent(this, MainAct.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("tab_idx", 2);
            startActivity(intent);
            MainAct.pendingTab = 1;
        }
        finish();
    }

    /**
     * Opened from a profile screen, this closes the chat. Otherwise, for contacts from uid 2000
     * up, it opens their profile through message 1213.
     */
    final void handleBackAction() {
        if (fromOtherInfo) {
            finish();
        } else {
            if (contact != null && contact.uid >= 2000) {
                handler.sendEmptyMessage(1213);
            }
        }
    }

    /**
     * Safe to call when no dialog exists; the field is always left null afterwards.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog = null;
        }
    }

    @Override
     public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        // The back key is consumed on ACTION_DOWN and never passed to super. An open emoji
        // panel is closed through onBackPressed instead of leaving the chat.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (emojiPanelOpen) {
                onBackPressed();
                return true;
            }
            // Same return path as exitChat, but without FLAG_ACTIVITY_NEW_TASK. The back key's
            // ACTION_UP and every other key still go to super.
            if (fromPush) {
                Intent intent = new Intent(this, MainAct.class);
                intent.putExtra("tab_idx", 2);
                startActivity(intent);
                MainAct.pendingTab = 1;
            }
            finish();
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /*手势操作 左右切换*/
    private float lastTouchX = 0;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch anywhere on the screen, even before the view under it sees the event, posts
        // the cancel for notification 1211.
        handler.sendEmptyMessage(NOTIFY_TYPE1);
        int op = ev.getAction();
        float x = ev.getX();

        switch (op) {
            // ACTION_DOWN falls through to the move case with lastTouchX equal to x. The move is
            // then 0, so the swipe flags keep their values.
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
            case MotionEvent.ACTION_MOVE:
                float mv = Math.abs(x - lastTouchX);
                boolean toRight = (x > lastTouchX) ? true : false;

                // Moves of 6 px or less leave both flags alone. Example: from 100 to 110 is 10 px
                // to the right, so swipeRight is set and swipeLeft is cleared.
                if (mv > 6 && toRight) {
                    swipeRight = true;
                    swipeLeft = false;
                } else if (mv > 6 && !toRight) {
                    swipeRight = false;
                    swipeLeft = true;
                }

                lastTouchX = x;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 is the membership page started by PayListener. On success the unlock is requested
        // again; result code 101 shows the failure toast.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "支付成功！", Toast.LENGTH_LONG).show();
                showPayDialog();
            } else if (resultCode == 101) {
                Toast.makeText(this, "支付失败！", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_PHOTO) {
            if (resultCode == RESULT_OK) {
                // For each picked path, a bubble of type 51 is added with the original path. The
                // scaled copy for sending is made later by ImagePickTask.
                ArrayList<String> path = data.getStringArrayListExtra("select_result");

                imageFiles.clear();
                imagePaths.clear();

                String achievePath = null, filePath = null;
                for (int i = 0; i < path.size(); i ++)
                {
                    imagePaths.add(path.get(i));

                    achievePath = path.get(i);
                    // An existing cached file for this path is recorded in imageFiles for
                    // deleteImageFiles.
                    filePath = BitmapUtil.getCacheName(achievePath, 1);
                    File file = new File(AppConfig2.getInstance().getImageDir(), filePath);
                    if (file.exists())
                    {
                        imageFiles.add(file);
                    }

                    addMailItem(achievePath, null, 51);
                }

                if (mailAdapter == null)
                {
                    mailAdapter = new MailAdapter(this);
                    messageList.setAdapter(mailAdapter);
                }
                else
                {
                    mailAdapter.notifyDataSetChanged();
                }

                // Scaling runs off the main thread; the task posts the store and send step back to
                // the handler.
                new ImagePickTask(this).start();
            }
        } else if (requestCode == REQUEST_CROP && resultCode == RESULT_OK)
        {
            sendVideo(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Needs at least two paths, the cover first and the video second. With fewer, no bubble is
     * added and CropTask returns without sending.
     */
    private void sendVideo(Intent data) {
        ArrayList path = data.getStringArrayListExtra("crop_img_path");

        videoFiles.clear();
        cropPaths.clear();

        File file = null;
        if (path.size() >= 2)
        {
            for (int i = 0; i < path.size(); i ++)
            {
                cropPaths.add(path.get(i));
                file = new File((String) path.get(i));
                if (file.exists())
                {
                    videoFiles.add(file);
                }
            }
            addMailItem((String) cropPaths.get(0), (String) cropPaths.get(1), 52);
        }

        if (mailAdapter == null)
        {
            mailAdapter = new MailAdapter(this);
            messageList.setAdapter(mailAdapter);
        }
        else
        {
            mailAdapter.notifyDataSetChanged();
        }

        new CropTask(this).start();
    }

    /**
     * The length is rounded to whole seconds. Example: 2.6 s is stored as "3", shown as 3" in the
     * bubble, and sent as amrtime "3".
     */
    static void sendVoice(Chat2Act act, float seconds, String path) {
        act.pendingVoicePath = path;
        act.pendingVoiceLength = String.valueOf(Math.round(seconds));
        act.pendingVoiceSeconds = Math.round(seconds);
        act.addMailItem(path, "" + Math.round(seconds), 53);
        if (act.mailAdapter == null) {
            act.mailAdapter = new MailAdapter(act);
            act.messageList.setAdapter(act.mailAdapter);
        } else {
            act.mailAdapter.notifyDataSetChanged();
        }
        new VoiceSendTask(act).start();
    }

    // 长按消息：未解锁时引导开通会员，否则确认删除
    static void confirmDeleteMail(Chat2Act act, View view) {
        if (view != null && view.getTag() != null) {
            int mailId = (Integer) view.getTag();
            // A delete icon from a different row is hidden before this row's icon is taken over.
            if (act.popupImage != null && act.popupImage.getTag() != null && ((Integer) act.popupImage.getTag()).intValue() != mailId) {
                act.hidePopupImage();
            }
            // The lock and delete views are siblings two levels above the tapped view, with the
            // ids MailAdapter gives them.
            ViewGroup parent = (ViewGroup) view.getParent().getParent();
            ImageView deleteIcon = (ImageView) parent.findViewById(2131493694);
            if (deleteIcon != null) {
                ViewGroup lockView = (ViewGroup) parent.findViewById(2131493680);
                // A visible lock leads to the check page (gender 0 below level 20), the membership
                // page (other genders below level 20) or the unlock request (level 20 and up).
                if (lockView != null && lockView.getVisibility() == View.VISIBLE) {
                    if (AppConfig.memberLevel < 20) {
                        if (AppConfig.gender == 0) {
                            act.startActivity(new Intent(act, UserCheckAct.class));
                        } else {
                            act.startActivity(new Intent(act, MemberServiceVIPAct.class));
                        }
                    } else {
                        act.showPayDialog();
                    }
                } else {
                    String content = MailDao.getMail(act, AppConfig.userId, act.contact.uid, mailId).content;
                    // The conditional binds after &&, so canRead is 0 only when the user is not
                    // VIP and either gender is not 0 or the mobile number is not verified.
                    // Example: a non-VIP user with gender 0 and a verified mobile gets 1.
                    int canRead = !AppConfig.isVip() && (AppConfig.gender != 0 || AppConfig.mobileVerified != 1) ? 0 : 1;
                    int myUid = AppConfig.userId;
                    boolean friend = FriendDb.isFriend(act, act.contact.uid);
                    // An unlocked mail whose text still contains contact details gets the same
                    // upgrade routes as a locked one when canRead is 0, the contact is not a
                    // friend, not below uid 2000 and not red-bean.
                    if (canRead == 0 && !friend && !act.isStranger && !TextUtils.isEmpty(content) && ContactFilter.containsContact(content) && !act.isRedBean) {
                        if (AppConfig.memberLevel < 20) {
                            if (AppConfig.gender == 0) {
                                act.startActivity(new Intent(act, UserCheckAct.class));
                            } else {
                                act.startActivity(new Intent(act, MemberServiceVIPAct.class));
                            }
                        } else {
                            act.showPayDialog();
                        }
                    } else {
                        // Closes any dialog from the base screen so the delete dialog is the only
                        // one shown.
                        if (act.dialog != null && act.dialog.isShowing()) {
                            act.dialog.dismiss();
                        }
                        int gender = AppConfig.gender;
                        android.app.Dialog deleteDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(act).iconRes(android.R.drawable.ic_dialog_alert)
                                .title("删除").content("确定要删除该消息吗？")
                                .negativeText("先留着吧").onNegative(new CancelDeleteListener(act)).positiveText("确定删除")
                                .onPositive(new DeleteMailListener(act, mailId)).build();
                        deleteDialog.show();
                    }
                    // Remembered even when an upgrade screen opened instead of the delete dialog,
                    // so the next click hides it.
                    act.popupImage = deleteIcon;
                    act.popupImage.setTag(Integer.valueOf(mailId));
                }
            }
        }
    }

    /**
     * Any running animation is stopped first and its view's background swapped back, so only the
     * bubble tapped last animates. Side 0 is an incoming mail.
     */
    static void startVoiceAnimation(Chat2Act act, View view, int side) {
        if (act.leftAnimView != null || act.rightAnimView != null) {
            if (act.leftAnimation != null) act.leftAnimation.stop();
            if (act.rightAnimation != null) act.rightAnimation.stop();
            if (act.leftAnimView != null) act.leftAnimView.setBackgroundResource(2130838023);
            if (act.rightAnimView != null) act.rightAnimView.setBackgroundResource(2130838022);
            act.leftAnimView = null;
            act.rightAnimView = null;
        }
        if (side == 0) {
            // MailAdapter gives the voice view one id for incoming mails and another for the
            // user's own. findViewById also matches the view itself, so the passed voice view is
            // found.
            act.leftAnimView = view.findViewById(2131493693);
            act.leftAnimView.setBackgroundResource(2130837896);
            act.leftAnimation = (AnimationDrawable) act.leftAnimView.getBackground();
            act.leftAnimation.start();
            if (act.rightAnimation != null) {
                act.rightAnimation.stop();
            }
            if (act.rightAnimView != null) {
                act.rightAnimView.setBackgroundResource(2130838022);
            }
        } else {
            act.rightAnimView = view.findViewById(2131493716);
            act.rightAnimView.setBackgroundResource(2130837868);
            act.rightAnimation = (AnimationDrawable) act.rightAnimView.getBackground();
            act.rightAnimation.start();
            if (act.leftAnimation != null) {
                act.leftAnimation.stop();
            }
            if (act.leftAnimView != null) {
                act.leftAnimView.setBackgroundResource(2130838023);
            }
        }
    }

    /**
     * Replaces any selected range first, then inserts at the collapsed cursor. Example: with
     * "abcd" and "bc" selected, the result is "a" + text + "d".
     */
    static void insertAtCursor(Chat2Act act, CharSequence text) {
        int selectionStart = Selection.getSelectionStart(act.messageInput.getText());
        int selectionEnd = Selection.getSelectionEnd(act.messageInput.getText());
        if (selectionStart != selectionEnd) {
            act.messageInput.getText().replace(selectionStart, selectionEnd, "");
        }
        int cursor = Selection.getSelectionEnd(act.messageInput.getText());
        act.messageInput.getText().insert(cursor, text);
    }

    /**
     * Opens the photo browser on a one-item list at position 0, with editing off and url false.
     */
    static void showPhoto(Chat2Act act, String path) {
        String[] photos = {path};
        Intent intent = new Intent(act, CCwantPhotoBrowserActivity.class);
        intent.putExtra("CCwantPhotoList", (Serializable) Arrays.asList(photos));
        intent.putExtra("CCwantPhotoPosition", 0);
        intent.putExtra("edit", false);
        intent.putExtra("url", false);
        intent.putExtra("pictype", 0);
        act.startActivity(intent);
    }

    static void saveAndSendMail(Chat2Act act, String path, String path1, int type) {
        // Seconds since the epoch, narrowed to int.
        int now = (int) (System.currentTimeMillis() / 1000L);
        // Mails saved within the same second still get distinct ids.
        now = Math.max(now, lastSavedMailId + 1);
        // Example: two saves at second 1000 get ids 1000 and 1001, and a third in the same second
        // gets 1002.
        lastSavedMailId = now;
        MailItem mail = new MailItem();
        mail.myid = AppConfig.userId;
        mail.msgid = now;
        mail.contact = act.contact.uid;
        mail.sender = 1;
        mail.type = type;
        mail.read = 1;
        // Fields by type: 51 picture path; 52 cover and video; 53 voice path and length; anything
        // else is text content.
        if (type == 51) {
            mail.picurl = path;
        } else if (type == 52) {
            mail.videopic = path;
            mail.videourl = path1;
        } else if (type == 53) {
            mail.amrurl = path;
            mail.amrtime = path1;
        } else {
            mail.content = path;
        }
        mail.date = DateUtil.nowString();
        mail.imgtype = act.chatType;
        ArrayList list = new ArrayList();
        list.add(mail);
        // The mail is written to the store first, then handed in a one-item list to
        // ContactService_ for sending.
        MailDao.insertAll(act, list);
        Intent intent = new Intent(act.getApplicationContext(), ContactService_.class);
        intent.putParcelableArrayListExtra("mailitems", list);
        act.startService(intent);
    }

    /***
     * 添加一个气泡
     */
    final void addMailItem(String path, String path1, int type) {
        // Builds only the in-memory bubble, marked unsent (msgSendingType 2). Its msgid is the raw
        // second, so two bubbles added in the same second share it. The adapter refresh is left to
        // the caller.
        int now = (int)(System.currentTimeMillis()/1000);
        MailItem mail = new MailItem();
        mail.myid = AppConfig.userId;
        mail.msgid = now;
        mail.contact = contact.uid;
        mail.sender = 1;
        mail.type = type;
        mail.read = 1;

        if (type == 51)
        {
            mail.picurl = path;
        }
        else if (type == 52)
        {
            mail.videopic = path;
            mail.videourl = path1;
        }
        else if (type == 53)
        {
            mail.amrurl = path;
            mail.amrtime = path1;
        }
        else
        {
            mail.content = path;
        }
        mail.date = DateUtil.nowString();
        mail.imgtype = chatType;
        mail.msgSendingType = 2;
        if (messages == null) {
            messages = new ArrayList();
        }
        // 将新消息添加到表尾
        messages.add(mail);
    }

    /**
     * Same as addMailItem for a type 1 text, plus it creates the adapter on first use or refreshes
     * it.
     */
    final void appendLocalMessage(String message) {
        int now = (int)(System.currentTimeMillis()/1000);
        MailItem mail = new MailItem();
        mail.myid = AppConfig.userId;
        mail.msgid = now;
        mail.contact = contact.uid;
        mail.sender = 1;
        mail.type = 1;
        mail.read = 1;

        mail.content = message;
        mail.date = DateUtil.nowString();
        mail.imgtype = chatType;
        mail.msgSendingType = 2;
        if (messages == null) {
            messages = new ArrayList();
        }
        // 将新消息添加到表尾
        messages.add(mail);
        if (mailAdapter == null) {
            mailAdapter = new MailAdapter(this);
            messageList.setAdapter(mailAdapter);
        } else {
            mailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the input without the contact-detail check of sendInputText. Emptiness is tested
     * before trimming, and only the trimmed text is shown and sent.
     */
    static void sendRawInput(Chat2Act act) {
        if (act.messageInput != null) {
            String text = act.messageInput.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                act.messageInput.setText("");
                String trimmed = text.trim();
                act.appendLocalMessage(trimmed);
                act.sendTextMessage(trimmed);
            }
        }
    }

    // 删除光标前的一个字符，光标前是表情标签时整个删除
    static void deleteBeforeCursor(Chat2Act act) {
        // Example: "hi【默认 · 笑】" with the cursor at its end ends in "】". The last "【" before the
        // cursor is at index 2, so the characters from 2 to the cursor go. Text without a closing
        // bracket before the cursor loses one character.
        if (act.messageInput.getText().length() != 0) {
            int selectionEnd = Selection.getSelectionEnd(act.messageInput.getText());
            int selectionStart = Selection.getSelectionStart(act.messageInput.getText());
            if (selectionEnd > 0) {
                if (selectionEnd == selectionStart) {
                    boolean isTag = false;
                    String text = act.messageInput.getText().toString().substring(0, selectionEnd);
                    if (text.substring(selectionEnd - 1, selectionEnd).equals("】")) {
                        List starts = new ArrayList();
                        for (int i = 0; i < text.length(); i++) {
                            if (text.substring(i, i + 1).equals("【")) {
                                starts.add(Integer.valueOf(i));
                            }
                        }
                        if (starts.size() > 0) {
                            act.tagStart = (Integer) starts.get(starts.size() - 1);
                            isTag = true;
                        }
                    }
                    if (isTag) {
                        act.messageInput.getText().delete(act.tagStart, selectionEnd);
                    } else {
                        act.messageInput.getText().delete(selectionEnd - 1, selectionEnd);
                    }
                } else {
                    // With a selection, the whole selected range is deleted, whatever it contains.
                    act.messageInput.getText().delete(selectionStart, selectionEnd);
                }
            }
        }
    }

    // 文本首个表情标签不属于默认表情时返回"1"，否则返回"0"
    static String getEmojiType(String text) {
        String type;
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            // A trailing unclosed "【" is cut off first. Example: "a】b【c" becomes "a】".
            if (text.lastIndexOf("】") < text.lastIndexOf("【")) {
                text = text.substring(0, text.lastIndexOf("】") + 1);
            }
            List starts = new ArrayList();
            for (int i = 0; i < text.length(); i++) {
                if (text.substring(i, i + 1).equals("【")) {
                    starts.add(Integer.valueOf(i));
                }
            }
            List ends = new ArrayList();
            for (int i = 0; i < text.length(); i++) {
                if (text.substring(i, i + 1).equals("】")) {
                    ends.add(Integer.valueOf(i));
                }
            }
            List tags = new ArrayList();
            // Openings and closings are paired by order of appearance, and only pairs where the
            // opening comes first yield a tag. Only the first tag decides the result.
            for (int i = 0; i < starts.size() && i < ends.size(); i++) {
                if (((Integer) starts.get(i)).intValue() < ((Integer) ends.get(i)).intValue()) {
                    tags.add(text.substring(((Integer) starts.get(i)).intValue() + 1, ((Integer) ends.get(i)).intValue()));
                }
            }
            if (tags.size() > 0) {
                String tag = (String) tags.get(0);
                if (!(tag.lastIndexOf(" · ") != -1
                        ? tag.substring(0, tag.lastIndexOf(" · "))
                        : "默认").equals("默认")) {
                    return "1";
                }
            } else if (starts.size() == ends.size() && starts.size() == 1) {
                return "1";
            }
            type = "0";
        } else {
            type = "0";
        }
        return type;
    }

    /**
     * The mail is read from the store by its msgid. A visible lock, or contact details the user
     * may not read, send the user to the same routes as confirmDeleteMail. Otherwise the tapped
     * content opens.
     */
    static void handleMailClick(Chat2Act act, View view) {
        if (view != null && view.getTag() != null) {
            int mailId = (Integer) view.getTag();
            ViewGroup lockView = (ViewGroup) ((ViewGroup) view.getParent().getParent()).findViewById(2131493680);
            if (lockView != null && lockView.getVisibility() == View.VISIBLE) {
                if (AppConfig.memberLevel < 20) {
                    if (AppConfig.gender == 0) {
                        act.startActivity(new Intent(act, UserCheckAct.class));
                    } else {
                        act.startActivity(new Intent(act, MemberServiceVIPAct.class));
                    }
                } else {
                    act.showPayDialog();
                }
            } else {
                String content = MailDao.getMail(act, AppConfig.userId, act.contact.uid, mailId).content;
                int type = MailDao.getMail(act, AppConfig.userId, act.contact.uid, mailId).type;
                int sendFlag = MailDao.getMail(act, AppConfig.userId, act.contact.uid, mailId).sender;
                String voiceSrc = MailDao.getMail(act, AppConfig.userId, act.contact.uid, mailId).amrurl;
                String videoSrc = MailDao.getMail(act, AppConfig.userId, act.contact.uid, mailId).videourl;
                String imageSrc = MailDao.getMail(act, AppConfig.userId, act.contact.uid, mailId).picurl;
                int canRead = !AppConfig.isVip() && (AppConfig.gender != 0 || AppConfig.mobileVerified != 1) ? 0 : 1;
                int myUid = AppConfig.userId;
                boolean friend = FriendDb.isFriend(act, act.contact.uid);
                if (canRead == 0 && !friend && !act.isStranger && !TextUtils.isEmpty(content) && ContactFilter.containsContact(content) && !act.isRedBean) {
                    if (AppConfig.memberLevel < 20) {
                        if (AppConfig.gender == 0) {
                            act.startActivity(new Intent(act, UserCheckAct.class));
                        } else {
                            act.startActivity(new Intent(act, MemberServiceVIPAct.class));
                        }
                    } else {
                        act.showPayDialog();
                    }
                } else if (type == 51) {
                    if (!TextUtils.isEmpty(imageSrc) && sendFlag == 0) {
                        String path = DateUtil.getVideoPath(imageSrc, type);
                        act.imagePath = path;
                        if (new File(path).exists()) {
                            // The browser opens one second after the tap.
                            act.handler.postDelayed(new ShowImageRunnable(act, path), 1000L);
                        } else {
                            DownloadTask task = new DownloadTask();
                            task.url = imageSrc;
                            task.mode = 1;
                            act.imageLoader.download(task);
                        }
                    } else if (new File(imageSrc).exists()) {
                        act.handler.postDelayed(new ShowLocalImageRunnable(act, imageSrc), 1000L);
                    }
                } else if (type == 52) {
                    Intent intent = new Intent(act, VideoPlayerAct.class);
                    intent.putExtra("movieUrl", videoSrc);
                    intent.putExtra("sender", sendFlag);
                    intent.putExtra("type", type);
                    act.startActivity(intent);
                } else if (type == 53) {
                    act.pendingAudioView = view;
                    if (!TextUtils.isEmpty(voiceSrc) && sendFlag == 0) {
                        String path = DateUtil.getVideoPath(voiceSrc, type);
                        act.voicePath = path;
                        if (new File(path).exists()) {
                            act.handler.postDelayed(new PlayVoiceRunnable(act, view, sendFlag, path), 1000L);
                        } else {
                            DownloadTask task = new DownloadTask();
                            task.url = voiceSrc;
                            task.mode = 1;
                            task.view = view;
                            act.voiceLoader.download(task);
                        }
                    } else if (new File(voiceSrc).exists()) {
                        act.handler.postDelayed(new PlayLocalVoiceRunnable(act, view, sendFlag, voiceSrc), 1000L);
                    }
                }
            }
        }
    }

    /**
     * The whole label text is spanned by the image, so the Editable keeps "【set · name】" for
     * getEmojiType and deleteBeforeCursor while the icon shows. With emojiDir null, the icon comes
     * from the assets, found through emojiNames.
     */
    final SpannableStringBuilder buildEmojiSpannable(String emoji_name) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String label_title = "【" + defaultLabel + " · " + emoji_name + "】";
        sb.append(label_title);

        Bitmap image = null;

        if (emojiDir == null)
        {
            try
            {
                InputStream is = getAssets().open("emoji/png/" + emojiNames.get(emoji_name) + ".png");
                image = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else
        {
            image = BitmapUtil.decodeScaled(emojiDir + emoji_name + ".pngemoji", 0, 0);
        }
        ScreenInfo screen = AppConfig2.getInstance().getScreenInfo();

        // 缩放图片
        Matrix matrix = new Matrix();
        // Icons are scaled by density / 1.5. Example: density 3.0 gives 2.0, so a 48 px icon
        // becomes 96 px.
        float scale = (float)(screen.density / 1.5);
        matrix.postScale(scale, scale);
        Bitmap resizeBmp = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(),matrix,true);

        sb.setSpan(new ImageSpan(this, resizeBmp), sb.length() - label_title.length(), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * Resets the contact's unread count, may send an automatic greet, then reloads the list from
     * the store and scrolls to the last mail.
     */
    static void loadMails(Chat2Act act) {
        if (act.messageList != null) {
            ContactItem item = new ContactItem();
            item.unreadCount = 0;
            ContactStateDb.update(act, AppConfig.userId, act.contact.uid, item);
            boolean isVip = AppConfig.isVip();
            int contactUid = act.contact.uid;
            int listed;
            check: {
                // Scans the comma-separated uid list in order, and the first hit decides. An empty
                // entry counts as not listed. Example: with "12,,34", uid 34 is not found because
                // the empty second entry stops the scan.
                if (AppConfig2.getInstance().getUidList() != null) {
                    String[] uids = AppConfig2.getInstance().getUidList().split(",");
                    for (int i = 0; i < uids.length; i++) {
                        if (uids[i].equals("") || TextUtils.isEmpty(uids[i])) {
                            listed = 0;
                            break check;
                        }
                        if (uids[i].equals(String.valueOf(contactUid))) {
                            listed = 1;
                            break check;
                        }
                    }
                }
                listed = 0;
            }
            // Only contacts that are not listed get the automatic greet.
            if (listed == 0) {
                act.autoGreeted = GreetHelper.autoGreet(act, act.contact, AppConfig.userId, AppConfig.gender, isVip);
            }
            ArrayList list = MailDao.getMails(act, AppConfig.userId, act.contact.uid);
            act.messages = MailDao.getMails(act, AppConfig.userId, act.contact.uid);
            if (act.mailAdapter == null) {
                act.mailAdapter = new MailAdapter(act);
                act.messageList.setAdapter(act.mailAdapter);
                if (act.messages != null) {
                    act.messageList.setSelection(act.messages.size() - 1);
                    MailItem last = (MailItem) act.messages.get(act.messages.size() - 1);
                    // When the last mail is an incoming type 8 and the user's gender is 0, the
                    // greet button replaces the reply bar; a sent greet brings the bar back.
                    if (last.sender == 0 && last.type == 8 && AppConfig.gender == 0) {
                        act.greetButton.setVisibility(View.VISIBLE);
                        act.feelingLayout.setVisibility(View.GONE);
                        act.replyBar.setVisibility(View.GONE);
                    } else {
                        act.greetButton.setVisibility(View.GONE);
                        act.replyBar.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                act.mailAdapter.notifyDataSetChanged();
                if (act.messages != null) {
                    act.messageList.setSelection(act.messages.size() - 1);
                }
            }
            // The stored time only moves when the chat has mails, a greet went out just now and
            // the last time was not today.
            if (list != null && list.size() != 0) {
                long lastTime = AppConfig2.getInstance().getLastTime();
                if (act.autoGreeted && !DateUtil.isToday(lastTime)) {
                    AppConfig2.getInstance().setLastTime(System.currentTimeMillis());
                }
            }
        }
    }

    static boolean hasAvatar() {
        return !AppConfig.isGuest && !TextUtils.isEmpty(AppConfig.avatar);
    }

    /**
     * The profile gets a BriefInfo copied from the contact. Its sex is the opposite of the user's:
     * gender 1 gives 0, any other value gives 1. Messaging from that profile is disabled.
     */
    static void openOtherInfo(Chat2Act act) {
        if (act.contact != null && act.contact.uid >= 0) {
            BriefInfo info = new BriefInfo();
            info.uid = act.contact.uid;
            info.nickname = act.contact.nickname;
            info.age = act.contact.age;
            info.avatar = act.contact.avatar;
            info.birthday = act.contact.birthday;
            info.height = act.contact.height;
            info.sex = AppConfig.gender == 1 ? 0 : 1;
            info.vip = act.contact.vipType;
            Intent intent = new Intent(act, OtherInfoAct.class);
            intent.putExtra("user_info", info);
            intent.putExtra("disable_msg", true);
            act.startActivity(intent);
        }
    }

    /**
     * With no new avatar, the dialog offers an avatar upload. A verified mobile only gets a
     * try-tomorrow notice; otherwise it offers phone verification.
     */
    static void showGreetLimitDialog(Chat2Act act) {
        if (TextUtils.isEmpty(AppConfig.newAvatar)) {
            act.showTwoButtonDialog("提示",
                    "亲！不好意思，您的打招呼次数已用完，可以上传头像，增加打招呼次数哦！",
                    "取消", "确定", new UploadAvatarListener(act));
        } else if (AppConfig.mobileVerified == 1) {
            act.showDialog("提示", "亲！不好意思，今天打招呼次数有点多哦！明天再来试试吧！", "确定", false);
        } else {
            act.showTwoButtonDialog("提示",
                    "亲！不好意思，您的打招呼次数已用完，可以验证手机，打招呼次数无限哦！",
                    "取消", "确定", new VerifyPhoneListener(act));
        }
    }

    /**
     * A verified mobile only gets a try-tomorrow notice; otherwise the dialog offers verification.
     */
    static void showMailLimitDialog(Chat2Act act) {
        if (AppConfig.mobileVerified == 1) {
            act.showDialog("提示", "亲！不好意思，今天发信次数有点多哦！明天再来试试吧！", "确定", false);
        } else {
            act.showTwoButtonDialog("提示",
                    "亲！不好意思，您的发信次数已用完，可以验证手机，发信次数无限哦！",
                    "取消", "确定", new MailVerifyPhoneListener(act));
        }
    }

    static void showFeeling(Chat2Act act) {
        if (TextUtils.isEmpty(act.contact.feeling)) {
            new StringBuilder("=========mContactItem.feeling").append(act.contact.feeling);
            act.feelingLayout.setVisibility(View.GONE);
        } else {
            new StringBuilder("=========mContactItem.feeling ok").append(act.contact.feeling.toString());
            act.feelingLayout.setVisibility(View.VISIBLE);
            // feeling holds 1-based indices into a string array, and one is picked at random.
            // Example: "2,5" shows entry 1 or entry 4. Each part must parse as an int.
            String[] ids = act.contact.feeling.split(",");
            String[] feelings = act.getResources().getStringArray(2131361814);
            if (ids.length > 0) {
                int index = new Random().nextInt(ids.length);
                act.feelingText.setText(feelings[Integer.valueOf(ids[index]).intValue() - 1]);
            }
            // The heading depends on the user's own gender, not the contact's.
            if (AppConfig.gender == 0) {
                act.feelingSubject.setText("他喜欢");
            } else {
                act.feelingSubject.setText("她喜欢");
            }
        }
    }

    static void showFreeMailUsedDialog(Chat2Act act) {
        act.showTwoButtonDialog("提示",
                "今日免费私信已用完。\n(您可以开通会员，享受无限畅聊)",
                "稍后再说", "开通会员", new OpenMemberListener(act));
    }

    /**
     * Deletes every cached picture file recorded by the last pick.
     */
    static void deleteImageFiles(Chat2Act act) {
        for (int i = 0; i < act.imageFiles.size(); i++) {
            act.imageFiles.get(i).delete();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the shared player and stops store notifications to this screen.
        super.onDestroy();
        AudioPlayer.release();
        MailDao.removeListener(mailListener);

        //释放内存
        if ((MyTextViewEx.cache != null) && (MyTextViewEx.cache.size() > 100))
        {
            // The keys are copied first, so the cache can be changed while walking them. Keys are
            // removed in key-set order until 100 remain. Example: 130 entries lose 30.
            Set set = MyTextViewEx.cache.keySet();
            List key = new ArrayList(set.size());
            Iterator it = set.iterator();
            while (it.hasNext()) {
                key.add((String)it.next());
            }

            Iterator<String> keyOrder = key.iterator();
            while (keyOrder.hasNext())
            {
                if (MyTextViewEx.cache.size() != 100)
                {
                    MyTextViewEx.cache.remove(keyOrder.next());
                }
                else
                {
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (emojiPanelOpen) {
            emojiButton.setImageResource(R.drawable.xiaolian);
            emojiContainer.setVisibility(View.GONE);
            tabBar.setVisibility(View.GONE);
            morePanel.setVisibility(View.GONE);
            emojiPanelOpen = false;
            voiceMode = false;
        } else {
            exitChat();
        }
        AudioPlayer.release();
    }

    @Override
    public void onGlobalLayout() {
        int offset = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
        if (offset > 100 && emojiPanelOpen) {
            emojiContainer.setVisibility(View.GONE);
            tabBar.setVisibility(View.GONE);
            morePanel.setVisibility(View.GONE);
            emojiPanelOpen = false;
            voiceMode = false;
        } else {
            if (emojiPanelOpen) {
                emojiContainer.setVisibility(View.VISIBLE);
                tabBar.setVisibility(View.VISIBLE);
                morePanel.setVisibility(View.GONE);
                voiceMode = false;
            }

            if (voiceMode) {
                emojiContainer.setVisibility(View.GONE);
                tabBar.setVisibility(View.GONE);
                morePanel.setVisibility(View.VISIBLE);
                emojiPanelOpen = false;
            }
        }
    }

    /**初始化表情数据源列表**/
    private List emojiImages = new ArrayList();
    /**
     * From assets, order.txt lists emoji names: images gets their file names from emojiNames, and
     * emojiEmoKeys gets the names, in the same order. From emojiDir, only the file names are
     * added.
     */
    final void loadEmojiList() {
        if (emojiImages.size() > 0) {
            emojiImages.clear();
        }

        if (emojiDir == null) {
            try {
                InputStream is = getAssets().open("emoji/order.txt");
                List names = FileUtils.readLines(null, is);
                if (names != null && names.size() > 0) {
                    for (int i = 0; i < names.size(); i ++) {
                        emojiImages.add(emojiNames.get(names.get(i)));
                    }

                    emojiEmoKeys.addAll(names);
                }
            } catch (IOException e) {
                Logger.log("Chat2Act", "表情：" + e.getMessage());
            }

        } else {
            List names = FileUtils.readLines(emojiDir + "order.txt", null);
            if (names != null && names.size() > 0) {
                for (int i = 0; i < names.size(); i ++) {
                    emojiImages.add(names.get(i));
                }
            }
        }
    }

    /**
     * The caller must clear pageIndicator first, because one dot is appended per page. Example: 45
     * emoji in chatType "0" fill 20 per page (21 cells minus delete), so 45 % 20 = 5 gives 3
     * pages. In the other type, 8 per page turns 17 emoji into 3 pages.
     */
    private void refreshEmojiPages(boolean focus) {
        if (pageViews.size() > 0) {
            pageViews.clear();
        }

        if (emojiImages != null && emojiImages.size() > 0) {
            int maxEmojiCount = 0;
            for (int i = 0; ; i ++) {
                int currentEmojiPageCount = emojiImages.size();
                if (chatType.equals("0")) {
                    gridCols = 7;
                    gridRows = 3;

                    maxEmojiCount = currentEmojiPageCount % (gridCols * gridRows - 1) == 0 ? (currentEmojiPageCount/(gridCols * gridRows - 1)) : (currentEmojiPageCount/(gridCols * gridRows - 1) + 1);
                } else {
                    gridCols = 4;
                    gridRows = 2;

                    maxEmojiCount = currentEmojiPageCount % (gridCols * gridRows) == 0 ? (currentEmojiPageCount/(gridCols * gridRows)) : (currentEmojiPageCount/(gridCols * gridRows) + 1);
                }

                if (i < maxEmojiCount) {
                    pageViews.add(initEmojiRecyView(i, chatType));
                    ViewGroup.LayoutParams lp =  new ViewGroup.LayoutParams(20, 20);
                    ImageView indicator = (ImageView) LayoutInflater.from(this).inflate(R.layout.page_indicator, null).findViewById(R.id.page_ico);
                    indicator.setId(i);
                    pageIndicator.addView(indicator, lp);
                } else {
                    // Reached once i equals the page count; the first dot starts selected. Nothing
                    // happens here when there are no emoji.
                    pageIndicator.getChildAt(0).setSelected(true);
                    break;
                }
            }
        }

        // With focus, the pager jumps to the last page.
        if (!focus) {
            if (pagerAdapter == null) {
                pagerAdapter = new ChatViewPagerAdapter(pageViews);
                emojiViewPager.setAdapter(pagerAdapter);
            } else {
                emojiViewPager.setAdapter(pagerAdapter);
                pagerAdapter.notifyDataSetChanged();
            }
        } else {
            if (pagerAdapter == null) {
                pagerAdapter = new ChatViewPagerAdapter(pageViews);
                emojiViewPager.setAdapter(pagerAdapter);
                emojiViewPager.setCurrentItem(pageViews.size() - 1);
            } else {
                emojiViewPager.setAdapter(pagerAdapter);
                emojiViewPager.setCurrentItem(pageViews.size() - 1);
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**创建一页表情网格**/
    private View initEmojiRecyView(final int _pos , String label) {
        LayoutInflater inflater = LayoutInflater.from(this);
        final List dataList = new ArrayList();
        final List dataKeys = new ArrayList();
        View view = null;
        int size = 0;

        if ("0".equals(label)) {
            gridCols = 7;
            gridRows = 3;
            size = (gridCols * gridRows - 1);

            view = inflater.inflate(R.layout.emotion_gridview, null);
            dataList.addAll(emojiImages.subList(_pos * size , ((_pos + 1) * size > emojiImages.size() ? emojiImages.size() : (_pos + 1) * size)));//面板数据
            dataKeys.addAll(emojiEmoKeys.subList(_pos * size , ((_pos + 1) * size > emojiEmoKeys.size() ? emojiEmoKeys.size() : (_pos + 1) * size)));
            // The delete cell is the last cell of every 7x3 page; EmojiItemClickListener turns it
            // into a backspace.
            dataList.add("删除");
            dataKeys.add("删除");
        } else {
            gridCols = 4;
            gridRows = 2;
            size = (gridCols * gridRows);

            view = inflater.inflate(R.layout.set_gridview, null);
            dataList.addAll(emojiImages.subList(_pos * size , ((_pos + 1) * size > emojiImages.size() ? emojiImages.size() : (_pos + 1) * size)));//面板数据
        }

        GridView gridView = (GridView)view.findViewById(R.id.gridview);
        EmojiGridAdapter emojiAdapter = new EmojiGridAdapter(this, emojiDir, label);
        emojiAdapter.setData(dataList, dataKeys);
        gridView.setAdapter(emojiAdapter);
        gridView.setNumColumns(gridCols);
        gridView.setOnItemClickListener(new EmojiItemClickListener(this));

        return gridView;
    }

    @Override
    protected void onPause() {
        // Playback is paused here and resumed in onResume.
        AudioPlayer.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AudioPlayer.resume();
        // The timeout is rescheduled on every resume.
        TimeoutReceiver.schedule(this);

        // Mails load 500 ms after resume, and the feeling strip is refreshed through message 1212.
        handler.postDelayed(new ResumeRunnable(this), 500);

        handler.sendEmptyMessage(1212);

        // tabData is only filled by loadTabScroll below, so on the first resume it is empty and
        // emojiDir is cleared.
        if (!tabData.contains(currentTab)) {
            emojiDir = null;
        }

        // Both adapters are dropped so the pager and tab strip are rebuilt from scratch. The dots
        // are cleared because refreshEmojiPages appends them.
        pagerAdapter = null;
        tabAdapter = null;

        pageIndicator.removeAllViews();
        loadEmojiList();
        refreshEmojiPages(false);

        loadTabScroll(currentTab);
        tabScroll.setScrollCallback(scrollListener);
    }

    /**
     * The tab list is rebuilt with the default set only, with id "0".
     */
    private void loadTabScroll(String currentLabel) {
        if (tabData != null && tabData.size() > 0) {
            tabData.clear();
        }

        if (tabIds != null && tabIds.size() > 0) {
            tabIds.clear();
        }

        tabData.add("默认");
        tabIds.add("0");

        if (tabAdapter == null) {
            tabAdapter = new FilterTabAdapter(getApplicationContext(), tabData);
            tabScroll.setTabs(tabAdapter, tabData, currentLabel);
        } else {
            tabScroll.setTabs(tabAdapter, tabData, currentLabel);
            tabAdapter.notifyDataSetChanged();
        }
    }

    TextWatcher textWatcher = new InputTextWatcher(this);

    /** Messages of the screen: 1221 no contact, 1211 a touch (the chat's notice goes), 1212 resumed, 1213 the contact's profile. */
    static final class MessageHandler extends android.os.Handler {
        private final Chat2Act act;

        MessageHandler(Chat2Act act) {
            this.act = act;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1221:
                    act.finish();
                    break;
                case NOTIFY_TYPE1:
                    ((android.app.NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_TYPE1);
                    break;
                case 1212:
                    showFeeling(act);
                    break;
                case 1213:
                    openOtherInfo(act);
                    break;
            }
        }
    }

    static final class ResumeRunnable implements Runnable {
        private final Chat2Act act;

        ResumeRunnable(Chat2Act act) {
            this.act = act;
        }

        @Override
        public void run() {
            // Runs on the main thread, so the list and adapter are only changed there.
            loadMails(act);
        }
    }

    /** The stored mail changed (a mail sent, received or locked): the list is read again. */
    static final class MailChangeListener implements MailDao.MailChangeListener {
        private final Chat2Act act;

        MailChangeListener(Chat2Act act) {
            this.act = act;
        }

        @Override
        public void onMailChanged(int state) {
            // Change callbacks are posted to the handler, so the reload runs on the main thread.
            act.handler.post(new ResumeRunnable(act));
        }
    }

    static final class ReplyClickListener implements View.OnClickListener {
        private final Chat2Act act;

        ReplyClickListener(Chat2Act act) {
            this.act = act;
        }

        @Override
        public void onClick(View v) {
            // Runs for taps on the text, picture and voice views of each row.
            act.hidePopupImage();
            handleMailClick(act, v);
        }
    }

    static final class ReplyLongClickListener implements View.OnLongClickListener {
        private final Chat2Act act;

        ReplyLongClickListener(Chat2Act act) {
            this.act = act;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the press, so no click follows it.
            confirmDeleteMail(act, v);
            return true;
        }
    }

    static final class EmojiClickListener implements View.OnClickListener {
        private final Chat2Act act;

        EmojiClickListener(Chat2Act act) {
            this.act = act;
        }

        @Override
        public void onClick(View v) {
            act.hidePopupImage();
        }
    }

    static final class ScrollListener implements ScrollCallback {
        private final Chat2Act act;

        ScrollListener(Chat2Act act) {
            this.act = act;
        }

        @Override
        public void onScrolled(int left, int oldLeft) {
            act.hidePopupImage();
        }
    }

    /** A received picture is on the device: it is shown. */
    static final class ImageCallback implements DownloadCallback {
        private final Chat2Act act;

        ImageCallback(Chat2Act act) {
            this.act = act;
        }

        @Override
        public void onDownloaded(DownloadTask task, String path) {
            if (path != null) act.handler.post(new ShowImageRunnable(act, path));
        }
    }

    /** A received voice is on the device: it is played in its bubble. */
    static final class VoiceCallback implements DownloadCallback {
        private final Chat2Act act;

        VoiceCallback(Chat2Act act) {
            this.act = act;
        }

        @Override
        public void onDownloaded(DownloadTask task, String path) {
            // Downloaded voices are always incoming, so sender 0 animates the left bubble.
            if (path != null) act.handler.post(new PlayVoiceRunnable(act, task.view, 0, path));
        }
    }

    static final class ShowImageRunnable implements Runnable {
        private final Chat2Act act;
        private final String path;

        ShowImageRunnable(Chat2Act act, String path) {
            this.act = act;
            this.path = path;
        }

        @Override
        public void run() {
            showPhoto(act, path);
        }
    }

    static final class ShowLocalImageRunnable implements Runnable {
        private final Chat2Act act;
        private final String path;

        ShowLocalImageRunnable(Chat2Act act, String path) {
            this.act = act;
            this.path = path;
        }

        @Override
        public void run() {
            showPhoto(act, path);
        }
    }

    static class PlayVoiceRunnable implements Runnable {
        private final Chat2Act act;
        private final View view;
        private final int sender;
        private final String path;

        PlayVoiceRunnable(Chat2Act act, View view, int sender, String path) {
            this.act = act;
            this.view = view;
            this.sender = sender;
            this.path = path;
        }

        @Override
        public void run() {
            // The animation starts before playback and is stopped on completion. Both sides are
            // stopped, whichever one was playing.
            startVoiceAnimation(act, view, sender);
            AudioPlayer.play(path, new android.media.MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(android.media.MediaPlayer mp) {
                    if (act.leftAnimation != null) act.leftAnimation.stop();
                    if (act.rightAnimation != null) act.rightAnimation.stop();
                }
            });
        }
    }

    static final class PlayLocalVoiceRunnable extends PlayVoiceRunnable {
        PlayLocalVoiceRunnable(Chat2Act act, View view, int sender, String path) {
            super(act, view, sender, path);
        }
    }

    /** The emoji panel opens (after the keyboard went). */
    static final class ShowEmojiRunnable implements Runnable {
        private final Chat2Act act;

        ShowEmojiRunnable(Chat2Act act) {
            this.act = act;
        }

        @Override
        public void run() {
            act.emojiContainer.setVisibility(View.VISIBLE);
            act.tabBar.setVisibility(View.VISIBLE);
            act.morePanel.setVisibility(View.GONE);
            act.emojiPanelOpen = true;
            act.emojiMode = false;
        }
    }

    /** The keyboard comes back after a panel closed. */
    static final class HideEmojiRunnable implements Runnable {
        private final Chat2Act act;
        private final InputMethodManager imm;

        HideEmojiRunnable(Chat2Act act, InputMethodManager imm) {
            this.act = act;
            this.imm = imm;
        }

        @Override
        public void run() {
            act.messageInput.requestFocus();
            imm.showSoftInput(act.messageInput, 0);
        }
    }

    static final class HideKeyboardRunnable implements Runnable {
        private final Runnable show;

        HideKeyboardRunnable(Chat2Act act, InputMethodManager imm) {
            // Only forwards to HideEmojiRunnable: the keyboard comes back after the more panel
            // closes.
            show = new HideEmojiRunnable(act, imm);
        }

        @Override
        public void run() {
            show.run();
        }
    }

    /** The more panel (picture, video, profile) opens (after the keyboard went). */
    static final class ShowKeyboardRunnable implements Runnable {
        private final Chat2Act act;

        ShowKeyboardRunnable(Chat2Act act) {
            this.act = act;
        }

        @Override
        public void run() {
            act.emojiContainer.setVisibility(View.GONE);
            act.tabBar.setVisibility(View.GONE);
            act.morePanel.setVisibility(View.VISIBLE);
            act.emojiMode = true;
            act.emojiPanelOpen = false;
        }
    }

    /** The send button shows while there is text to send, the more button otherwise. */
    static final class InputTextWatcher implements TextWatcher {
        private final Chat2Act act;

        InputTextWatcher(Chat2Act act) {
            this.act = act;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(android.text.Editable s) {
            boolean text = s.toString().trim().length() > 0;
            act.sendButton.setVisibility(text ? View.VISIBLE : View.GONE);
            act.moreButton.setVisibility(text ? View.GONE : View.VISIBLE);
        }
    }

    /** The typed text's emoji set decides the mail's emoji type. */
    static final class InputWatcher implements TextWatcher {
        private final Chat2Act act;

        InputWatcher(Chat2Act act) {
            this.act = act;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(android.text.Editable s) {
            act.chatType = getEmojiType(s.toString());
        }
    }

    /** Touching the input closes the panels (the keyboard takes their place). */
    static final class InputTouchListener implements View.OnTouchListener {
        private final Chat2Act act;

        InputTouchListener(Chat2Act act) {
            this.act = act;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            act.emojiButton.setImageResource(R.drawable.xiaolian);
            act.emojiContainer.setVisibility(View.GONE);
            act.tabBar.setVisibility(View.GONE);
            act.morePanel.setVisibility(View.GONE);
            act.emojiPanelOpen = false;
            act.emojiMode = false;
            return false;
        }
    }

    /** Touching the list closes the keyboard and the panels. */
    static final class ListTouchListener implements View.OnTouchListener {
        private final Chat2Act act;

        ListTouchListener(Chat2Act act) {
            this.act = act;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ((InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(act.messageInput.getWindowToken(), 0);
            act.emojiButton.setImageResource(R.drawable.xiaolian);
            act.emojiContainer.setVisibility(View.GONE);
            act.tabBar.setVisibility(View.GONE);
            act.morePanel.setVisibility(View.GONE);
            act.emojiPanelOpen = false;
            act.emojiMode = false;
            return false;
        }
    }

    static final class PageChangeListener implements ViewPager.OnPageChangeListener {
        private final Chat2Act act;

        PageChangeListener(Chat2Act act) {
            this.act = act;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The dot whose index equals the page is selected; refreshEmojiPages gives each dot
            // its page index as id.
            for (int i = 0; i < act.pageIndicator.getChildCount(); i++) {
                act.pageIndicator.getChildAt(i).setSelected(i == position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /** An emoji cell: the delete key deletes before the cursor, any other emoji goes in at the cursor. */
    static final class EmojiItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        private final Chat2Act act;

        EmojiItemClickListener(Chat2Act act) {
            this.act = act;
        }

        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // Cells return their item as the key; the "删除" cell deletes and any other key is
            // inserted as a labelled image.
            String key = String.valueOf(parent.getAdapter().getItem(position));
            if ("删除".equals(key)) {
                deleteBeforeCursor(act);
            } else {
                insertAtCursor(act, act.buildEmojiSpannable(key));
            }
        }
    }

    static final class VoiceRecordListener implements RecordVoiBtn.RecordListener {
        private final Chat2Act act;

        VoiceRecordListener(Chat2Act act) {
            this.act = act;
        }

        @Override
        public void onRecorded(float seconds, String path) {
            // Runs for each finished recording with its length in seconds and file path.
            sendVoice(act, seconds, path);
        }
    }

    /** The picked pictures: each scaled into the image folder, stored and handed to the sending service. */
    static final class ImagePickTask extends Thread {
        private final Chat2Act act;

        ImagePickTask(Chat2Act act) {
            this.act = act;
        }

        @Override
        public void run() {
            final List<String> sent = new ArrayList<String>();
            // Works on a copy, so a new pick that clears imagePaths does not disturb this loop.
            // Pictures that fail to decode are skipped.
            for (String path : new ArrayList<String>(act.imagePaths)) {
                Bitmap scaled = BitmapUtil.decodeScaled(path, act.displayWidth, act.screenHeight);
                if (scaled == null) continue;
                File out = new File(AppConfig2.getInstance().getImageDir(), BitmapUtil.getCacheName(path, 1));
                try {
                    java.io.FileOutputStream stream = new java.io.FileOutputStream(out);
                    // Each picture is re-encoded as JPEG at quality 85 under its cache name, and
                    // that new path is what gets stored and sent.
                    scaled.compress(Bitmap.CompressFormat.JPEG, 85, stream);
                    stream.close();
                    sent.add(out.getPath());
                } catch (IOException e) {
                    Logger.error("Chat2Act", e);
                }
            }
            // The stores and service starts run back on the main thread, one mail per picture that
            // was written.
            act.handler.post(new Runnable() {
                @Override
                public void run() {
                    for (String path : sent) saveAndSendMail(act, path, null, 51);
                }
            });
        }
    }

    /** The recorded video (cover, video) stored and handed to the sending service. */
    static final class CropTask extends Thread {
        private final Chat2Act act;

        CropTask(Chat2Act act) {
            this.act = act;
        }

        @Override
        public void run() {
            // Fewer than two paths means no cover and video pair, so nothing is sent.
            if (act.cropPaths.size() < 2) return;
            act.handler.post(new Runnable() {
                @Override
                public void run() {
                    saveAndSendMail(act, (String) act.cropPaths.get(0), (String) act.cropPaths.get(1), 52);
                }
            });
        }
    }

    /** The recorded voice stored and handed to the sending service. */
    static final class VoiceSendTask extends Thread {
        private final Chat2Act act;

        VoiceSendTask(Chat2Act act) {
            this.act = act;
        }

        @Override
        public void run() {
            act.handler.post(new Runnable() {
                @Override
                public void run() {
                    // The pending fields are read when this runs on the main thread, not when the
                    // task was created.
                    saveAndSendMail(act, act.pendingVoicePath, act.pendingVoiceLength, 53);
                }
            });
        }
    }

    /** A text with contact details to one who has not answered yet: not sent; membership offered. */
    static final class GreetRunnable implements Runnable {
        private final Chat2Act act;

        GreetRunnable(Chat2Act act) {
            this.act = act;
        }

        @Override
        public void run() {
            showFreeMailUsedDialog(act);
        }
    }

    /** The stored copy of a sent text or greet (sender 1); a text the server kept locked is stored locked. */
    static void storeSentText(Chat2Act act, int msgId, String text, int lock, int type) {
        MailItem mail = new MailItem();
        mail.myid = AppConfig.userId;
        mail.msgid = msgId;
        mail.contact = act.contact.uid;
        mail.sender = 1;
        mail.read = 1;
        mail.lock = lock;
        mail.type = type;
        mail.content = text;
        mail.date = DateUtil.nowString();
        mail.imgtype = act.chatType;
        ArrayList<MailItem> list = new ArrayList<MailItem>();
        list.add(mail);
        MailDao.insertAll(act, list);
    }

    /** A text's answer: stored; 30 free mail used up, 2 no bound mobile, 30-36 kept locked. */
    static final class SendTextListener implements d.NetRequest.RequestListener {
        private final Chat2Act act;
        private final String text;

        SendTextListener(Chat2Act act, String text) {
            this.act = act;
            this.text = text;
        }

        @Override
        public void onSuccess(final d.NetRequest request) {
            act.handler.post(new Runnable() {
                @Override
                public void run() {
                    int code = request.getReply().getCode();
                    int msgId = ((SendMailRequest) request).getMsgId();
                    if (code == 200) {
                        // A reply without a positive msgid falls back to the current second.
                        storeSentText(act, msgId > 0 ? msgId : (int) (System.currentTimeMillis() / 1000), text, 0, 1);
                    } else if (code >= 30 && code <= 36) {
                        storeSentText(act, (int) (System.currentTimeMillis() / 1000), text, 1, 1);
                        if (code == 30) showFreeMailUsedDialog(act);
                    } else if (code == 2) {
                        showMailLimitDialog(act);
                    } else {
                        act.showToast("发送失败");
                    }
                }
            });
        }

        @Override
        public void onFailure(d.NetRequest request) {
            act.handler.post(new Runnable() {
                @Override
                public void run() {
                    act.showToast("发送失败");
                }
            });
        }
    }

    /** A greet's answer: sent, the reply bar comes back; 39 and 2 the greet limit. */
    static final class GreetSendListener implements d.NetRequest.RequestListener {
        private final Chat2Act act;

        GreetSendListener(Chat2Act act) {
            this.act = act;
        }

        @Override
        public void onSuccess(final d.NetRequest request) {
            act.handler.post(new Runnable() {
                @Override
                public void run() {
                    int code = request.getReply().getCode();
                    if (code == 200) {
                        act.greetButton.setVisibility(View.GONE);
                        act.replyBar.setVisibility(View.VISIBLE);
                        // The greet is stored with GreetHelper's text under the server's msgid, as
                        // mail type 2.
                        storeSentText(act, ((SendMailRequest) request).getMsgId(), GreetHelper.GREET, 0, 2);
                    } else if (code == 39 || code == 2) {
                        showGreetLimitDialog(act);
                    } else {
                        act.showToast("发送失败");
                    }
                }
            });
        }

        @Override
        public void onFailure(d.NetRequest request) {
            act.handler.post(new Runnable() {
                @Override
                public void run() {
                    act.showToast("发送失败");
                }
            });
        }
    }

    static final class CancelDeleteListener implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
        private final Chat2Act act;

        CancelDeleteListener(Chat2Act act) {
            this.act = act;
        }

        @Override
        public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
            dialog.dismiss();
            act.hidePopupImage();
        }
    }

    /** The mail goes from the store; the list is read again. */
    static final class DeleteMailListener implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
        private final Chat2Act act;
        private final int mailId;

        DeleteMailListener(Chat2Act act, int mailId) {
            this.act = act;
            this.mailId = mailId;
        }

        @Override
        public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
            dialog.dismiss();
            act.hidePopupImage();
            // Only the store row is deleted; the list refreshes through the store's change
            // listener.
            MailDao.deleteMail(act, AppConfig.userId, act.contact.uid, mailId);
        }
    }

    /** The unlock's answer: 200 the locked mail is opened and read again; 201 not paid: the membership page, for result 100. */
    static final class PayListener implements d.NetRequest.RequestListener {
        private final Chat2Act act;

        PayListener(Chat2Act act) {
            this.act = act;
        }

        @Override
        public void onSuccess(final d.NetRequest request) {
            act.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (request.getReply().getCode() == 200) {
                        loadMails(act);
                    } else {
                        // The page's result comes back to onActivityResult as request 100, which
                        // retries the unlock on RESULT_OK.
                        act.startActivityForResult(new Intent(act, MemberServiceVIPAct.class), 100);
                    }
                }
            });
        }

        @Override
        public void onFailure(d.NetRequest request) {
            act.handler.post(new Runnable() {
                @Override
                public void run() {
                    act.showToast("支付失败！");
                }
            });
        }
    }

    /** The second button of a two-button dialog (cancel true) opens the screen. */
    static class OpenScreenCallback implements BaseAct.ConfirmCallback {
        private final Chat2Act act;
        private final Class<?> screen;

        OpenScreenCallback(Chat2Act act, Class<?> screen) {
            this.act = act;
            this.screen = screen;
        }

        @Override
        public void onResult(boolean cancel) {
            // Opens the screen only when the callback reports true; false does nothing.
            if (cancel) act.startActivity(new Intent(act, screen));
        }
    }

    static final class VipOpenListener extends OpenScreenCallback {
        VipOpenListener(Chat2Act act) {
            super(act, MemberServiceVIPAct.class);
        }
    }

    static final class OpenMemberListener extends OpenScreenCallback {
        OpenMemberListener(Chat2Act act) {
            super(act, MemberServiceVIPAct.class);
        }
    }

    static final class UploadAvatarListener extends OpenScreenCallback {
        UploadAvatarListener(Chat2Act act) {
            super(act, AvatarManagerAct.class);
        }
    }

    static final class VerifyPhoneListener extends OpenScreenCallback {
        VerifyPhoneListener(Chat2Act act) {
            super(act, UserCheckAct.class);
        }
    }

    static final class MailVerifyPhoneListener extends OpenScreenCallback {
        MailVerifyPhoneListener(Chat2Act act) {
            super(act, UserCheckAct.class);
        }
    }

    /** The more panel's third item: the contact's profile, or nothing. */
    static final class SuggestionDialog extends android.app.Dialog {
        private final ActionListener listener;

        SuggestionDialog(Chat2Act act, ActionListener listener) {
            super(act);
            this.listener = listener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(getContext());
            root.setOrientation(LinearLayout.VERTICAL);
            // Button index 0 is the profile and 1 only dismisses; the index is what ActionListener
            // receives.
            int[] labels = {R.string.old_c_profile, R.string.old_c_cancel};
            for (int i = 0; i < labels.length; i++) {
                final int which = i;
                Button b = new Button(getContext());
                b.setText(labels[i]);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        listener.onAction(which);
                    }
                });
                root.addView(b);
            }
            setContentView(root);
        }
    }

    static final class ActionListener {
        private final Chat2Act act;

        ActionListener(Chat2Act act) {
            this.act = act;
        }

        void onAction(int which) {
            if (which == 0) openOtherInfo(act);
        }
    }

    /** The emoji set tabs: one label each, tagged with it. */
    static final class FilterTabAdapter extends android.widget.BaseAdapter {
        private final Context context;
        private final List tabs;

        FilterTabAdapter(Context context, List tabs) {
            this.context = context;
            this.tabs = tabs;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Object getItem(int position) {
            return tabs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh TextView is built on each call, and convertView is not reused.
            TextView tab = new TextView(context);
            tab.setText(String.valueOf(tabs.get(position)));
            tab.setTag(tabs.get(position));
            tab.setPadding(24, 8, 24, 8);
            return tab;
        }
    }

    /**
     * The conversation's bubbles: incoming (sender 0) on the left, the user's own on the right;
     * text with its emoji, a picture, a voice or a video cover; a locked mail shows its lock.
     * The tapped views carry the mail's msgid; the lock and the delete icon sit two levels up.
     */
    static final class MailAdapter extends android.widget.BaseAdapter {
        private final Chat2Act act;

        MailAdapter(Chat2Act act) {
            this.act = act;
        }

        @Override
        public int getCount() {
            // A null list shows as empty. getItem assumes it has been filled.
            return act.messages == null ? 0 : act.messages.size();
        }

        @Override
        public Object getItem(int position) {
            return act.messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // Row views are looked up once and kept in the row's tag array in a fixed order. The
            // lock and delete views get the numeric ids that handleMailClick and confirmDeleteMail
            // search for.
            if (row == null) {
                row = LayoutInflater.from(act).inflate(R.layout.chat_mail_item, parent, false);
                View[] views = {row.findViewById(R.id.mail_time), row.findViewById(R.id.mail_row),
                        row.findViewById(R.id.mail_text), row.findViewById(R.id.mail_image),
                        row.findViewById(R.id.mail_voice), row.findViewById(R.id.mail_lock),
                        row.findViewById(R.id.mail_delete), row.findViewById(R.id.mail_bubble)};
                row.setTag(views);
                views[5].setId(2131493680);
                views[6].setId(2131493694);
            }
            View[] v = (View[]) row.getTag();
            MailItem item = (MailItem) act.messages.get(position);
            // Any sender other than 0 is treated as the user's own mail and aligned right.
            boolean mine = item.sender != 0;
            ((TextView) v[0]).setText(item.date);
            LinearLayout line = (LinearLayout) v[1];
            line.setGravity((mine ? android.view.Gravity.RIGHT : android.view.Gravity.LEFT) | android.view.Gravity.CENTER_VERTICAL);
            v[7].setBackgroundColor(act.getResources().getColor(mine ? R.color.old_c_bubble_out : R.color.old_c_bubble_in));
            MyTextViewEx text = (MyTextViewEx) v[2];
            ImageView image = (ImageView) v[3];
            TextView voice = (TextView) v[4];
            // The voice view's id is switched per row so startVoiceAnimation finds it for the side
            // it animates.
            voice.setId(mine ? 2131493716 : 2131493693);
            // a received picture comes as a mail with its picture's address
            boolean picture = item.type == 51 || item.type == 52 || (item.type != 53 && !TextUtils.isEmpty(item.picurl));
            // Exactly one of text, picture or voice shows. A non-voice mail that has a picture
            // address never shows its text.
            text.setVisibility(!picture && item.type != 53 ? View.VISIBLE : View.GONE);
            image.setVisibility(picture ? View.VISIBLE : View.GONE);
            voice.setVisibility(item.type == 53 ? View.VISIBLE : View.GONE);
            if (text.getVisibility() == View.VISIBLE) text.setEmojiText(item.content, emojiNames);
            if (item.type == 53) voice.setText(item.amrtime + "\"");
            // A video shows its cover; http sources load from the network, others from a local
            // file.
            String source = item.type == 52 ? item.videopic : item.picurl;
            if (picture && !TextUtils.isEmpty(source)) {
                if (source.startsWith("http")) com.squareup.picasso.Picasso.with(act).load(source).into(image);
                else com.squareup.picasso.Picasso.with(act).load(new File(source)).into(image);
            }
            v[5].setVisibility(item.lock != 0 ? View.VISIBLE : View.GONE);
            // The delete icon is always bound hidden; a long press only records it in popupImage.
            v[6].setVisibility(View.INVISIBLE);
            for (View tapped : new View[]{text, image, voice}) {
                // Every tappable view carries the mail's msgid, which the click and long-click
                // handlers read back from the store.
                tapped.setTag(Integer.valueOf(item.msgid));
                tapped.setOnClickListener(act.replyClickListener);
                tapped.setOnLongClickListener(act.replyLongClickListener);
            }
            return row;
        }
    }
}

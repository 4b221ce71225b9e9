/*
 * Runs a one-to-one private-message screen with a single contact. It resolves the contact from the
 * launching intent, shows the stored conversation, and lets the user send text with inline emoji,
 * pictures, short videos and voice clips. Messages are read from MailDao into mailItems, which
 * ChatAdapter renders as incoming or outgoing rows; a MailDao change listener and each onResume
 * post MSG_REFRESH_CHAT so that refreshChat reloads that list. A send normally appends a pending
 * local row first, then either runs a network request whose listener stores the result, or starts
 * a MediaUploader thread that is handed ChatHandler, whose MSG_SEND_* cases store the row through
 * saveMail. Membership state from AppConfig decides which rows are locked, which tips appear and
 * whether the input bar is replaced by a member button, while the flags faceShowing, keyboardMode
 * and voiceMode keep the emoji panel, the more-menu, the keyboard and voice mode in step.
 */
package cn.renrarel.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.AppConstants;
import cn.renrarel.R;
import cn.renrarel.db.Contact;
import cn.renrarel.db.ChatCacheDb;
import cn.renrarel.db.ChatHistory;
import cn.renrarel.db.MailDao;
import cn.renrarel.ds.BriefInfo;
import cn.renrarel.ds.CoverInfo;
import cn.renrarel.ds.MailItem;
import cn.renrarel.ui.widget.MyTextViewEx;
import cn.renrarel.ui.widget.NavigationHorizontalScrollView;
import cn.renrarel.ui.widget.RecordVoiBtn;
import cn.renrarel.ui.widget.VoiceViewHelper;

import com.squareup.picasso.Picasso;

import net.HelloRequest;
import net.MailSendRequest;
import d.NetRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import me.nereo.imagechoose.MultiImageSelectorActivity;

import util.ContactFilter;
import util.DateUtil;
import util.MailTypeUtil;
import util.MediaDownloader;
import util.MediaUploader;
import util.RegionUtil;
import util.TextFileReader;
import util.VoicePlayer;
import util.BitmapUtil;

import p.Logger;

public class ChatAct extends BaseAct implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Public and static, so every ChatAct instance shares one map, and loadEmoji clears and
	 * refills it on each onCreate. loadFaces looks it up with codes from emoji/order.txt.
	 * buildEmojiSpan looks it up with a grid cell's text to find the asset file name.
	 */
	public static HashMap<String, String> emojiMap = new HashMap<String, String>();
	private ListView chatList;
	private ChatAdapter chatAdapter;
	private EditText inputEdit;
	private Button sendBtn;
	private ImageView voiceBtn;
	private ImageView expressionBtn;
	private ImageView moreBtn;
	private FrameLayout sendFrame;
	private Button memberBtn;
	private LinearLayout chatRoot;
	private LinearLayout expressionContainer;
	private NavigationHorizontalScrollView navScroll;
	private LinearLayout menuLayout;
	private ViewPager facePager;
	private ChatViewPagerAdapter viewPagerAdapter;
	private LinearLayout faceDots;
	/**
	 * Parallel to emojiCodes: index i of both lists comes from line i of emoji/order.txt.
	 * buildFacePage slices both lists with the same bounds, so each cell's name and code stay
	 * paired.
	 */
	private List<String> emojiNames = new ArrayList<String>();
	private List<String> emojiCodes = new ArrayList<String>();

	/**
	 * Delete button revealed by the latest long-press. hideLastDel hides it and drops the
	 * reference, which happens on the next click or touch.
	 */
	private ImageView lastDelView = null;
	private ImageView delContactBtn;

	private List<View> facePages = new ArrayList<View>();
	private List<String> faceTabNames = new ArrayList<String>();
	private List<String> faceTabIds = new ArrayList<String>();
	private FaceTabAdapter faceTabAdapter;

	private LinearLayout menuContainer;
	private LinearLayout picLayout;
	private LinearLayout giftLayout;

	private ImageView voiceRecImg;
	private TextView voiceRecText;
	private LinearLayout voiceRecLayout;
	/**
	 * Static so that the static stopVoiceAnim can read its recording flag. onDestroy clears it
	 * only while it still points at this activity's view, so a newer chat screen's button survives
	 * an older screen's teardown.
	 */
	private static RecordVoiBtn recordBtn;

	/**
	 * uploadFiles and uploadPaths are parallel: entry i of the first is the compressed file and
	 * entry i of the second is the originally selected path. onPicsSelected replaces both lists on
	 * every selection instead of clearing them.
	 */
	private ArrayList<File> uploadFiles = new ArrayList<File>();
	private ArrayList<String> uploadPaths = new ArrayList<String>();

	/**
	 * Filled by onCropResult. Index 0 is the picture path and index 1 the video path, which is the
	 * order addLocalMsg and CropSendThread read them in.
	 */
	private ArrayList<String> cropPaths = new ArrayList<String>();
	private String uploadPicPath;
	private String cropVideoPath;
	private String cropVideoPic;
	private String voicePath;
	private String voiceTimeText;
	private int voiceSeconds;
	private ArrayList<File> cropFiles = new ArrayList<File>();

	private ArrayList<String> selectedImages = new ArrayList<String>();

	/**
	 * 7 columns by 3 rows gives 21 cells. The last cell of every page is the delete entry, so
	 * facePageCount and buildFacePage place 20 emoji per page.
	 */
	private int faceCols = 7;
	private int faceRows = 3;
	/**
	 * null means faces are decoded from the bundled emoji/png assets. Otherwise it is the
	 * directory prefix to which buildEmojiSpan appends a name and ".pngemoji".
	 */
	private String faceDir = null;
	private View.OnClickListener avatarClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackAction();
		}
	};
	private View.OnClickListener contentClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onMsgClick(v);
		}
	};
	/**
	 * Static so that stopVoiceAnim, which is static, can stop whichever clip animation is running.
	 */
	private static AnimationDrawable otherVoiceAnim;
	private static AnimationDrawable myVoiceAnim;
	private View playingView;
	private View otherVoiceView;
	private View myVoiceView;
	/**
	 * voiceMode, keyboardMode and faceShowing record which bottom panel is open. The toggles set
	 * them together, so that onGlobalLayout and onBackPressed read a consistent state.
	 */
	private boolean voiceMode = false;
	private boolean keyboardMode = false;
	private int currentPage = 1;

	private Contact.Item contactItem = null;
	private boolean isServiceAcc = false;
	private boolean fromOtherInfo = true;
	/**
	 * One flag for the whole screen. While it is true, ChatAdapter shows the failure text instead
	 * of the sending text on every outgoing row that is still pending.
	 */
	private boolean sendFailed = false;

	private Button leftBtn;
	private Button rightBtn;
	private TextView noteView;
	private EditText noteEdit;
	private int contactUid;
	private String noteText;
	private LinearLayout titleBar;

	private HelloRequest textSendTask;
	private MailSendRequest specialSendTask;

	private Bitmap otherBmp;
	private Bitmap myBmp;

	private int imageSize;
	private ArrayList<MailItem> mailItems;

	/**
	 * Reloads the conversation only for change types 1 and 2, and only once onCreate has found a
	 * contact and created the handler. The reload is posted to the handler, so refreshChat runs on
	 * the main thread whichever thread MailDao calls from.
	 */
	private MailDao.MailChangeListener mailListener = new MailDao.MailChangeListener() {

		@Override
		public void onChange(int type) {
			Logger.info("ChatAct", " mMailListener");
			if (contactItem != null && handler != null && (1 == type || 2 == type)) {
				handler.sendEmptyMessage(MSG_REFRESH_CHAT);
			}
		}
	};

	/**
	 * Sends a recorded clip after onCropResult has stored at least two paths. It first copies the
	 * picture and video paths into the fields that MSG_SEND_VIDEO and MSG_SEND_VIDEO_FAIL store.
	 * It then uploads every file in cropFiles with type 52.
	 */
	private class CropSendThread extends Thread {

		@Override
		public void run() {
			cropVideoPic = cropPaths.get(0);
			cropVideoPath = cropPaths.get(1);

			MediaUploader.upload(ChatAct.this, handler, null, cropFiles,
					contactItem.contactId, 0, 52, null);
		}

	}

	/**
	 * Trims an unfinished emoji token once the cursor reaches position 70. If the sequence seen in
	 * beforeTextChanged has a 【 with no later 】, everything from that 【 up to the cursor is
	 * deleted and limitReached is set, which stops the face grid from inserting more emoji.
	 * Example: a cursor at 72 with an open 【 at 66 deletes 66..72. Text with no 【, or a cursor
	 * below 70, clears limitReached; a closed final token leaves it as it was.
	 */
	TextWatcher limitWatcher = new TextWatcher() {

		private CharSequence previousText;
		private int cursor;

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			previousText = s;
		}

		@Override
		public void afterTextChanged(Editable editable) {
			cursor = inputEdit.getSelectionEnd();

			if (cursor >= 70) {
				if (previousText.toString().contains("【")
						&& previousText.toString().contains("】")) {
					if (previousText.toString().lastIndexOf("】") < previousText.toString()
							.lastIndexOf("【")) {
						limitReached = true;
						editable.delete(
								previousText.toString().lastIndexOf("【"),
								cursor);
					}
				} else if (previousText.toString().contains("【")
						&& !previousText.toString().contains("】")) {
					limitReached = true;
					editable.delete(
							previousText.toString().lastIndexOf("【"),
							cursor);
				} else {
					limitReached = false;
				}
			} else {
				limitReached = false;
			}
		}
	};

	private static String[] storagePermissions = {
			Manifest.permission.READ_EXTERNAL_STORAGE,};

	private static final int REQUEST_STORAGE_PERMISSION = 2;

	/**
	 * Result codes that ChatHandler acts on. The upload threads pass ChatHandler to MediaUploader.
	 * The success cases store the row unlocked; the _FAIL cases store it locked and hide the input
	 * bar.
	 */
	private static final int MSG_SEND_PIC = 100;
	private static final int MSG_SEND_PIC_FAIL = 101;
	private static final int MSG_SEND_VIDEO = 200;
	private static final int MSG_SEND_VIDEO_FAIL = 202;
	private static final int MSG_SEND_VOICE = 300;
	private static final int MSG_SEND_VOICE_FAIL = 303;

	private static final int MSG_HIDE_DEL = 1211;
	private static final int MSG_REFRESH_CHAT = 1212;
	private static final int MSG_SHOW_OTHER_INFO = 1213;
	private static final int MSG_DELETE_MSG = 1214;
	private static final int MSG_FINISH = 1221;
	private static final int MSG_DELETE_CONTACT = 1225;

	private static final int MSG_AMR_DOWNLOADED = 1228;
	private static final int MSG_PIC_DOWNLOADED = 1229;

	private static final int MSG_TOAST_CHAT_FREE_NONE = 1217;
	private static final int MSG_TIP_OPEN_PRIVATE_SERVICE = 1226;
	private static final int MSG_TOAST_NEED_VIP = 1223;
	private static final int MSG_TOAST_LOCK = 1224;
	private static final int MSG_TOAST_PHONE_NO_VIP = 1218;

	private MailTypeUtil.LimitInfo limitInfo = null;
	private CoverInfo coverInfo = null;

	/**
	 * Set by sendText when a non-member sends contact details, and by ChatAdapter when it renders
	 * a locked outgoing row that holds contact details. Only sendText clears it, and only when
	 * AppConfig.isVip() holds. While it is set, sendText stores each message as locked and sends
	 * nothing.
	 */
	boolean sendToTip = false;

	private static final int MSG_TOAST_SEND_NONE = 1219;
	private static final int MSG_TOAST_SEND_PHONE_NONE = 1220;

	/**
	 * faceShowing is true while the emoji panel is open. firstResume allows the private-service
	 * prompt only until the first pause, restart or destroy.
	 */
	boolean faceShowing = false;
	boolean firstResume = true;

	/**
	 * Uploads the recorded clip with voiceSeconds and type 53, but only if the file at voicePath
	 * still exists; otherwise nothing is uploaded.
	 */
	private class VoiceSendThread extends Thread {

		@Override
		public void run() {
			File voiceFile = new File(voicePath);
			if (voiceFile.exists()) {
				MediaUploader.upload(ChatAct.this, handler, voiceFile, null,
						contactItem.contactId, voiceSeconds,
						53, null);
			}
		}

	}

	/**
	 * The field initializers run when the thread object is built on the main thread. The thread
	 * therefore keeps the lists of that one selection, even if a later selection replaces
	 * uploadFiles and uploadPaths.
	 */
	private class PicUploadThread extends Thread {

		private final ArrayList<File> files = uploadFiles;
		private final ArrayList<String> paths = uploadPaths;

		@Override
		public void run() {
			Logger.info("ChatAct", "UploadThread thread run .....");
			if (files != null && files.size() > 0) {
				for (int i = 0; i < files.size(); i++) {
					// uploadPicPath names the file in flight. The loop uploads one picture at a
					// time with type 51 and passes the original path as the last argument.
					uploadPicPath = paths.get(i);

					MediaUploader.upload(ChatAct.this, handler, files.get(i), null,
							contactItem.contactId, 0, 51,
							paths.get(i));

					try {
						// Two-second gap between pictures. An interrupt only cuts the wait short,
						// and the loop goes on with the next file.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}
				}
			}
			Logger.info("ChatAct", "UploadThread thread end .....");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_chat);
		// Created before any early return, so that MSG_FINISH can be posted even when no contact
		// is found.
		handler = new ChatHandler();
		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to -1 when the extra is missing. Contact.get is then asked for uid -1, and
			// the parcel extra becomes the fallback.
			int uid = intent.getIntExtra("uid", -1);
			fromOtherInfo = intent.getBooleanExtra("from_otherinfo", false);

			contactItem = Contact.get(ChatAct.this,
					AppConfig.myUid, uid);
			// The stored contact wins. The parcelled item is used only when Contact.get returns
			// nothing for this uid.
			if (contactItem == null) {
				contactItem = (Contact.Item) intent
						.getParcelableExtra("contactItem");
			}
			contactUid = uid;
		}
		// Four thumbnails per row with five gaps. With a displayWidth of 1080 and a 20 px gap,
		// (1080 - 100) / 4 = 245 px. That value is the Picasso resize size for every picture and
		// video thumbnail.
		imageSize = displayWidth
				- getResources().getDimensionPixelOffset(
						R.dimen.timelinesend_space_size)
				* 5;
		imageSize /= 4;

		// Finishing through the handler lets onCreate return first. The views below are never
		// bound on this path, so onResume checks noteView for null before touching them.
		if (contactItem == null || contactItem.contactId < 0) {
			handler.sendEmptyMessage(MSG_FINISH);
			return;
		}

		leftBtn = (Button) findViewById(R.id.btn_left);
		leftBtn.setOnClickListener(this);
		rightBtn = (Button) findViewById(R.id.btn_right);
		rightBtn.setOnClickListener(this);
		// Contacts with ids below 2000 are treated as service accounts throughout (see
		// isServiceAcc below) and get no right-hand title button.
		if (contactItem != null && contactItem.contactId < 2000) {
			rightBtn.setVisibility(View.GONE);
		}
		findViewById(R.id.chat_iv_giftshop).setOnClickListener(this);
		delContactBtn = (ImageView) findViewById(R.id.chat_iv_del_contact);
		delContactBtn.setOnClickListener(this);
		findViewById(R.id.chat_iv_notename).setOnClickListener(this);
		findViewById(R.id.chat_btn_notename).setOnClickListener(this);
		findViewById(R.id.layout_openmail).setOnClickListener(this);
		TextView tvUserInfo = (TextView) findViewById(R.id.tv_userinfo);
		String userProvince = RegionUtil.getRegionName(ChatAct.this, contactItem.province, contactItem.province);
		String userAge = contactItem.age + "岁";
		tvUserInfo.setText(userProvince + "  " + userAge);

		View ivVip = findViewById(R.id.iv_vip);
		if (contactItem.vip == 2) {
			ivVip.setVisibility(View.VISIBLE);
		} else {
			ivVip.setVisibility(View.GONE);
		}

		// For service accounts, incoming rows skip the lock overlays and contact-detail checks,
		// the open-mail banner stays hidden, and texts go through sendSpecial instead of
		// sendByChat.
		isServiceAcc = contactItem.contactId < 2000;

		TextView titleView = (TextView) findViewById(R.id.tv_title);
		// An empty nickname is replaced inside the shared contactItem itself. The title, the gift
		// shop and the profile screen therefore all see the fallback chosen from AppConfig.sex.
		if (TextUtils.isEmpty(contactItem.nickname)) {
			contactItem.nickname = AppConfig.sex == 1 ? "女士"
					: "男士";
		}
		titleView.setText(contactItem.nickname);

		chatList = (ListView) findViewById(R.id.chat_lv);
		chatRoot = (LinearLayout) findViewById(R.id.chat_ll);
		inputEdit = (EditText) findViewById(R.id.chat_ed_msg);
		// This watcher trims emoji tokens. The second watcher, added further down, only swaps the
		// send and more buttons.
		inputEdit.addTextChangedListener(limitWatcher);
		sendBtn = (Button) findViewById(R.id.chat_btn_send);
		sendBtn.setOnClickListener(this);
		noteEdit = (EditText) findViewById(R.id.chat_ed_notename);
		noteView = (TextView) findViewById(R.id.chat_tv_notename);

		expressionBtn = (ImageView) findViewById(R.id.img_expression);
		expressionBtn.setOnClickListener(this);

		menuLayout = (LinearLayout) findViewById(R.id.menu_layout);
		navScroll = (NavigationHorizontalScrollView) findViewById(R.id.horizontal_scrollview);

		expressionContainer = (LinearLayout) findViewById(R.id.chat_expresion_container);
		facePager = (ViewPager) expressionContainer
				.findViewById(R.id.face_viewpager);
		facePager.setOnPageChangeListener(new FacePageListener());
		faceDots = (LinearLayout) expressionContainer
				.findViewById(R.id.face_dots_container);

		voiceBtn = (ImageView) findViewById(R.id.img_voice_conent);
		voiceBtn.setOnClickListener(this);

		menuContainer = (LinearLayout) findViewById(R.id.chat_menu_container);

		moreBtn = (ImageView) findViewById(R.id.chat_btn_more);
		moreBtn.setOnClickListener(this);
		sendFrame = (FrameLayout) findViewById(R.id.send_btnframe);

		picLayout = (LinearLayout) menuContainer.findViewById(R.id.pic_layout);
		picLayout.setOnClickListener(this);

		giftLayout = (LinearLayout) menuContainer
				.findViewById(R.id.gift_layout);
		giftLayout.setOnClickListener(this);

		voiceRecLayout = (LinearLayout) findViewById(R.id.voice_rec_ll);
		voiceRecImg = (ImageView) findViewById(R.id.voice_img);
		voiceRecText = (TextView) findViewById(R.id.voice_rec_tv);

		VoiceViewHelper.init(voiceRecLayout, voiceRecImg, voiceRecText);
		recordBtn = (RecordVoiBtn) findViewById(R.id.chat_btn_record);
		// A finished recording goes straight to sendVoice with its length and file path.
		recordBtn.setRecordListener(new RecordVoiBtn.RecordListener() {

			@Override
			public void onRecordFinish(float timeLen, String path) {
				sendVoice(timeLen, path);
			}
		});

		// Prefers the locally saved avatar name over the server one, and looks both up in the
		// image directory. With skipAvatar set, myBmp stays null and outgoing rows fall back to
		// the default avatar.
		if (!AppConfig.skipAvatar) {
			if (!TextUtils.isEmpty(AppConfig.localAvatarName)) {
				myBmp = BitmapUtil.loadScaled(AppConfig2.getInstance().getImageDir(),
						AppConfig.localAvatarName, maxBitmapWidth, maxBitmapHeight);
			} else if (!TextUtils.isEmpty(AppConfig.avatarName)) {
				myBmp = BitmapUtil.loadScaled(AppConfig2.getInstance().getImageDir(),
						AppConfig.avatarName, maxBitmapWidth, maxBitmapHeight);
			}
		}

		otherBmp = BitmapUtil.loadScaled(contactItem.avatar, maxBitmapWidth, maxBitmapHeight);
		Logger.debug("ChatAct", "mOtherBmp == null : " + (otherBmp == null));

		memberBtn = (Button) findViewById(R.id.chat_btn_member);
		memberBtn.setOnClickListener(this);
		memberBtn.setVisibility(View.GONE);

		titleBar = (LinearLayout) findViewById(R.id.chat_iv_title);
		if (isServiceAcc) {
			titleBar.setVisibility(View.GONE);
		} else {
			titleBar.setVisibility(View.VISIBLE);
		}

		// Both touch listeners return false, so the edit box still takes focus and the list still
		// scrolls. They only collapse the emoji and menu panels and reset the mode flags.
		inputEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Logger.debug("ChatAct", "ChatAct mEdMsg onTouch");
				expressionContainer.setVisibility(View.GONE);
				menuLayout.setVisibility(View.GONE);
				menuContainer.setVisibility(View.GONE);
				expressionBtn.setImageResource(R.drawable.face_press);
				faceShowing = false;
				voiceMode = false;
				keyboardMode = false;
				return false;
			}
		});

		// Touching the message list also hides the soft keyboard, so a tap on the conversation
		// closes every input surface.
		chatList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						inputEdit.getApplicationWindowToken(), 0);
				expressionBtn.setImageResource(R.drawable.face_press);
				expressionContainer.setVisibility(View.GONE);
				menuLayout.setVisibility(View.GONE);
				faceShowing = false;
				menuContainer.setVisibility(View.GONE);
				voiceMode = false;
				keyboardMode = false;
				return false;
			}
		});

		// Shows the send button only while the box holds text, and the more button otherwise.
		// sendFrame is made visible on every change.
		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				sendFrame.setVisibility(View.VISIBLE);
				if (s.length() > 0) {

					moreBtn.setVisibility(View.GONE);
					sendBtn.setVisibility(View.VISIBLE);
				} else {
					moreBtn.setVisibility(View.VISIBLE);
					sendBtn.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Paired with MailDao.removeListener in onDestroy.
		MailDao.addListener(mailListener);

		loadEmoji();

		// The banner that opens the mail-service screen shows unless AppConfig.mailServiceState is
		// 2 or the contact is a service account. The delayed prompt in
		// MSG_TIP_OPEN_PRIVATE_SERVICE uses the same test.
		if (AppConfig.mailServiceState != 2
				&& !isServiceAcc)
			findViewById(R.id.layout_openmail).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.layout_openmail).setVisibility(View.GONE);

	}

	/**
	 * Reads R.array.emoji as key, value pairs, so the array must have an even length. A later
	 * duplicate key overwrites an earlier one.
	 */
	private void loadEmoji() {
		emojiMap.clear();
		String[] emojis = getResources().getStringArray(R.array.emoji);
		for (int i = 0; i < emojis.length; i = i + 2) {
			emojiMap.put(emojis[i], emojis[i + 1]);
		}
	}

	/**
	 * Rounds the recording length once and keeps it twice: as text for the stored row and as an
	 * int for the upload. Example: 3.6 becomes "4" and 4. The pending row is appended before the
	 * upload thread starts, so it shows at once.
	 */
	private void sendVoice(float timeLen, String path) {
		voicePath = path;
		voiceTimeText = String.valueOf(Math.round(timeLen));
		voiceSeconds = Math.round(timeLen);

		addLocalMsg(path, "" + Math.round(timeLen), 53);

		if (chatAdapter == null) {
			chatAdapter = new ChatAdapter();
			chatList.setAdapter(chatAdapter);
		} else {
			chatAdapter.notifyDataSetChanged();
		}

		VoiceSendThread voiThread = new VoiceSendThread();
		voiThread.start();
	}


	/**
	 * Reloads the note and the chat every time the screen returns, then rebuilds the emoji pager
	 * and tabs from scratch. Both adapters are dropped and the dots cleared first, because
	 * setupFacePager appends dots without removing old ones.
	 */
	@Override
	protected void onResume() {
		Logger.info("ChatAct", "onResume");
		super.onResume();
		if (noteView == null) {
			return;
		}
		// Notes are keyed by the uid from the intent. An empty note hides the label but leaves
		// noteEdit as it was.
		noteText = ChatHistory.getNote(this, contactUid);
		if (TextUtils.isEmpty(noteText)) {
			noteView.setVisibility(View.GONE);
		} else {
			noteView.setText("备注：" + noteText);
			noteEdit.setText(noteText);
		}

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
			}
		}, 500);

		handler.sendEmptyMessage(MSG_REFRESH_CHAT);

		// If the remembered tab is not among the tabs, faces go back to the bundled assets.
		if (!faceTabNames.contains(currentTab)) {
			faceDir = null;
		}
		viewPagerAdapter = null;
		faceTabAdapter = null;
		faceDots.removeAllViews();
		loadFaces();
		setupFacePager(false);
		setupTabs(currentTab);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from the stopped state is one of the places that disables the one-time
		// private-service prompt.
		firstResume = false;
	}

	/**
	 * Rebuilds emojiCodes from emoji/order.txt, and rebuilds emojiNames by mapping each code
	 * through emojiMap, so loadEmoji must have run first. A code with no map entry adds null,
	 * which keeps the two lists aligned. A read error is logged and leaves both lists empty.
	 */
	private void loadFaces() {
		if (emojiNames.size() > 0) {
			emojiNames.clear();
		}
		if (emojiCodes.size() > 0) {
			emojiCodes.clear();
		}

		try {
			List<String> codes = TextFileReader.readLines(null, getAssets().open(
					"emoji/order.txt"));
			if (codes != null && codes.size() > 0) {
				for (int i = 0; i < codes.size(); i++) {
					emojiNames.add(emojiMap.get(codes.get(i)));
				}
				emojiCodes.addAll(codes);
			}
		} catch (IOException e) {
			Logger.error("ChatAct", "表情：" + e.getMessage());
		}
	}

	/**
	 * Builds one grid page and one 20x20 dot per page from emojiNames, marks the first dot
	 * selected, then reattaches the adapter. With leftScroll true, the pager jumps to the last
	 * page; FacePageListener uses this when a swipe moves back into the previous tab. Callers
	 * clear faceDots first.
	 */
	private void setupFacePager(boolean leftScroll) {
		if (facePages.size() > 0) {
			facePages.clear();
		}
		if (emojiNames != null && emojiNames.size() > 0) {
			for (int i = 0; i < facePageCount(); i++) {
				View view = buildFacePage(i);
				facePages.add(view);

				ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(20, 20);
				ImageView imgView = buildDot(i);
				faceDots.addView(imgView, param);
			}
			faceDots.getChildAt(0).setSelected(true);
		}

		if (!leftScroll) {
			if (viewPagerAdapter == null) {
				viewPagerAdapter = new ChatViewPagerAdapter(facePages);
				facePager.setAdapter(viewPagerAdapter);
			} else {
				facePager.setAdapter(viewPagerAdapter);
				viewPagerAdapter.notifyDataSetChanged();
			}
		} else if (leftScroll) {
			if (viewPagerAdapter == null) {
				viewPagerAdapter = new ChatViewPagerAdapter(facePages);
				facePager.setAdapter(viewPagerAdapter);
				facePager.setCurrentItem(facePages.size() - 1);
			} else {
				facePager.setAdapter(viewPagerAdapter);
				facePager.setCurrentItem(facePages.size() - 1);
				viewPagerAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Resets the tab lists to the single default tab with id "0". navScroll receives the name of
	 * the tab to highlight, plus tabListener for later taps.
	 */
	private void setupTabs(String tabName) {

		if (faceTabNames != null && faceTabNames.size() > 0) {
			faceTabNames.clear();
		}
		if (faceTabIds != null && faceTabIds.size() > 0) {
			faceTabIds.clear();
		}
		faceTabNames.add("默认");
		faceTabIds.add("0");
		if (faceTabAdapter == null) {
			faceTabAdapter = new FaceTabAdapter(getApplicationContext(),
					faceTabNames);
			navScroll.setTabs(faceTabAdapter, faceTabNames, tabName);
		} else {
			navScroll.setTabs(faceTabAdapter, faceTabNames, tabName);
			faceTabAdapter.notifyDataSetChanged();
		}
		navScroll.setOnTabSelectListener(tabListener);
	}

	/**
	 * Rebuilds the conversation from MailDao. It zeroes the contact's newMail count and refreshes
	 * the read-limit state, plus the limitInfo and coverInfo that ChatAdapter reads for lock tips.
	 * It then replaces mailItems and scrolls to the last row. Rows added by addLocalText or
	 * addLocalMsg are dropped here unless MailDao returns them, because the list is replaced.
	 */
	private void refreshChat() {
		if (chatList == null) {
			return;
		}

		Contact.Item item = new Contact.Item();
		item.newMail = 0;
		Contact.update(ChatAct.this,
				AppConfig.myUid, contactItem.contactId, item);

		boolean vip = AppConfig.isVip();
		// Computed before the list loads. Its result only decides the once-a-day tip at the end.
		boolean overReadLimit = MailTypeUtil.checkReadLimit(ChatAct.this, contactItem,
				AppConfig.myUid, AppConfig.sex, vip);
		limitInfo = ChatCacheDb.getLimitInfo(ChatAct.this,
				AppConfig.myUid);

		coverInfo = AppConfig2.getInstance().getCoverInfo();

		mailItems = MailDao.getMails(ChatAct.this,
				AppConfig.myUid, contactItem.contactId);
		if (chatAdapter == null) {
			chatAdapter = new ChatAdapter();
			chatList.setAdapter(chatAdapter);
			if (mailItems != null) {
				// Selects the last row so the newest message is in view.
				chatList.setSelection(mailItems.size() - 1);
			}
		} else {
			chatAdapter.notifyDataSetChanged();
			if (mailItems != null) {
				chatList.setSelection(mailItems.size() - 1);
			}
		}

		// With no messages, the input bar is left in whatever state it had and the daily tip is
		// skipped.
		if (mailItems == null || mailItems.size() == 0) {
			return;
		}

		// Both branches hide the send, record and member buttons and show sendFrame and the more
		// button, which undoes showLockedView. Voice mode additionally keeps the edit box and face
		// button hidden.
		if (voiceMode) {
			inputEdit.setVisibility(View.GONE);
			sendBtn.setVisibility(View.GONE);
			expressionBtn.setVisibility(View.GONE);
			memberBtn.setVisibility(View.GONE);
			sendFrame.setVisibility(View.VISIBLE);
			moreBtn.setVisibility(View.VISIBLE);
			recordBtn.setVisibility(View.GONE);
			voiceBtn.setVisibility(View.GONE);
		} else {
			inputEdit.setVisibility(View.VISIBLE);
			sendBtn.setVisibility(View.GONE);
			expressionBtn.setVisibility(View.VISIBLE);
			memberBtn.setVisibility(View.GONE);
			sendFrame.setVisibility(View.VISIBLE);
			moreBtn.setVisibility(View.VISIBLE);
			recordBtn.setVisibility(View.GONE);
			voiceBtn.setVisibility(View.GONE);
		}

		// The free-read tip shows at most once per day. It fires only when the read limit is
		// exceeded and the stored tip time is not today, and the time is stamped before posting.
		long lastUpdate = AppConfig2.getInstance().getLastReadTipTime();
		if (overReadLimit && !DateUtil.isToday(lastUpdate)) {
			AppConfig2.getInstance().setLastReadTipTime(System.currentTimeMillis());
			handler.sendEmptyMessage(MSG_TOAST_CHAT_FREE_NONE);
		}
	}


	@Override
	public void onClick(View v) {

		if (v == null) {
			return;
		}

		// Every click first hides a delete button left over from a long-press.
		hideLastDel();
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (v.getId()) {
			case R.id.chat_btn_send:
				sendText();
				break;

			// Here keyboardMode means the menu panel is open. The first tap hides the keyboard and
			// opens the menu after 100 ms; the second tap closes the panels and reopens the
			// keyboard after 100 ms. The delay places the panel change after the hide or focus
			// request.
			case R.id.chat_btn_more:
				expressionBtn.setImageResource(R.drawable.face_press);
				if (!keyboardMode) {
					imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							expressionContainer.setVisibility(View.GONE);
							menuLayout.setVisibility(View.GONE);
							menuContainer.setVisibility(View.VISIBLE);
							voiceBtn.setImageResource(R.drawable.voice_ic);
							inputEdit.setVisibility(View.VISIBLE);
							expressionBtn.setVisibility(View.VISIBLE);
							recordBtn.setVisibility(View.GONE);

							keyboardMode = true;
							faceShowing = false;
							voiceMode = false;
						}
					}, 100);
				} else {
					expressionContainer.setVisibility(View.GONE);
					menuLayout.setVisibility(View.GONE);
					menuContainer.setVisibility(View.GONE);
					inputEdit.setFocusable(true);

					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							inputEdit.requestFocus();
							imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
						}
					}, 100);
					keyboardMode = false;
				}
				break;

			case R.id.gift_layout:
				openGiftShop();
				break;

			// Toggles between the emoji panel and the keyboard with the same 100 ms delays. The
			// face button shows the keyboard icon while the panel is open.
			case R.id.img_expression:
				if (faceShowing) {
					expressionBtn.setImageResource(R.drawable.face_press);
					expressionContainer.setVisibility(View.GONE);
					menuLayout.setVisibility(View.GONE);
					menuContainer.setVisibility(View.GONE);
					inputEdit.setFocusable(true);

					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							inputEdit.requestFocus();
							imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
						}
					}, 100);
					faceShowing = false;
					keyboardMode = false;
				} else {
					expressionBtn.setImageResource(R.drawable.input_ic);
					imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							expressionContainer.setVisibility(View.VISIBLE);
							menuLayout.setVisibility(View.VISIBLE);
							menuContainer.setVisibility(View.GONE);

							faceShowing = true;
							keyboardMode = false;
						}
					}, 100);
				}
				break;

			case R.id.img_voice_conent:
				toggleVoiceMode();
				break;

			case R.id.btn_left:
				VoicePlayer.stop();
				finish();
				break;

			case R.id.chat_btn_member:
				startActivity(new Intent(this, NewMemSerMailAct.class));
				break;

			// Shows the note editor in place of the note label.
			case R.id.chat_iv_notename:
				findViewById(R.id.chat_lv_notename).setVisibility(View.VISIBLE);
				noteView.setVisibility(View.GONE);
				break;

			// Saves the note. With no note yet, an empty box does nothing. With a note, an empty
			// box deletes it and returns early, which leaves the label hidden. noteText changes
			// only when the add or update call reports success, and the label is then shown with
			// the current noteText.
			case R.id.chat_btn_notename:
				findViewById(R.id.chat_lv_notename).setVisibility(View.GONE);
				if (TextUtils.isEmpty(noteText)) {
					if (TextUtils.isEmpty("" + noteEdit.getText())) {
						return;
					}
					if (ChatHistory.addNote(ChatAct.this,
							contactUid, "" + noteEdit.getText())) {
						noteText = "" + noteEdit.getText();
					}
				} else {
					if (TextUtils.isEmpty("" + noteEdit.getText())) {
						ChatHistory.deleteNote(this, contactUid);
						noteText = null;
						return;
					}
					if (-1 != ChatHistory.updateNote(this, contactUid,
							"" + noteEdit.getText())) {
						noteText = "" + noteEdit.getText();
					}
				}
				noteView.setVisibility(View.VISIBLE);
				noteView.setText("备注：" + noteText);
				break;

			case R.id.chat_iv_del_contact:
				handler.sendEmptyMessage(MSG_DELETE_CONTACT);
				break;

			// Users with AppConfig.memberLevel 1 get the VIP prompt instead. Others need read
			// access to storage before the picker opens, which allows up to nine images with
			// earlier choices preselected.
			case R.id.pic_layout:
				if (AppConfig.memberLevel == 1) {
					showVipTip("提示", "开通VIP才可以发送图片或小视频呦！");
				} else {
					// Without permission, the result arrives in onRequestPermissionsResult, which
					// opens the picker through pickImages once access is granted.
					if (ContextCompat.checkSelfPermission(ChatAct.this,
							Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

						ActivityCompat
								.requestPermissions(
										ChatAct.this,
										new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
										REQUEST_STORAGE_PERMISSION);
					} else {
						Intent picIntent = new Intent(ChatAct.this,
								MultiImageSelectorActivity.class);
						picIntent.putExtra("show_camera", true);
						picIntent.putExtra("show_text", false);
						picIntent.putExtra("max_select_count", 9);
						picIntent.putExtra("select_count_mode", 1);
						if (selectedImages != null && selectedImages.size() > 0) {
							picIntent.putExtra("default_list", selectedImages);
						}
						startActivityForResult(picIntent, REQUEST_IMAGE);
					}
				}
				break;

			// Uses the same membership check as pictures. The recorder returns under
			// REQUEST_CODE_CROP with the paths that onCropResult reads.
			case R.id.video_layout:
				if (AppConfig.memberLevel == 1) {
					showVipTip("提示", "开通VIP才可以发送图片或小视频呦！");
				} else {
					Intent cropIntent = new Intent(ChatAct.this,
							VideoRecordAct.class);
					cropIntent.putExtra("uid", contactItem.contactId);
					cropIntent.putExtra("type", "img");
					startActivityForResult(cropIntent, REQUEST_CODE_CROP);
				}
				break;

			case R.id.chat_iv_giftshop:
				openGiftShop();
				break;

			case R.id.layout_openmail:
				startActivity(new Intent(this, NewMemSerMailAct.class));
				break;
			default:
				break;
		}
	}

	/**
	 * Tags the permission request made by pickImages.
	 */
	private static final int PERMISSION_REQUEST_CODE = 1;

	/**
	 * Requests read access to storage on API 23 and later when it is not yet granted.
	 */
	private void checkStoragePermission() {
		if (Build.VERSION.SDK_INT >= 23
				&& ActivityCompat.checkSelfPermission(ChatAct.this,
				Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(ChatAct.this,
					new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
					REQUEST_STORAGE_PERMISSION);
		}
	}

	/**
	 * Opens the same picker as the picture menu item. On API 23 and later with read access
	 * missing, it requests permission first under PERMISSION_REQUEST_CODE, whose result leads to
	 * checkStoragePermission.
	 */
	private void pickImages() {
		String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
		if (Build.VERSION.SDK_INT >= 23
				&& ActivityCompat.checkSelfPermission(ChatAct.this, permission) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(ChatAct.this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					PERMISSION_REQUEST_CODE);
		} else {
			Intent picIntent = new Intent(ChatAct.this,
					MultiImageSelectorActivity.class);
			picIntent.putExtra("show_camera", true);
			picIntent.putExtra("show_text", false);
			picIntent.putExtra("max_select_count", 9);
			picIntent.putExtra("select_count_mode", 1);

			if (selectedImages != null && selectedImages.size() > 0) {
				picIntent.putExtra("default_list", selectedImages);
			}
			startActivityForResult(picIntent, REQUEST_IMAGE);
		}
	}


	/**
	 * A grant for REQUEST_STORAGE_PERMISSION opens the picker. A result for
	 * PERMISSION_REQUEST_CODE runs checkStoragePermission. Other codes go to the base class.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_STORAGE_PERMISSION) {
			// an interrupted request delivers no results
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				pickImages();
			}
		} else if (requestCode == PERMISSION_REQUEST_CODE) {
			checkStoragePermission();
		} else {
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	/**
	 * Switches between voice mode, which hides the edit box and face button, and text mode. Either
	 * way, the keyboard and every panel are closed first, and recordBtn stays hidden.
	 */
	private void toggleVoiceMode() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);

		expressionContainer.setVisibility(View.GONE);
		menuLayout.setVisibility(View.GONE);
		menuContainer.setVisibility(View.GONE);


		if (voiceMode) {
			voiceBtn.setImageResource(R.drawable.voice_ic);
			inputEdit.setVisibility(View.VISIBLE);
			expressionBtn.setVisibility(View.VISIBLE);
			sendFrame.setVisibility(View.VISIBLE);
			moreBtn.setVisibility(View.VISIBLE);
			recordBtn.setVisibility(View.GONE);
			voiceMode = false;
		} else {
			voiceBtn.setImageResource(R.drawable.input_ic);
			inputEdit.setVisibility(View.GONE);
			expressionBtn.setVisibility(View.GONE);
			sendFrame.setVisibility(View.VISIBLE);
			recordBtn.setVisibility(View.GONE);
			moreBtn.setVisibility(View.VISIBLE);
			keyboardMode = false;
			faceShowing = false;
			voiceMode = true;
		}
	}

	/**
	 * Paths of the last clip and picture opened. The download-finished cases in ChatHandler use
	 * these fields and ignore the task id, so the latest tap decides what a finished download
	 * opens.
	 */
	private String amrPath = null;
	private String picPath = null;
	private View.OnLongClickListener contentLongClick = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			onMsgLongClick(v);
			return true;
		}
	};

	/**
	 * Only successful downloads post a message. A failed download leaves the tap without effect.
	 */
	private MediaDownloader.DownloadListener amrProgress = new MediaDownloader.DownloadListener() {

		@Override
		public void onDownloadFinish(int taskId, boolean result) {
			if (result) {
				Message message = handler.obtainMessage(MSG_AMR_DOWNLOADED,
						taskId, 0);
				handler.sendMessage(message);
			}
		}
	};

	private MediaDownloader.DownloadListener picProgress = new MediaDownloader.DownloadListener() {

		@Override
		public void onDownloadFinish(int taskId, boolean result) {
			if (result) {
				Message message = handler.obtainMessage(MSG_PIC_DOWNLOADED,
						taskId, 0);
				handler.sendMessage(message);
			}
		}
	};

	/**
	 * Built during construction, so AppConfig2.getInstance() must be usable before the activity is
	 * created. Voice files and pictures go to separate directories.
	 */
	private MediaDownloader amrDownloader = new MediaDownloader(AppConfig2
			.getInstance().getVoiceDir(), amrProgress);
	private MediaDownloader picDownloader = new MediaDownloader(AppConfig2
			.getInstance().getImageDir(), picProgress);

	/**
	 * Handles a tap on a message body, whose tag holds the msgId set in getView. A visible lock
	 * box in the row shows the lock tip. Otherwise the stored mail is read from MailDao and
	 * handled by type: 51 opens a picture, 52 starts VideoPlayerAct, 53 plays a voice clip.
	 */
	private void onMsgClick(final View view) {
		if (view == null || view.getTag() == null) {
			return;
		}
		int msgId = (Integer) view.getTag();

		// The tagged view sits two levels below the row, so the lock box is looked up from the
		// grandparent.
		ViewGroup box = (ViewGroup) ((ViewGroup) view.getParent().getParent())
				.findViewById(R.id.chatin_box_lock);
		if (box != null && box.getVisibility() == View.VISIBLE) {
			handler.sendEmptyMessage(MSG_TOAST_LOCK);
			return;
		}

		String content = MailDao.getMail(ChatAct.this, AppConfig.myUid,
				contactItem.contactId, msgId).content;
		final int type = MailDao.getMail(ChatAct.this, AppConfig.myUid,
				contactItem.contactId, msgId).type;
		final int sender = MailDao.getMail(ChatAct.this, AppConfig.myUid,
				contactItem.contactId, msgId).sender;
		final String amrurl = MailDao.getMail(ChatAct.this, AppConfig.myUid,
				contactItem.contactId, msgId).amrurl;
		final String videourl = MailDao.getMail(ChatAct.this, AppConfig.myUid,
				contactItem.contactId, msgId).videourl;
		final String picurl = MailDao.getMail(ChatAct.this, AppConfig.myUid,
				contactItem.contactId, msgId).picurl;
		boolean vip = AppConfig.isVip();

		int lock = MailDao.getMail(ChatAct.this, AppConfig.myUid,
				contactItem.contactId, msgId).lock;

		// A mail counts as locked when its stored lock is 1 and the user is not a member. Such
		// taps only show a tip, which mentions contact details when the content contains them and
		// the contact is an ordinary one.
		boolean isLock = (lock == 1) && !vip;

		if (isLock) {
			if (!AppConfig.isVip()) {
				if (!isServiceAcc) {
					boolean isPhoneNum = ContactFilter.containsContact(content);
					if (isPhoneNum) {
						handler.sendEmptyMessage(MSG_TOAST_SEND_PHONE_NONE);
					} else {
						handler.sendEmptyMessage(MSG_TOAST_SEND_NONE);
					}
				} else {
					handler.sendEmptyMessage(MSG_TOAST_SEND_NONE);
				}
			} else {
				handler.sendEmptyMessage(MSG_TOAST_SEND_NONE);
			}
			return;
		} else if (type == 51) {
			// Incoming pictures (sender 0) carry a URL and are cached at the local path from
			// DateUtil.getLocalPath. An existing copy opens after one second; otherwise a download
			// starts, and MSG_PIC_DOWNLOADED opens picPath when it finishes. Outgoing pictures
			// store a local file path and open directly if that file exists.
			if (!TextUtils.isEmpty(picurl) && sender == 0) {
				final String imgFile = DateUtil.getLocalPath(
						picurl, type);
				picPath = imgFile;
				File img = new File(imgFile);
				if (img.exists()) {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							openPhotoBrowser(imgFile);
						}
					}, 1000);
				} else {
					MediaDownloader.DownloadTask picTask = new MediaDownloader.DownloadTask();
					picTask.url = picurl;
					picTask.mode = 1;
					picDownloader.addTask(picTask);
				}
			} else if (new File(picurl).exists()) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						openPhotoBrowser(picurl);
					}
				}, 1000);
			}
		} else if (type == 52) {
			// Videos open in VideoPlayerAct with the stored video URL, the sender and the type,
			// whichever side sent them.
			Intent videoIntent = new Intent(ChatAct.this,
					VideoPlayerAct.class);
			videoIntent.putExtra("movieUrl", videourl);
			videoIntent.putExtra("sender", sender);
			videoIntent.putExtra("type", type);
			startActivity(videoIntent);
		} else if (type == 53) {
			// playingView is where MSG_AMR_DOWNLOADED starts the animation once a download
			// completes.
			playingView = view;
			// Follows the same cache-or-download rule as pictures. The completion listener
			// restores the still icon on otherVoiceView or myVoiceView, depending on which side
			// played.
			if (!TextUtils.isEmpty(amrurl) && sender == 0) {
				final String amrFile = DateUtil.getLocalPath(
						amrurl, type);
				amrPath = amrFile;
				File amr = new File(amrFile);
				if (amr.exists()) {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							startVoiceAnim(view, sender);
							VoicePlayer.play(amrFile,
									new MediaPlayer.OnCompletionListener() {

										@Override
										public void onCompletion(
												MediaPlayer arg0) {
											otherVoiceView
													.setBackgroundResource(R.drawable.voice_other_ic);
										}
									});
						}
					}, 1000);
				} else {
					MediaDownloader.DownloadTask amrTask = new MediaDownloader.DownloadTask();
					amrTask.url = amrurl;
					amrTask.mode = 1;
					amrTask.tag = view;
					amrDownloader.addTask(amrTask);
				}
			} else if (new File(amrurl).exists()) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						startVoiceAnim(view, sender);
						VoicePlayer.play(amrurl,
								new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(
											MediaPlayer arg0) {
										myVoiceView
												.setBackgroundResource(R.drawable.voice_me_ic);
									}
								});
					}
				}, 1000);
			}
		}
	}

	/**
	 * Handles a long-press on a message. Rows without a delete button are ignored, a visible lock
	 * box shows the lock tip, and a locked stored mail shows the quota tip; anything else asks for
	 * confirmation before deleting. In the last two cases, the delete button is remembered in
	 * lastDelView with the msgId as its tag.
	 */
	private void onMsgLongClick(View view) {
		if (view == null || view.getTag() == null) {
			return;
		}
		int msgId = (Integer) view.getTag();

		ViewGroup contentGroup = (ViewGroup) view.getParent().getParent();
		ImageView delBtn = (ImageView) contentGroup
				.findViewById(R.id.chat_btn_del);
		if (delBtn == null) {
			return;
		}

		ViewGroup box = (ViewGroup) contentGroup
				.findViewById(R.id.chatin_box_lock);
		if (box != null && box.getVisibility() == View.VISIBLE) {
			handler.sendEmptyMessage(MSG_TOAST_LOCK);
			return;
		}

		String content = MailDao.getMail(ChatAct.this, AppConfig.myUid,
				contactItem.contactId, msgId).content;

		boolean vip = AppConfig.isVip();

		int lock = MailDao.getMail(ChatAct.this, AppConfig.myUid,
				contactItem.contactId, msgId).lock;

		boolean isLock = (lock == 1) && !vip;

		if (isLock) {
			if (!AppConfig.isVip()) {
				if (!isServiceAcc) {
					boolean isPhoneNum = ContactFilter.containsContact(content);
					if (isPhoneNum) {
						handler.sendEmptyMessage(MSG_TOAST_SEND_PHONE_NONE);
					} else {
						handler.sendEmptyMessage(MSG_TOAST_SEND_NONE);
					}
				} else {
					handler.sendEmptyMessage(MSG_TOAST_SEND_NONE);
				}
			} else {
				handler.sendEmptyMessage(MSG_TOAST_SEND_NONE);
			}
		} else {
			confirmDelete(msgId);
		}
		lastDelView = delBtn;
		lastDelView.setTag(msgId);
	}

	/**
	 * Dismisses any open dialog and asks before deleting. On confirm, the delete runs through
	 * MSG_DELETE_MSG with the msgId in arg1, and MSG_HIDE_DEL hides the button. Cancelling does
	 * nothing.
	 */
	private void confirmDelete(final int msgId) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		ConfirmCallback callback = new ConfirmCallback() {

			@Override
			public void onResult(boolean confirmed) {
				if (!confirmed) {
					return;
				}
				Message message = handler.obtainMessage(MSG_DELETE_MSG, msgId, 0);
				handler.sendMessage(message);
				handler.sendEmptyMessage(MSG_HIDE_DEL);
			}
		};
		showTwoButtonDialog("删除", "确定要删除该消息吗？", "先留着吧", "确定删除", callback);
	}

	/**
	 * Restores the still icons on whichever views were animating, then starts the matching
	 * animation on the tapped row. Sender 0 uses chatin_voi_img; any other value uses
	 * chatout_voi_img.
	 */
	private void startVoiceAnim(View view, int sender) {
		if (otherVoiceView != null || myVoiceView != null) {
			if (otherVoiceView != null) {
				otherVoiceView.setBackgroundResource(R.drawable.voice_other_ic);
			}
			if (myVoiceView != null) {
				myVoiceView.setBackgroundResource(R.drawable.voice_me_ic);
			}
			otherVoiceView = null;
			myVoiceView = null;
		}
		if (sender == 0) {
			if (otherVoiceAnim != null) {
				otherVoiceAnim.stop();
			}
			otherVoiceView = view
					.findViewById(R.id.chatin_voi_img);
			otherVoiceView
					.setBackgroundResource(R.drawable.other_voi_anim);
			otherVoiceAnim = (AnimationDrawable) otherVoiceView
					.getBackground();
			otherVoiceAnim.start();

			if (myVoiceAnim != null) {
				myVoiceAnim.stop();
			}
			if (myVoiceView != null) {
				myVoiceView.setBackgroundResource(R.drawable.voice_me_ic);
			}
		} else {
			if (myVoiceAnim != null) {
				myVoiceAnim.stop();
			}
			myVoiceView = view.findViewById(R.id.chatout_voi_img);
			myVoiceView.setBackgroundResource(R.drawable.me_voi_anim);
			myVoiceAnim = (AnimationDrawable) myVoiceView.getBackground();
			myVoiceAnim.start();

			if (otherVoiceAnim != null) {
				otherVoiceAnim.stop();
			}
			if (otherVoiceView != null) {
				otherVoiceView
						.setBackgroundResource(R.drawable.voice_other_ic);
			}
		}
	}

	/**
	 * Stops both clip animations, but only while a recording is in progress. With no record button
	 * or no recording, it does nothing.
	 */
	public static void stopVoiceAnim() {
		if (recordBtn != null && recordBtn.recording) {
			if (otherVoiceAnim != null) {
				otherVoiceAnim.stop();
			}
			if (myVoiceAnim != null) {
				myVoiceAnim.stop();
			}
		}
	}

	/**
	 * Opens the photo browser on a one-element list holding this path.
	 */
	private void openPhotoBrowser(String path) {
		String[] array = new String[1];
		array[0] = path;
		Intent intent = new Intent(ChatAct.this,
				CCwantPhotoBrowserActivity.class);
		intent.putExtra("CCwantPhotoList", (Serializable) Arrays.asList(array));
		intent.putExtra("CCwantPhotoPosition", 0);
		intent.putExtra("edit", false);
		intent.putExtra("url", false);
		intent.putExtra("pictype", 0);
		startActivity(intent);
	}

	/**
	 * Runs on the main thread for every message posted by uploads, downloads, requests and the
	 * mail listener. Cases that set tip show a dialog after the switch; every other case acts
	 * directly.
	 */
	@SuppressLint("HandlerLeak")
	private class ChatHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			String tip = null;
			switch (msg.what) {
			// Shows the raw arg1 value in a toast.
			case 404:
				showToast("st== " + msg.arg1);
				break;
			// msg.obj carries the picture path, which is stored as an unlocked outgoing row. The
			// _FAIL case stores it locked and replaces the input bar with the member button.
			case MSG_SEND_PIC:
				showToast("发送成功");
				String url = (String) msg.obj;
				saveMail(url, null, 0, 51);
				menuContainer.setVisibility(View.GONE);
				break;

			case MSG_SEND_PIC_FAIL:
				showToast("发送失败");
				showLockedView();
				String urlFail = (String) msg.obj;
				saveMail(urlFail, null, 1, 51);
				menuContainer.setVisibility(View.GONE);
				break;

			// Video and voice results do not read the message. They store the paths saved before
			// the upload: cropVideoPic, cropVideoPath, voicePath and voiceTimeText.
			case MSG_SEND_VIDEO:
				showToast("发送成功");
				saveMail(cropVideoPic, cropVideoPath, 0, 52);
				menuContainer.setVisibility(View.GONE);
				break;

			case MSG_SEND_VIDEO_FAIL:
				showToast("发送失败");
				showLockedView();
				saveMail(cropVideoPic, cropVideoPath, 1, 52);
				menuContainer.setVisibility(View.GONE);
				break;

			case MSG_SEND_VOICE:
				showToast("发送成功");
				saveMail(voicePath, voiceTimeText, 0, 53);
				menuContainer.setVisibility(View.GONE);
				break;

			case MSG_SEND_VOICE_FAIL:
				showToast("发送失败");
				showLockedView();
				saveMail(voicePath, voiceTimeText, 1, 53);
				menuContainer.setVisibility(View.GONE);
				break;

			case MSG_HIDE_DEL:
				hideLastDel();
				break;

			case MSG_REFRESH_CHAT:
				refreshChat();
				break;

			case MSG_SHOW_OTHER_INFO:
				openOtherInfo();
				break;

			// Deletes from MailDao only. The visible list changes on the next refresh.
			case MSG_DELETE_MSG:
				if (contactItem != null) {
					int deleteId = msg.arg1;
					MailDao.deleteMail(ChatAct.this, AppConfig.myUid,
							contactItem.contactId, deleteId);
				}
				break;

			case MSG_FINISH:
				finish();
				break;

			case MSG_TOAST_CHAT_FREE_NONE:
				tip = "您当天的免费看信次数已用完。开通“私信包月”可以享受无限制的私信数量。";
				break;

			case MSG_TOAST_PHONE_NO_VIP:
				tip = "私信中包含联系方式。非会员没有权限查看。请开通“私信包月”。";
				break;

			case MSG_TOAST_SEND_PHONE_NONE:
				tip = "私信中包含联系方式。非会员没有权限发送。请开通“私信包月”。";
				break;

			case MSG_TOAST_SEND_NONE:
				tip = "您当天的免费发信次数已用完。开通“私信包月”可以享受无限制的私信数量。";
				break;

			// Opens the mail-service screen half a second later, at most once and only before the
			// first pause, restart or destroy. It also requires that the service is not active and
			// that the contact is not a service account.
			case MSG_TIP_OPEN_PRIVATE_SERVICE:
				if (firstResume) {
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (AppConfig.mailServiceState != 2
									&& !isServiceAcc) {
								Intent newServiceIntent = new Intent(
										ChatAct.this,
										NewMemSerMailAct.class);
								startActivity(newServiceIntent);
							}
						}
					}, 500);
					firstResume = false;
				}
				break;

			case MSG_TOAST_NEED_VIP:
				tip = "对方要求只和会员联系。您需要升级会员吗？";
				break;

			case MSG_TOAST_LOCK:
				tip = "该私信已加锁。开通“私信包月”后自动解锁。";
				break;

			// On confirm, removes every mail with this contact, the contact itself and its note,
			// then closes the screen.
			case MSG_DELETE_CONTACT:
				String tipText = "删除所有私信，和" + (AppConfig.sex == 1 ? "她" : "他")
						+ "一刀两断？";
				showTwoButtonDialog("删除私信", tipText, "取消", "确认",
						new ConfirmCallback() {

							@Override
							public void onResult(boolean confirmed) {
								if (confirmed) {
									MailDao.deleteMails(ChatAct.this,
											AppConfig.myUid, contactItem.contactId);
									Contact.delete(ChatAct.this,
											AppConfig.myUid, contactItem.contactId);
									ChatHistory.deleteNote(ChatAct.this,
											contactItem.contactId);
									finish();
								}
							}
						});
				break;

			// Plays the downloaded clip from amrPath with the incoming animation, since only
			// incoming clips are downloaded.
			case MSG_AMR_DOWNLOADED:
				startVoiceAnim(playingView, 0);
				VoicePlayer.play(amrPath,
						new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer arg0) {
								otherVoiceView.setBackgroundResource(R.drawable.voice_other_ic);
							}
						});
				break;

			case MSG_PIC_DOWNLOADED:
				openPhotoBrowser(picPath);
				break;
			default:
				break;
			}
			// Users with AppConfig.sex 1 get the dialog linking to the mail-service screen; others
			// get the one linking to phone binding.
			if (!TextUtils.isEmpty(tip)) {
				if (AppConfig.sex == 1) {
					showNormalTip("提示", tip);
				} else {
					showFreeTip("提示", tip);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		Logger.info("ChatAct", "onPause");

		super.onPause();
		firstResume = false;
	}

	/**
	 * Clears the one-time prompt flag, unregisters the mail listener and trims the shared
	 * MyTextViewEx span cache.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		firstResume = false;
		MailDao.removeListener(mailListener);
		if (recordBtn != null && recordBtn == findViewById(R.id.chat_btn_record)) {
			recordBtn = null;
		}

		// Keeps at most 100 entries. Keys are copied first so that removing from the map does not
		// disturb the iteration, then removed in key-set order until the size reaches 100.
		// Example: 130 entries lose the first 30 keys.
		if (MyTextViewEx.spanCache.size() > 100) {
			Set<String> keySet = MyTextViewEx.spanCache.keySet();
			List<String> keys = new ArrayList<String>(keySet.size());

			for (String key : keySet) {
				keys.add(key);
			}

			for (String key : keys) {
				if (MyTextViewEx.spanCache.size() == 100) {
					break;
				}
				MyTextViewEx.spanCache.remove(key);
			}
		}

	}

	/**
	 * Start index of the emoji token to delete. isEmojiAtEnd sets it and deleteChar reads it right
	 * after.
	 */
	private int deleteStart = 0;

	private static final int REQUEST_IMAGE = 2;
	private static final int REQUEST_CODE_CROP = 1227;

	/**
	 * Only RESULT_OK results are handled, and both request codes pass the data intent straight on.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_IMAGE:
			if (resultCode == RESULT_OK) {
				onPicsSelected(data);
			}
			break;

		case REQUEST_CODE_CROP:
			if (resultCode == RESULT_OK) {
				onCropResult(data);
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles the picker result. It queues a picture for upload only if its compressed copy
	 * exists, but appends a pending row for every selected path, then starts one PicUploadThread
	 * for the batch.
	 */
	private void onPicsSelected(Intent data) {
		ArrayList<String> strList = data
				.getStringArrayListExtra("select_result");
		File file;
		uploadFiles = new ArrayList<File>();
		uploadPaths = new ArrayList<String>();
		for (int i = 0; i < strList.size(); i++) {
			// Compresses to at most 480 by 800. The returned name is looked up in the image
			// directory.
			String name = BitmapUtil.compressToFile(strList.get(i),
					480, 800, 1);
			file = new File(AppConfig2.getInstance().getImageDir(),
					name);
			Logger.debug("ChatAct", "-------------" + name);
			if (file.exists()) {
				Logger.debug("ChatAct", "-------------no" + name);
				uploadFiles.add(file);
				uploadPaths.add(strList.get(i));
			}
			addLocalMsg(strList.get(i), null, 51);
		}

		if (chatAdapter == null) {
			chatAdapter = new ChatAdapter();
			chatList.setAdapter(chatAdapter);
		} else {
			chatAdapter.notifyDataSetChanged();
		}

		// One thread uploads the whole batch in order.
		PicUploadThread upThread = new PicUploadThread();
		upThread.start();
	}

	/**
	 * Expects at least two paths in crop_img_path, picture first and video second; with fewer,
	 * nothing is shown or uploaded. cropPaths keeps every path, while cropFiles keeps only those
	 * whose files exist.
	 */
	private void onCropResult(Intent data) {

		ArrayList<String> strList = data
				.getStringArrayListExtra("crop_img_path");

		cropFiles.clear();
		cropPaths.clear();
		File file = null;
		if (strList.size() >= 2) {
			for (int i = 0; i < strList.size(); i++) {
				cropPaths.add(strList.get(i));
				file = new File(strList.get(i));
				if (file.exists()) {
					cropFiles.add(file);
				}
			}

			addLocalMsg(cropPaths.get(0), cropPaths.get(1), 52);
		}

		if (chatAdapter == null) {
			chatAdapter = new ChatAdapter();
			chatList.setAdapter(chatAdapter);
		} else {
			chatAdapter.notifyDataSetChanged();
		}

		// The thread starts only when both paths are present, since it reads indexes 0 and 1.
		if (cropPaths.size() >= 2) {
			CropSendThread crop = new CropSendThread();
			crop.start();
		}
	}

	/**
	 * Tapping the contact's avatar closes the chat when it was opened from a profile. Otherwise it
	 * opens that profile, except for service accounts, where nothing happens.
	 */
	private void onBackAction() {
		if (fromOtherInfo) {
			finish();
		} else if (contactItem != null && contactItem.contactId >= 2000) {
			handler.sendEmptyMessage(MSG_SHOW_OTHER_INFO);
		}
	}

	/**
	 * The three tip dialogs share one pattern. They do nothing after destroy, cancel any toast and
	 * dismiss any open dialog, then keep the new dialog in dialog so the next tip can close it.
	 * This one links to the mail-service screen.
	 */
	private void showNormalTip(String title, String message) {
		if (destroyed) {
			return;
		}
		if (toast != null) {
			toast.cancel();
		}

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		dialog = new AlertDialog.Builder(ChatAct.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(title)
				.setMessage(message)
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface di,
									int which) {
								ChatAct.this.dialog.dismiss();
							}
						})
				.setPositiveButton("开通私信包月",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface di,
									int which) {
								Intent intent = new Intent(ChatAct.this,
										NewMemSerMailAct.class);
								startActivity(intent);
							}
						}).show();
	}

	/**
	 * Same pattern; the positive button opens the VIP screen.
	 */
	private void showVipTip(String title, String message) {
		if (destroyed) {
			return;
		}
		if (toast != null) {
			toast.cancel();
		}

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		dialog = new AlertDialog.Builder(ChatAct.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(title)
				.setMessage(message)
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface di,
									int which) {
								ChatAct.this.dialog.dismiss();
							}
						})
				.setPositiveButton("开通VIP",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface di,
									int which) {
								Intent intent = new Intent(ChatAct.this,
										NewMemSerVIPAct.class);
								startActivity(intent);
							}
						}).show();
	}

	/**
	 * Same pattern with a single button, which opens the phone-binding screen.
	 */
	private void showFreeTip(String title, String message) {
		if (destroyed) {
			return;
		}
		if (toast != null) {
			toast.cancel();
		}

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		dialog = new AlertDialog.Builder(ChatAct.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("免费私信包月",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface di,
									int which) {
								Intent intent = new Intent(ChatAct.this,
										BindingPhoneAct.class);
								startActivity(intent);
							}
						}).show();
	}

	private void hideLastDel() {
		if (lastDelView != null) {
			lastDelView.setVisibility(View.GONE);
			lastDelView = null;
		}
	}


	/**
	 * Direction of the last horizontal move seen by dispatchTouchEvent. FacePageListener uses it
	 * to pick the neighbouring tab when a swipe ends without turning a page.
	 */
	public boolean scrollLeft = false;
	public boolean scrollRight = false;
	/**
	 * False while dragging and true once the pager settles or goes idle. The idle branch therefore
	 * switches tabs only when idle follows a drag with no settle in between.
	 */
	private boolean pageScrolling = false;

	/**
	 * Rounds up to whole pages of 20. 45 emoji give 45 % 20 = 5, so 45 / 20 + 1 = 3 pages; 40
	 * emoji give exactly 2. Only type "0" gets pages; any other type gives 0.
	 */
	private int facePageCount() {
		int emojiCount = emojiNames.size();
		int pages = 0;
		if (imgType.equals("0")) {
			faceCols = 7;
			faceRows = 3;
			pages = emojiCount % (faceCols * faceRows - 1) == 0 ? emojiCount
					/ (faceCols * faceRows - 1) : emojiCount
					/ (faceCols * faceRows - 1) + 1;
		}
		return pages;
	}

	/**
	 * Page i takes emoji 20*i up to 20*(i+1), clamped to the list size, then appends the delete
	 * entry. Example: page 2 of 45 holds emoji 40 to 44 plus the delete cell.
	 */
	private View buildFacePage(int currentPage) {
		View grid = LayoutInflater.from(this).inflate(
				R.layout.face_gridview_small, null);
		List<String> data = new ArrayList<String>();
		List<String> imgpaths = new ArrayList<String>();
		if ("0".equals(imgType)) {
			faceCols = 7;
			faceRows = 3;
			data.addAll(emojiNames.subList((faceCols * faceRows - 1)
					* currentPage,
					(faceCols * faceRows - 1) * (currentPage + 1) > emojiNames
							.size() ? emojiNames.size()
							: (faceCols * faceRows - 1) * (currentPage + 1)));
			imgpaths.addAll(emojiCodes.subList((faceCols * faceRows - 1)
					* currentPage,
					(faceCols * faceRows - 1) * (currentPage + 1) > emojiCodes
							.size() ? emojiCodes.size()
							: (faceCols * faceRows - 1) * (currentPage + 1)));
			data.add("删除");
			imgpaths.add("删除");
		}
		GridView chartFaceGV = (GridView) grid
				.findViewById(R.id.chart_face_gv);
		FaceGridAdapter gridAdapter = new FaceGridAdapter(this, imgType);
		gridAdapter.setData(data, imgpaths);
		chartFaceGV.setAdapter(gridAdapter);
		chartFaceGV.setNumColumns(faceCols);
		chartFaceGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cell's second child holds its text. The delete entry deletes backwards; any
				// other cell inserts an emoji span unless limitReached is set.
				TextView text = (TextView) ((LinearLayout) view)
						.getChildAt(1);
				String textContent = text.getText().toString();
				faceHistory.add(textContent);

				if (!textContent.contains("删除")) {
					if (imgType.equals("0") && !limitReached) {
						insertText(buildEmojiSpan(textContent));
					}
				} else {
					deleteChar();
				}
			}
		});
		return chartFaceGV;
	}

	private List<String> faceHistory = new ArrayList<String>();

	/**
	 * Set by limitWatcher when it had to cut a trailing unfinished token. While it is set, grid
	 * taps insert nothing.
	 */
	private boolean limitReached = false;

	/**
	 * Each dot's view id is its page index.
	 */
	private ImageView buildDot(int position) {
		View child = LayoutInflater.from(this).inflate(R.layout.dotimg_item,
				null);
		ImageView dotImg = (ImageView) child.findViewById(R.id.face_dot);
		dotImg.setId(position);
		return dotImg;
	}

	/**
	 * imgType "0" is the only type that gets pages. faceTabName goes into each inserted token, and
	 * currentTab names the selected tab.
	 */
	private String imgType = "0";
	private String faceTabName = "默认";
	private String currentTab = "默认";

	/**
	 * Replaces any selection with nothing, then inserts at the caret. Example: with "abc" and "b"
	 * selected, inserting X gives "aXc".
	 */
	private void insertText(CharSequence text) {
		int start = Selection.getSelectionStart(inputEdit.getText());
		int end = Selection.getSelectionEnd(inputEdit.getText());

		if (start != end) {
			inputEdit.getText().replace(start, end, "");
		}

		int pos = Selection.getSelectionEnd(inputEdit.getText());
		inputEdit.getText().insert(pos, text);
	}

	/**
	 * Backspace for the face grid. A selection is removed as a whole. With only a caret, a token
	 * ending just before the caret is removed from its last 【; otherwise one character goes.
	 * Nothing happens at position 0 or on an empty box.
	 */
	private void deleteChar() {
		if (inputEdit.getText().length() == 0) {
			return;
		}
		int start = Selection.getSelectionEnd(inputEdit.getText());
		int end = Selection.getSelectionStart(inputEdit.getText());

		if (start > 0) {
			if (start == end) {
				boolean isEmoji = this.isEmojiAtEnd(start);
				if (isEmoji) {
					inputEdit.getText().delete(deleteStart, start);
				} else {
					inputEdit.getText().delete(start - 1, start);
				}
			} else {
				inputEdit.getText().delete(end, start);
			}
		}
	}

	/**
	 * Builds the text token "【tab · name】" and covers it with an image span. The box shows a
	 * picture, while getText() still holds the token that sendText sends and imgTypeOf later
	 * parses.
	 */
	private SpannableStringBuilder buildEmojiSpan(String emojiName) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		String emojiText = "【" + faceTabName + " · " + emojiName + "】";
		builder.append(emojiText);

		Bitmap map = null, resizedBitmap = null;
		// Bundled faces come from the assets, using the file name stored in emojiMap. Custom tabs
		// read faceDir + name + ".pngemoji".
		if (faceDir == null) {
			InputStream in = null;
			try {
				in = getAssets().open(
						"emoji/png/" + emojiMap.get(emojiName) + ".png");
				map = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		} else {
			map = BitmapUtil.decodeFile(faceDir + emojiName
					+ ".pngemoji");
		}
		AppConfig2.ScreenInfo screenInfo = AppConfig2.getInstance()
				.getScreenInfo();

		// Scales by density / 1.5: at density 3.0 the bitmap is drawn at twice its size, and at
		// 1.5 it is unchanged.
		Matrix matrix = new Matrix();
		matrix.postScale((float) (screenInfo.density / 1.5),
				(float) (screenInfo.density / 1.5));
		resizedBitmap = Bitmap.createBitmap(map, 0, 0, map.getWidth(),
				map.getHeight(), matrix, true);

		ImageSpan span = new ImageSpan(this, resizedBitmap);
		builder.setSpan(span, builder.length() - emojiText.length(),
				builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * Returns true when the character before end is 】, and then sets deleteStart to the index of
	 * the last 【 before end. Example: for "hi【默认 · 笑】" with end 10, deleteStart becomes 2. If no 【
	 * precedes end, deleteStart keeps its previous value.
	 */
	private boolean isEmojiAtEnd(int end) {
		String editText = inputEdit.getText().toString();
		String preText = editText.substring(0, end);
		String preChar = preText.substring(end - 1, end);
		if (preChar.equals("】")) {
			List<Integer> endIndex = new ArrayList<Integer>();
			for (int i = 0; i < preText.length(); i++) {
				String str = preText.substring(i, i + 1);
				if (str.equals("【")) {
					endIndex.add(i);
				}
			}
			if (endIndex != null && endIndex.size() > 0) {
				deleteStart = endIndex.get(endIndex.size() - 1);
			}
			return true;
		}
		return false;

	}

	/**
	 * Turns an overscroll at either end of the pager into a tab switch, and keeps the page dots in
	 * step with the selected page.
	 */
	class FacePageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			int tabCount = faceTabNames.indexOf(currentTab);

			switch (arg0) {
			case ViewPager.SCROLL_STATE_IDLE:
				// Reached when the pager goes idle right after a drag that did not turn a page. A
				// rightward swipe moves to the previous tab and a leftward one to the next; at the
				// first or last tab it returns. With only the default tab, both directions return.
				if (!pageScrolling) {
					if (scrollRight) {
						tabCount--;
						if (tabCount < 0) {
							return;
						}
					} else if (scrollLeft) {
						if (tabCount >= faceTabNames.size() - 1) {
							return;
						}
						tabCount++;
					}
					imgType = faceTabIds.get(tabCount);
					currentTab = faceTabNames.get(tabCount);
					if (currentTab.equals("默认")) {
						faceTabName = "默认";
						faceDir = null;
						expressionBtn.setImageResource(R.drawable.face_press);
					} else {
						faceTabName = faceTabNames.get(tabCount);
						faceDir = AppConstants.facePath + faceTabName + "/";
						expressionBtn.setImageResource(R.drawable.face_press);
					}

					// Rebuilds the pager and dots for the new tab. When scrollRight is set,
					// setupFacePager opens on the last page of the previous tab.
					viewPagerAdapter = null;
					faceTabAdapter = null;
					faceDots.removeAllViews();
					loadFaces();
					setupFacePager(scrollRight);

					// Keeps the selected tab in view: from tab 4 upward the strip scrolls fully
					// right, tabs 0 to 2 scroll it fully left, and tab 3 leaves it where it is.
					if (tabCount >= 4) {
						navScroll.fullScroll(View.FOCUS_RIGHT);
					} else if (tabCount < 3) {
						navScroll.fullScroll(View.FOCUS_LEFT);
					}

					if (faceTabAdapter == null) {
						faceTabAdapter = new FaceTabAdapter(
								getApplicationContext(), faceTabNames);
						navScroll.setTabs(faceTabAdapter, faceTabNames,
								currentTab);
					} else {
						navScroll.setTabs(faceTabAdapter, faceTabNames,
								currentTab);
						faceTabAdapter.notifyDataSetChanged();
					}
				}
				// Idle always sets pageScrolling, so a second idle without a new drag does
				// nothing.
				pageScrolling = true;
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:
				pageScrolling = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				pageScrolling = true;
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Moves the selection highlight to the dot of the selected page.
		 */
		@Override
		public void onPageSelected(int arg0) {
			int childCount = faceDots.getChildCount();
			for (int i = 0; i < childCount; i++) {
				faceDots.getChildAt(i).setSelected(false);
			}
			faceDots.getChildAt(arg0).setSelected(true);
		}

	}

	/**
	 * A tapped tab becomes the current tab. Position 0 is the bundled default set; any other
	 * position reads files from AppConstants.facePath plus the tab name. The pager is rebuilt from
	 * its first page.
	 */
	NavigationHorizontalScrollView.TabSelectListener tabListener = new NavigationHorizontalScrollView.TabSelectListener() {
		@Override
		public void onTabSelected(int position) {
			currentTab = faceTabNames.get(position);
			imgType = faceTabIds.get(position);
			if (position == 0) {
				faceTabName = "默认";
				faceDir = null;
				expressionBtn.setImageResource(R.drawable.face_press);
			} else {
				faceTabName = faceTabNames.get(position);
				faceDir = AppConstants.facePath + faceTabName
						+ "/";
				expressionBtn.setImageResource(R.drawable.face_press);
			}

			viewPagerAdapter = null;
			faceDots.removeAllViews();
			loadFaces();
			setupFacePager(false);
		}
	};

	/**
	 * Renders mailItems as chat rows: sender 0 rows use chat_item_in and sender 1 rows use
	 * chat_item_out. Each body view is tagged with its msgId and wired to contentClick and
	 * contentLongClick, which look the stored mail up again by that id.
	 */
	private class ChatAdapter extends BaseAdapter {

		private static final int SEND_FROM_OTHER = 0;
		private static final int SEND_FROM_ME = 1;

		private LayoutInflater inflater = null;
		private boolean isVip;
		private int maxWidth, minWidth;

		/**
		 * maxWidth is 80% and minWidth 15% of the screen width, and both feed the voice bubble
		 * width. isVip is read once here, so a membership change shows only after a new adapter is
		 * built.
		 */
		public ChatAdapter() {
			inflater = LayoutInflater.from(ChatAct.this);
			isVip = AppConfig.isVip();
			DisplayMetrics metric = new DisplayMetrics();
			WindowManager wm = (WindowManager) ChatAct.this
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metric);
			maxWidth = (int) (metric.widthPixels * 0.8f);
			minWidth = (int) (metric.widthPixels * 0.15f);
		}

		/**
		 * A null list counts as empty, so the adapter can be attached before the first load.
		 */
		@Override
		public int getCount() {
			return mailItems == null ? 0 : mailItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mailItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Two row layouts. getItemViewType returns item.sender directly, so every stored sender
		 * must be 0 or 1 for view recycling to work.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			MailItem item = mailItems.get(position);
			return item.sender;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		/**
		 * Rows themselves are not clickable. Clicks go to the listeners set on the body views.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		/**
		 * Normalises the item before choosing views: imgtype is recomputed on every call and
		 * written back into the MailItem.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MailItem item = mailItems.get(position);
			if (item.imgtype == null) {
				item.imgtype = "0";
			}
			// Cuts an unfinished token off the end of the stored content. Example: "a【x】b【y"
			// becomes "a【x】".
			if (!TextUtils.isEmpty(item.content)
					&& item.content.lastIndexOf("】") < item.content
							.lastIndexOf("【")) {
				item.content = item.content.substring(0,
						item.content.lastIndexOf("】") + 1);
			}

			// Media rows have no text, so picurl, videopic and amrurl decide the type, checked in
			// that order: "2" draws a picture, "3" a video thumbnail, "4" a voice bubble. Text
			// goes through imgTypeOf.
			if (TextUtils.isEmpty(item.content)) {
				if (!TextUtils.isEmpty(item.picurl)) {
					item.imgtype = "2";
				} else if (!TextUtils.isEmpty(item.videopic)) {
					item.imgtype = "3";
				} else if (!TextUtils.isEmpty(item.amrurl)) {
					item.imgtype = "4";
				} else {
					item.imgtype = imgTypeOf(item.content);
				}
			} else {
				item.imgtype = imgTypeOf(item.content);
			}
			int type = getItemViewType(position);
			Logger.debug("ChatAct", "================type = " + type);

			// A recycled view always has the layout that matches its type, because the list keeps
			// one recycle pool per view type.
			if (convertView == null) {
				switch (type) {
				case SEND_FROM_OTHER:
					convertView = inflater.inflate(R.layout.chat_item_in, null);
					break;
				case SEND_FROM_ME:
					convertView = inflater.inflate(R.layout.chat_item_out, null);
					break;
				default:
					break;
				}
			}

			if (type == SEND_FROM_OTHER) {
				Logger.debug("ChatAct", "================type = SEND_FROM_OTHER");
				LinearLayout inLL = (LinearLayout) convertView
						.findViewById(R.id.chatin_ll_content);
				FrameLayout framein = (FrameLayout) convertView
						.findViewById(R.id.chatin_frame_content);
				ImageView inAvatar = (ImageView) convertView
						.findViewById(R.id.chatin_iv_avatar);
				LinearLayout box = (LinearLayout) convertView
						.findViewById(R.id.chatin_box_lock);
				MyTextViewEx contentView = (MyTextViewEx) convertView
						.findViewById(R.id.chatin_tv_msg);
				MyTextViewEx contentImgView = (MyTextViewEx) convertView
						.findViewById(R.id.chatin_tv_img);
				TextView timeView = (TextView) convertView
						.findViewById(R.id.chatin_tv_time);
				ImageView lockView = (ImageView) convertView
						.findViewById(R.id.chatin_iv_lock);

				LinearLayout chatin_voi_ll = (LinearLayout) convertView
						.findViewById(R.id.chatin_voi_ll);
				LinearLayout storyLayout = (LinearLayout) convertView
						.findViewById(R.id.chatin_voitime_layout);
				LinearLayout chatin_picorvid_ll = (LinearLayout) convertView
						.findViewById(R.id.chatin_picorvid_ll);
				ImageView chatin_pic_img = (ImageView) convertView
						.findViewById(R.id.chatin_pic_img);
				FrameLayout chatin_video_frame = (FrameLayout) convertView
						.findViewById(R.id.chatin_video_frame);
				FrameLayout chatin_vidplay_frame = (FrameLayout) convertView
						.findViewById(R.id.chatin_vidplay_frame);

				ImageView chatin_vid_img = (ImageView) convertView
						.findViewById(R.id.chatin_vid_img);
				ImageView chatin_voi_img = (ImageView) convertView
						.findViewById(R.id.chatin_voi_img);
				TextView chatin_tv_voitime = (TextView) convertView
						.findViewById(R.id.chatin_tv_voitime);

				// Drops the seconds, so "12:30:45" shows as "12:30".
				if (!TextUtils.isEmpty(item.date)
						&& item.date.contains(":")) {
					timeView.setText(item.date.substring(0,
							item.date.lastIndexOf(":")));
				} else {
					timeView.setText(item.date);
				}

				inAvatar.setOnClickListener(avatarClick);
				inAvatar.setScaleType(ImageView.ScaleType.FIT_CENTER);
				Bitmap map = BitmapFactory.decodeResource(getResources(),
						AppConfig2.getInstance().getOtherDefaultAvatar());

				// otherBmp, loaded once in onCreate, takes precedence over the default avatar, and
				// both are rounded with radius 10.
				if (otherBmp == null) {
					inAvatar.setImageBitmap(BitmapUtil.toRoundCorner(map, 10));
				} else {
					inAvatar.setImageBitmap(BitmapUtil.toRoundCorner(otherBmp, 10));
				}

				// Incoming content is hidden only for non-members talking to ordinary contacts. A
				// stored lock of 1 hides it behind the lock box, and so does unlocked text that
				// contains contact details. Members, and users talking to service accounts, always
				// see the content.
				if (!isVip) {
					if (!isServiceAcc) {
						if (item.lock == 1) {
							framein.setVisibility(View.VISIBLE);
							box.setVisibility(View.VISIBLE);
							lockView.setVisibility(View.VISIBLE);
							TextView lockTip = (TextView) box
									.findViewById(R.id.chatin_tv_lock);
							if (lockTip != null) {
								boolean isNumber = ContactFilter
										.containsContact(item.content);
								if (isNumber) {
									lockTip.setText("私信中包含联系方式。非会员没有权限查看。请开通“私信包月”。");
								} else {
									if (limitInfo != null
											&& coverInfo != null) {
										boolean hasOver = MailTypeUtil
												.isOverLimit(limitInfo, coverInfo);
										if (hasOver) {
											lockTip.setText("您当天的免费看信次数已用完。开通“私信包月”可以享受无限制的私信数量。");
										} else {
											lockTip.setText("私信已经加锁，非会员没有权限查看，请开通私信包月。");
										}
									}
								}
							}

							// A tap on the lock box shows, through ChatHandler, either the
							// contact-details tip or the lock tip.
							box.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									boolean isNumber = ContactFilter
											.containsContact(item.content);
									if (isNumber) {
										handler.sendEmptyMessage(MSG_TOAST_PHONE_NO_VIP);
									} else {
										handler.sendEmptyMessage(MSG_TOAST_LOCK);
									}
								}
							});

							contentView.setVisibility(View.GONE);
							contentImgView.setVisibility(View.GONE);
							chatin_pic_img.setVisibility(View.GONE);
							chatin_picorvid_ll.setVisibility(View.GONE);
							storyLayout.setVisibility(View.GONE);
							chatin_voi_ll.setVisibility(View.GONE);
						} else {
							boolean isNumber = ContactFilter
									.containsContact(item.content);
							if (isNumber) {
								box.setVisibility(View.VISIBLE);
								lockView.setVisibility(View.VISIBLE);
								TextView lockTip = (TextView) box
										.findViewById(R.id.chatin_tv_lock);
								if (lockTip != null) {
									lockTip.setText("私信中包含联系方式。非会员没有权限查看。请开通“私信包月”。");
								}
								box.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										handler.sendEmptyMessage(MSG_TOAST_PHONE_NO_VIP);
									}
								});

								contentView.setVisibility(View.GONE);
								contentImgView.setVisibility(View.GONE);
								chatin_pic_img.setVisibility(View.GONE);
								chatin_picorvid_ll.setVisibility(View.GONE);
								storyLayout.setVisibility(View.GONE);
								chatin_voi_ll.setVisibility(View.GONE);
							} else {
								box.setVisibility(View.GONE);
								lockView.setVisibility(View.GONE);
								// The same four imgtype branches repeat for each access case: "0"
								// text bubble, "2" picture thumbnail, "3" video thumbnail, "4"
								// voice bubble.
								if ("0".equals(item.imgtype)) {
									inLL.setVisibility(View.VISIBLE);
									contentView.setVisibility(View.VISIBLE);
									framein.setVisibility(View.VISIBLE);
									inLL.setBackgroundResource(R.drawable.chat_content_in_selector);
									contentImgView.setVisibility(View.GONE);
									chatin_pic_img.setVisibility(View.GONE);
									chatin_picorvid_ll
											.setVisibility(View.GONE);
									storyLayout.setVisibility(View.GONE);
									chatin_voi_ll.setVisibility(View.GONE);
									contentView.setEmojiText(item.content,
											item.imgtype, true);
								} else if ("2".equals(item.imgtype)) {
									inLL.setVisibility(View.GONE);
									chatin_picorvid_ll
											.setVisibility(View.VISIBLE);
									chatin_pic_img.setVisibility(View.VISIBLE);
									chatin_video_frame.setVisibility(View.GONE);
									chatin_vidplay_frame.setVisibility(View.GONE);
									storyLayout.setVisibility(View.GONE);
									chatin_voi_ll.setVisibility(View.GONE);

									if (!TextUtils.isEmpty(item.picurl)) {
										Picasso.with(ChatAct.this)
												.load(item.picurl)
												.placeholder(
														R.drawable.default_error)
												.resize(imageSize, imageSize)
												.centerCrop()
												.into(chatin_pic_img);
									}
								} else if ("3".equals(item.imgtype)) {
									inLL.setVisibility(View.GONE);
									chatin_picorvid_ll
											.setVisibility(View.VISIBLE);
									chatin_pic_img.setVisibility(View.GONE);
									chatin_video_frame
											.setVisibility(View.VISIBLE);
									chatin_vidplay_frame.setVisibility(View.GONE);
									storyLayout.setVisibility(View.GONE);
									chatin_voi_ll.setVisibility(View.GONE);

									if (chatin_vidplay_frame.getVisibility() == View.VISIBLE) {
										chatin_video_frame
												.setVisibility(View.GONE);
									} else {
										chatin_video_frame
												.setVisibility(View.VISIBLE);
									}
									if (!TextUtils.isEmpty(item.videopic)) {
										Picasso.with(ChatAct.this)
												.load(item.videopic)
												.placeholder(
														R.drawable.default_error)
												.resize(imageSize, imageSize)
												.centerCrop()
												.into(chatin_vid_img);
									}
								} else if ("4".equals(item.imgtype)) {
									inLL.setVisibility(View.GONE);
									chatin_picorvid_ll
											.setVisibility(View.GONE);
									chatin_pic_img.setVisibility(View.GONE);
									chatin_video_frame.setVisibility(View.GONE);
									chatin_vidplay_frame.setVisibility(View.GONE);

									storyLayout.setVisibility(View.VISIBLE);
									chatin_voi_ll.setVisibility(View.VISIBLE);
									chatin_tv_voitime.setText(String.format(
											getString(R.string.voitime),
											item.amrtime));
									// On a 1080 px screen, minWidth is 162 and maxWidth 864, so an
									// amrtime of 10 gives 162 + 8.64 * 10 = 248 px. amrtime must
									// parse as an integer.
									ViewGroup.LayoutParams params = chatin_voi_ll
											.getLayoutParams();
									params.width = (int) (minWidth + (maxWidth / 100f)
											* (Integer.valueOf(item.amrtime)));
									params.height = 100;
								}
							}
						}
					} else {
						box.setVisibility(View.GONE);
						lockView.setVisibility(View.GONE);
						if (item.imgtype.equals("0")) {
							inLL.setVisibility(View.VISIBLE);
							framein.setVisibility(View.VISIBLE);
							contentView.setVisibility(View.VISIBLE);
							contentImgView.setVisibility(View.GONE);
							inLL.setBackgroundResource(R.drawable.chat_content_in_selector);
							chatin_pic_img.setVisibility(View.GONE);
							chatin_picorvid_ll.setVisibility(View.GONE);
							storyLayout.setVisibility(View.GONE);
							chatin_voi_ll.setVisibility(View.GONE);
							contentView.setEmojiText(item.content,
									item.imgtype, true);
						} else if ("2".equals(item.imgtype)) {
							inLL.setVisibility(View.GONE);
							chatin_picorvid_ll.setVisibility(View.VISIBLE);
							chatin_pic_img.setVisibility(View.VISIBLE);
							chatin_video_frame.setVisibility(View.GONE);
							chatin_vidplay_frame.setVisibility(View.GONE);
							storyLayout.setVisibility(View.GONE);
							chatin_voi_ll.setVisibility(View.GONE);
							if (!TextUtils.isEmpty(item.picurl)) {
								Picasso.with(ChatAct.this)
										.load(item.picurl)
										.placeholder(R.drawable.default_error)
										.resize(imageSize, imageSize)
										.centerCrop().into(chatin_pic_img);
							}
						} else if ("3".equals(item.imgtype)) {
							inLL.setVisibility(View.GONE);
							chatin_picorvid_ll.setVisibility(View.VISIBLE);
							chatin_pic_img.setVisibility(View.GONE);
							chatin_video_frame.setVisibility(View.VISIBLE);
							chatin_vidplay_frame.setVisibility(View.GONE);
							storyLayout.setVisibility(View.GONE);
							chatin_voi_ll.setVisibility(View.GONE);

							if (chatin_vidplay_frame.getVisibility() == View.VISIBLE) {
								chatin_video_frame.setVisibility(View.GONE);
							} else {
								chatin_video_frame.setVisibility(View.VISIBLE);
							}
							if (!TextUtils.isEmpty(item.videopic)) {
								Picasso.with(ChatAct.this)
										.load(item.videopic)
										.placeholder(R.drawable.default_error)
										.resize(imageSize, imageSize)
										.centerCrop().into(chatin_vid_img);
							}
						} else if ("4".equals(item.imgtype)) {
							inLL.setVisibility(View.GONE);
							chatin_picorvid_ll.setVisibility(View.GONE);
							chatin_pic_img.setVisibility(View.GONE);
							chatin_video_frame.setVisibility(View.GONE);
							chatin_vidplay_frame.setVisibility(View.GONE);

							storyLayout.setVisibility(View.VISIBLE);
							chatin_voi_ll.setVisibility(View.VISIBLE);

							chatin_tv_voitime.setText(String.format(
									getString(R.string.voitime), item.amrtime));
							ViewGroup.LayoutParams params = chatin_voi_ll
									.getLayoutParams();
							params.width = (int) (minWidth + (maxWidth / 100f)
									* (Integer.valueOf(item.amrtime)));
							params.height = 100;
						}
					}
				} else {
					box.setVisibility(View.GONE);
					lockView.setVisibility(View.GONE);
					if (item.imgtype.equals("0")) {
						inLL.setVisibility(View.VISIBLE);
						contentView.setVisibility(View.VISIBLE);
						framein.setVisibility(View.VISIBLE);
						contentImgView.setVisibility(View.GONE);
						inLL.setBackgroundResource(R.drawable.chat_content_in_selector);
						chatin_pic_img.setVisibility(View.GONE);
						chatin_picorvid_ll.setVisibility(View.GONE);
						storyLayout.setVisibility(View.GONE);
						chatin_voi_ll.setVisibility(View.GONE);
						contentView
								.setEmojiText(item.content, item.imgtype, true);
					} else if ("2".equals(item.imgtype)) {
						inLL.setVisibility(View.GONE);
						chatin_picorvid_ll.setVisibility(View.VISIBLE);
						chatin_pic_img.setVisibility(View.VISIBLE);
						chatin_video_frame.setVisibility(View.GONE);
						chatin_vidplay_frame.setVisibility(View.GONE);
						storyLayout.setVisibility(View.GONE);
						chatin_voi_ll.setVisibility(View.GONE);
						if (!TextUtils.isEmpty(item.picurl)) {
							Picasso.with(ChatAct.this)
									.load(item.picurl)
									.placeholder(R.drawable.default_error)
									.resize(imageSize, imageSize).centerCrop()
									.into(chatin_pic_img);
						}
					} else if ("3".equals(item.imgtype)) {
						inLL.setVisibility(View.GONE);
						chatin_picorvid_ll.setVisibility(View.VISIBLE);
						chatin_pic_img.setVisibility(View.GONE);
						chatin_video_frame.setVisibility(View.VISIBLE);
						chatin_vidplay_frame.setVisibility(View.GONE);

						storyLayout.setVisibility(View.GONE);
						chatin_voi_ll.setVisibility(View.GONE);

						if (chatin_vidplay_frame.getVisibility() == View.VISIBLE) {
							chatin_video_frame.setVisibility(View.GONE);
						} else {
							chatin_video_frame.setVisibility(View.VISIBLE);
						}
						if (!TextUtils.isEmpty(item.videopic)) {
							Picasso.with(ChatAct.this)
									.load(item.videopic)
									.placeholder(R.drawable.default_error)
									.resize(imageSize, imageSize).centerCrop()
									.into(chatin_vid_img);
						}
					} else if ("4".equals(item.imgtype)) {
						inLL.setVisibility(View.GONE);
						chatin_picorvid_ll.setVisibility(View.GONE);
						chatin_pic_img.setVisibility(View.GONE);
						chatin_video_frame.setVisibility(View.GONE);
						chatin_vidplay_frame.setVisibility(View.GONE);

						storyLayout.setVisibility(View.VISIBLE);
						chatin_voi_ll.setVisibility(View.VISIBLE);

						chatin_tv_voitime.setText(String.format(
								getString(R.string.voitime), item.amrtime));
						ViewGroup.LayoutParams params = chatin_voi_ll.getLayoutParams();
						params.width = (int) (minWidth + (maxWidth / 100f)
								* (Integer.valueOf(item.amrtime)));
						params.height = 100;
					}
				}

				// The tags carry the msgId that onMsgClick and onMsgLongClick use to look the mail
				// up again.
				inLL.setTag(item.msgid);
				chatin_voi_ll.setTag(item.msgid);
				chatin_picorvid_ll.setTag(item.msgid);

				inLL.setOnClickListener(contentClick);
				chatin_picorvid_ll.setOnClickListener(contentClick);
				chatin_voi_ll.setOnClickListener(contentClick);

				inLL.setOnLongClickListener(contentLongClick);
				chatin_voi_ll.setOnLongClickListener(contentLongClick);
				chatin_picorvid_ll.setOnLongClickListener(contentLongClick);
			} else {
				// Outgoing rows use the same imgtype branches, then a status label chosen by lock
				// state and sending state.
				LinearLayout contentView = (LinearLayout) convertView.findViewById(R.id.chatout_ll_content);

				ImageView myAvatar = (ImageView) convertView.findViewById(R.id.chatout_iv_avatar);

				MyTextViewEx textView = (MyTextViewEx) convertView
						.findViewById(R.id.chatout_tv_msg);
				TextView timeView = (TextView) convertView
						.findViewById(R.id.chatout_tv_time);

				MyTextViewEx contentImgView = (MyTextViewEx) convertView
						.findViewById(R.id.chatout_tv_img);
				LinearLayout chatout_voi_ll = (LinearLayout) convertView
						.findViewById(R.id.chatout_voi_ll);
				LinearLayout chatout_voi_content_ll = (LinearLayout) convertView
						.findViewById(R.id.voi_content_ll);

				LinearLayout chatout_picorvid_ll = (LinearLayout) convertView
						.findViewById(R.id.chatout_picorvid_ll);

				LinearLayout chatout_picorvid_content_ll = (LinearLayout) convertView
						.findViewById(R.id.picorvid_content_ll);

				ImageView chatout_pic_img = (ImageView) convertView
						.findViewById(R.id.chat_pic_img);
				FrameLayout chatout_video_frame = (FrameLayout) convertView
						.findViewById(R.id.chatout_video_frame);
				ImageView chatout_vid_img = (ImageView) convertView
						.findViewById(R.id.chatout_vid_img);

				LinearLayout storyLayout = (LinearLayout) convertView
						.findViewById(R.id.chatout_voitime_layout);

				TextView chatout_tv_voitime = (TextView) convertView
						.findViewById(R.id.chatout_tv_voitime);
				TextView chatout_pic_time = (TextView) convertView
						.findViewById(R.id.chatout_pic_time);
				TextView chatout_voi_time = (TextView) convertView
						.findViewById(R.id.chatout_voi_time);

				// An outgoing row counts as locked when its stored lock is 1 and the user is not a
				// member.
				boolean isLock = (item.lock == 1) && !isVip;

				if ("0".equals(item.imgtype)) {
					contentView.setVisibility(View.VISIBLE);
					textView.setVisibility(View.VISIBLE);
					contentImgView.setVisibility(View.GONE);
					chatout_voi_ll.setVisibility(View.GONE);
					chatout_picorvid_ll.setVisibility(View.GONE);
					storyLayout.setVisibility(View.GONE);
					contentView.setBackgroundResource(R.drawable.chat_content_out_selector);
					textView.setEmojiText(item.content,
							item.imgtype, true);
				} else if ("2".equals(item.imgtype)) {
					contentView.setVisibility(View.GONE);
					chatout_voi_ll.setVisibility(View.GONE);
					chatout_picorvid_ll.setVisibility(View.VISIBLE);
					chatout_pic_img.setVisibility(View.VISIBLE);
					storyLayout.setVisibility(View.GONE);
					chatout_video_frame.setVisibility(View.GONE);

					// Outgoing media paths are local files, so Picasso loads them as File;
					// incoming rows load URLs.
					if (!TextUtils.isEmpty(item.picurl)) {
						Picasso.with(ChatAct.this)
								.load(new File(item.picurl))
								.placeholder(R.drawable.default_error)
								.resize(imageSize, imageSize).centerCrop()
								.into(chatout_pic_img);
					}
				} else if ("3".equals(item.imgtype)) {
					chatout_picorvid_ll.setVisibility(View.VISIBLE);
					chatout_picorvid_content_ll.setVisibility(View.VISIBLE);
					chatout_video_frame.setVisibility(View.VISIBLE);
					chatout_pic_time.setVisibility(View.VISIBLE);

					contentView.setVisibility(View.GONE);
					chatout_voi_ll.setVisibility(View.GONE);
					chatout_pic_img.setVisibility(View.GONE);
					storyLayout.setVisibility(View.GONE);

					if (!TextUtils.isEmpty(item.videopic)) {
						Picasso.with(ChatAct.this)
								.load(new File(item.videopic))
								.placeholder(R.drawable.default_error)
								.resize(imageSize, imageSize).centerCrop()
								.into(chatout_vid_img);
					}
				} else if ("4".equals(item.imgtype)) {
					contentView.setVisibility(View.GONE);
					chatout_voi_ll.setVisibility(View.VISIBLE);
					chatout_picorvid_ll.setVisibility(View.GONE);
					chatout_video_frame.setVisibility(View.GONE);
					storyLayout.setVisibility(View.VISIBLE);

					chatout_tv_voitime.setText(String.format(
							getString(R.string.voitime), item.amrtime));
					ViewGroup.LayoutParams params = chatout_voi_content_ll
							.getLayoutParams();
					params.width = (int) (minWidth + (maxWidth / 100f)
							* (Integer.valueOf(item.amrtime)));
					params.height = 100;
				}

				Bitmap map = BitmapFactory.decodeResource(getResources(),
						AppConfig2.getInstance().getMyDefaultAvatar());

				if (myBmp == null) {
					myAvatar.setImageBitmap(BitmapUtil.toRoundCorner(map, 10));
				} else {
					myAvatar.setImageBitmap(BitmapUtil.toRoundCorner(myBmp, 10));
				}

				// The quota or contact-details text replaces the time label of the body type shown
				// (text, picture or video, voice), mostly in red at size 16. Text rows holding
				// contact details also set sendToTip, so the next send is stored locked without a
				// request.
				if (isLock) {
					if (!isVip) {
						if (!isServiceAcc) {
							boolean isNumber = ContactFilter
									.containsContact(item.content);
							if (isNumber) {
								timeView.setText("私信中包含联系方式。非会员没有权限发送。请开通“私信包月”。");
								sendToTip = true;
							} else {
								if ("4".equals(item.imgtype)) {
									chatout_voi_time.setVisibility(View.VISIBLE);
									chatout_voi_time.setText("您当天的免费发信次数已用完。开通“私信包月”可以享受无限制的私信数量。");
									chatout_voi_time.setTextColor(Color.RED);
									chatout_voi_time.setTextSize(16);
								} else if ("2".equals(item.imgtype) || "3".equals(item.imgtype)) {
									chatout_pic_time.setVisibility(View.VISIBLE);
									chatout_pic_time.setText("您当天的免费发信次数已用完。开通“私信包月”可以享受无限制的私信数量。");
									chatout_pic_time.setTextColor(Color.RED);
									chatout_pic_time.setTextSize(16);
								} else {
									timeView.setText("您当天的免费发信次数已用完。开通“私信包月”可以享受无限制的私信数量。");
									timeView.setTextColor(Color.RED);
									timeView.setTextSize(16);
								}
							}
						} else {
							if ("4".equals(item.imgtype)) {
								chatout_voi_time.setVisibility(View.VISIBLE);
								chatout_voi_time.setText("您当天的免费发信次数已用完。开通“私信包月”可以享受无限制的私信数量。");
								chatout_voi_time.setTextColor(Color.RED);
								chatout_voi_time.setTextSize(16);
							} else if ("2".equals(item.imgtype) || "3".equals(item.imgtype)) {
								chatout_pic_time.setVisibility(View.VISIBLE);
								chatout_pic_time.setText("您当天的免费发信次数已用完。开通“私信包月”可以享受无限制的私信数量。");
								chatout_pic_time.setTextColor(Color.RED);
								chatout_pic_time.setTextSize(16);
							} else {
								timeView.setText("您当天的免费发信次数已用完。开通“私信包月”可以享受无限制的私信数量。");
							}
						}
					} else {
						if ("4".equals(item.imgtype)) {
							chatout_voi_time.setVisibility(View.VISIBLE);
							chatout_voi_time.setText("您当天的免费发信次数已用完。开通“私信包月”可以享受无限制的私信数量。");
							chatout_voi_time.setTextColor(Color.RED);
							chatout_voi_time.setTextSize(16);
						} else if ("2".equals(item.imgtype) || "3".equals(item.imgtype)) {
							chatout_pic_time.setVisibility(View.VISIBLE);
							chatout_pic_time.setText("您当天的免费发信次数已用完。开通“私信包月”可以享受无限制的私信数量。");
							chatout_pic_time.setTextColor(Color.RED);
							chatout_pic_time.setTextSize(16);
						} else {
							timeView.setText("您当天的免费发信次数已用完。开通“私信包月”可以享受无限制的私信数量。");
							timeView.setTextColor(Color.RED);
							timeView.setTextSize(16);
						}
					}

					// Also marks the shared contactItem as locked.
					contactItem.lock = 1;
				} else {
					// Rows with msgSendingType 1 are settled: media rows hide their time labels,
					// and text rows show the time without seconds. Other values, such as the 2 set
					// by addLocalText and addLocalMsg, show a sending label, or the failure text
					// when sendFailed is set.
					if (item.msgSendingType == 1) {

						if ("2".equals(item.imgtype) || "3".equals(item.imgtype)
								|| "4".equals(item.imgtype)) {
							timeView.setVisibility(View.GONE);
							chatout_pic_time.setVisibility(View.GONE);
							chatout_voi_time.setVisibility(View.GONE);
						} else {
							timeView.setVisibility(View.VISIBLE);
							timeView.setText(item.date.substring(0,
									item.date.lastIndexOf(":")));
						}
					} else {
						if (!sendFailed) {
							if ("4".equals(item.imgtype)) {
								timeView.setVisibility(View.GONE);
								chatout_pic_time.setVisibility(View.GONE);
								chatout_voi_time.setVisibility(View.VISIBLE);
								chatout_voi_time.setText("发送中......");
							} else if ("2".equals(item.imgtype)
									|| "3".equals(item.imgtype)) {
								timeView.setVisibility(View.GONE);
								chatout_pic_time.setVisibility(View.VISIBLE);
								chatout_voi_time.setVisibility(View.GONE);
								chatout_pic_time.setText("发送中......");
							} else {
								timeView.setVisibility(View.VISIBLE);
								chatout_pic_time.setVisibility(View.GONE);
								chatout_voi_time.setVisibility(View.GONE);
								timeView.setText("发送中......");
							}
						} else {
							timeView.setText("发送失败！");
							timeView.setTextColor(Color.RED);
						}
					}
				}

				contentView.setTag(item.msgid);
				chatout_voi_content_ll.setTag(item.msgid);
				chatout_picorvid_content_ll.setTag(item.msgid);

				contentView.setOnClickListener(contentClick);
				chatout_voi_content_ll.setOnClickListener(contentClick);
				chatout_picorvid_content_ll.setOnClickListener(contentClick);

				contentView.setOnLongClickListener(contentLongClick);
				chatout_voi_content_ll.setOnLongClickListener(contentLongClick);
				chatout_picorvid_content_ll
						.setOnLongClickListener(contentLongClick);
			}
			return convertView;
		}

	}

	/**
	 * Passes the contact's summary to GiftShopAct; city is filled from province as well.
	 */
	private void openGiftShop() {
		Intent intent = new Intent(this, GiftShopAct.class);
		BriefInfo info = new BriefInfo();
		info.uid = contactItem.contactId;
		info.avatar = contactItem.avatar;
		info.nickname = contactItem.nickname;
		info.age = contactItem.age;
		info.height = contactItem.height;
		info.province = contactItem.province;
		info.city = contactItem.province;
		intent.putExtra("baseinfo", info);
		startActivity(intent);
	}

	/**
	 * Trims the input, ignores blank text and clears the box before deciding. When sendToTip is
	 * set, the text goes straight to a locked stored row with no request. Otherwise a pending row
	 * is appended, and the text goes to sendByChat for ordinary contacts or sendSpecial for
	 * service accounts.
	 */
	private void sendText() {
		final String originMsg = inputEdit.getText().toString().trim();
		if (TextUtils.isEmpty(originMsg)) {
			return;
		}

		final String a = originMsg;
		inputEdit.setText("");

		// Members always reset sendToTip. Non-members set it when the text contains contact
		// details and the contact is an ordinary one; otherwise it keeps its previous value.
		if (AppConfig.isVip()) {
			sendToTip = false;
		} else if (ContactFilter.containsContact(a) && !isServiceAcc) {
			sendToTip = true;
		}

		if (sendToTip) {
			// Posted, so showLockedView and saveMail run after the current click has finished.
			handler.post(new Runnable() {

				@Override
				public void run() {
					showLockedView();
					saveMail(a, null, 1, 0);
				}
			});
			return;
		}

		addLocalText(a);

		if (!isServiceAcc) {
			sendByChat(a);
		} else {
			sendSpecial(a);
		}
	}

	/**
	 * Cancels any earlier request first. Success stores the text unlocked; errors are ignored,
	 * which leaves the pending row as it was.
	 */
	private void sendSpecial(final String a) {
		if (specialSendTask != null) {
			specialSendTask.cancel();
		}

		specialSendTask = new MailSendRequest(this);
		specialSendTask.setContent(a);
		specialSendTask.setListener(new NetRequest.RequestListener() {

			@Override
			public void onError(NetRequest request) {
			}

			@Override
			public void onResponse(NetRequest request) {
				saveMail(a, null, 0, 0);
			}
		});
		specialSendTask.start();
	}

	/**
	 * Cancels any earlier request before sending. An error sets sendFailed on the main thread and
	 * redraws the list.
	 */
	private void sendByChat(final String a) {
		if (textSendTask != null) {
			textSendTask.cancel();
		}

		textSendTask = new HelloRequest(this);
		textSendTask.setParams(contactItem.contactId, a, 1);
		textSendTask.setListener(new NetRequest.RequestListener() {

			@Override
			public void onError(NetRequest request) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						sendFailed = true;
						if (chatAdapter != null) {
							chatAdapter.notifyDataSetChanged();
						}
					}
				});
			}

			@Override
			public void onResponse(NetRequest request) {
				// Code 201 stores the message as locked and hides the input bar. Code 202 marks
				// sendFailed without storing anything. Code 200 stores it unlocked. Other codes
				// leave the local row in its sending state. onError marks sendFailed.
				if (request.getResult().getCode() == 201) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							showLockedView();
							saveMail(a, null,
									1, 0);
							sendFailed = false;
						}
					});
					handler.sendEmptyMessage(MSG_TIP_OPEN_PRIVATE_SERVICE);
				} else if (request.getResult().getCode() == 202) {
					sendFailed = true;
					handler.sendEmptyMessage(MSG_TIP_OPEN_PRIVATE_SERVICE);
				} else if (request.getResult().getCode() == 200) {
					sendFailed = false;
					saveMail(a, null, 0, 0);
				}
			}
		});
		textSendTask.start();
	}

	/**
	 * Stores one outgoing row (sender 1, read 1) in MailDao. Types 51, 52 and 53 put content into
	 * picurl, videopic or amrurl and the second argument into videourl or amrtime; any other type
	 * stores content as text. Both text paths pass type 0.
	 */
	private void saveMail(String content, String videourl, int lock, int type) {
		// msgid is the current time in whole seconds, so two rows saved within the same second
		// share an id.
		int time = (int) (System.currentTimeMillis() / 1000);
		MailItem mailItem = new MailItem();
		mailItem.myid = AppConfig.myUid;
		mailItem.msgid = time;
		mailItem.contact = contactItem.contactId;
		mailItem.sender = 1;
		mailItem.type = type;
		mailItem.read = 1;
		mailItem.lock = lock;
		if (type == 51) {
			mailItem.picurl = content;
		} else if (type == 52) {
			mailItem.videopic = content;
			mailItem.videourl = videourl;
		} else if (type == 53) {
			mailItem.amrurl = content;
			mailItem.amrtime = videourl;
		} else {
			mailItem.content = content;
		}
		mailItem.date = DateUtil.nowString();
		mailItem.imgtype = imgType;
		ArrayList<MailItem> items = new ArrayList<MailItem>();
		items.add(mailItem);
		MailDao.insertMails(ChatAct.this, items);
	}

	/**
	 * Appends a pending text row (msgSendingType 2, lock 0, type 1) to the on-screen list only,
	 * without touching MailDao, then redraws. refreshChat later replaces the list with the stored
	 * rows.
	 */
	private void addLocalText(String content) {
		int time = (int) (System.currentTimeMillis() / 1000);
		MailItem mailItem = new MailItem();
		mailItem.myid = AppConfig.myUid;
		mailItem.msgid = time;
		mailItem.contact = contactItem.contactId;
		mailItem.sender = 1;
		mailItem.read = 1;
		mailItem.lock = 0;
		mailItem.type = 1;
		mailItem.content = content;
		mailItem.date = DateUtil.nowString();
		mailItem.imgtype = imgType;
		mailItem.msgSendingType = 2;

		if (mailItems == null) {
			mailItems = new ArrayList<MailItem>();
		}
		mailItems.add(mailItem);

		if (chatAdapter == null) {
			chatAdapter = new ChatAdapter();
			chatList.setAdapter(chatAdapter);
		} else {
			chatAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the same kind of pending row for media, with the same field mapping as saveMail.
	 * Unlike addLocalText it does not redraw, so callers notify the adapter themselves.
	 */
	private void addLocalMsg(String content, String videourl, int type) {
		int time = (int) (System.currentTimeMillis() / 1000);
		MailItem mailItem = new MailItem();
		mailItem.myid = AppConfig.myUid;
		mailItem.msgid = time;
		mailItem.contact = contactItem.contactId;
		mailItem.sender = 1;

		mailItem.type = type;
		mailItem.read = 1;
		mailItem.lock = 0;
		if (type == 51) {
			mailItem.picurl = content;
		} else if (type == 52) {
			mailItem.videopic = content;
			mailItem.videourl = videourl;
		} else if (type == 53) {
			mailItem.amrurl = content;
			mailItem.amrtime = videourl;
		} else {
			mailItem.content = content;
		}
		mailItem.date = DateUtil.nowString();
		mailItem.imgtype = imgType;
		mailItem.msgSendingType = 2;

		if (mailItems == null) {
			mailItems = new ArrayList<MailItem>();
		}
		mailItems.add(mailItem);
	}

	/**
	 * Replaces the whole input bar with the member button. refreshChat's input-bar branch undoes
	 * this whenever the reloaded list is not empty.
	 */
	private void showLockedView() {
		memberBtn.setVisibility(View.VISIBLE);
		inputEdit.setVisibility(View.GONE);
		sendBtn.setVisibility(View.GONE);
		expressionBtn.setVisibility(View.GONE);
		expressionContainer.setVisibility(View.GONE);
		menuLayout.setVisibility(View.GONE);
		moreBtn.setVisibility(View.GONE);
		recordBtn.setVisibility(View.GONE);
		voiceBtn.setVisibility(View.GONE);
		sendFrame.setVisibility(View.GONE);
	}

	/**
	 * Opens the contact's profile with messaging disabled. The contact's sex is taken as the
	 * opposite of AppConfig.sex.
	 */
	private void openOtherInfo() {
		if (contactItem == null || contactItem.contactId < 0) {
			return;
		}
		BriefInfo info = new BriefInfo();
		info.uid = contactItem.contactId;
		info.nickname = contactItem.nickname;
		info.age = contactItem.age;
		info.avatar = contactItem.avatar;
		info.province = contactItem.province;
		info.height = contactItem.height;
		info.sex = AppConfig.sex == 1 ? 0 : 1;
		info.vip = contactItem.vip;
		Intent intent = new Intent(this, OtherInfoAct.class);
		intent.putExtra("user_info", info);
		intent.putExtra("disable_msg", true);
		startActivity(intent);
	}

	/**
	 * Classifies text as "0" or "1" from its first bracketed token, pairing each 【 with the 】 of
	 * the same rank. If the first pair holds "tab · name" with a tab other than 默认, the result is
	 * "1". Examples: "hi【默认 · 笑】" gives "0", "【abc · x】" gives "1", and plain text gives "0".
	 */
	private String imgTypeOf(String content) {
		String type = "0";
		if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(content.trim())) {
			if (content.lastIndexOf("】") < content.lastIndexOf("【")) {
				content = content.substring(0, content.lastIndexOf("】")+1);
			}
			List<Integer> index1 = new ArrayList<Integer>();
			for (int i = 0; i < content.length(); i++) {
				String str = content.substring(i, i + 1);
				if (str.equals("【")) {
					index1.add(i);
				}
			}
			List<Integer> index2 = new ArrayList<Integer>();
			for (int i = 0; i < content.length(); i++) {
				String str = content.substring(i, i + 1);
				if (str.equals("】")) {
					index2.add(i);
				}
			}
			List<String> faceNames = new ArrayList<String>();
			for (int i = 0; i < index1.size(); i++) {
				if (i < index2.size()) {
					String faceName = content.substring(index1.get(i) + 1,
							index2.get(i));
					faceNames.add(faceName);
				}
			}

			if (faceNames.size() > 0) {
				String tabName = "默认";
				String faces = faceNames.get(0);
				if (faces.lastIndexOf(" · ") != -1) {
					tabName = faces.substring(0, faces.lastIndexOf(" · "));
					if (!tabName.equals("默认")) {
						type = "1";
					} else {
						type = "0";
					}
				} else {
					type = "0";
				}
			} else {
				if (index1.size() == index2.size()) {
					if (index1.size() == 1) {
						type = "1";
					} else {
						type = "0";
					}
				} else {
					type = "0";
				}
			}
		}
		return type;
	}

	/**
	 * Treats a root view more than 100 px taller than chatRoot as an open keyboard, and closes the
	 * emoji panel in that case. Otherwise it reopens the emoji panel when faceShowing is set, or
	 * the menu when voiceMode is set.
	 */
	@Override
	public void onGlobalLayout() {
		if ((chatRoot.getRootView().getHeight() - chatRoot.getHeight()) > 100 && faceShowing) {
			expressionContainer.setVisibility(View.GONE);
			menuLayout.setVisibility(View.GONE);
			menuContainer.setVisibility(View.GONE);
			faceShowing = false;
			voiceMode = false;
		} else {
			if (faceShowing) {
				expressionContainer.setVisibility(View.VISIBLE);
				menuLayout.setVisibility(View.VISIBLE);
				menuContainer.setVisibility(View.GONE);
				voiceMode = false;
			}
			if (voiceMode) {
				expressionContainer.setVisibility(View.GONE);
				menuLayout.setVisibility(View.GONE);
				menuContainer.setVisibility(View.VISIBLE);
				faceShowing = false;
			}
		}
	}

	/**
	 * Back first closes an open emoji panel, and leaves the screen only when no panel is open.
	 * Voice playback stops in both cases.
	 */
	@Override
	public void onBackPressed() {
		if (faceShowing) {
			expressionBtn.setImageResource(R.drawable.face_press);
			expressionContainer.setVisibility(View.GONE);
			menuLayout.setVisibility(View.GONE);
			menuContainer.setVisibility(View.GONE);
			faceShowing = false;
			voiceMode = false;
		} else {
			super.onBackPressed();
		}
		VoicePlayer.stop();
	}

	private float lastTouchX = 0;

	/**
	 * Every touch anywhere posts MSG_HIDE_DEL. Horizontal moves update scrollLeft and scrollRight
	 * for FacePageListener, and then the event is dispatched as usual.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		handler.sendEmptyMessage(MSG_HIDE_DEL);

		int action = event.getAction();
		float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			final float distance = Math.abs(x - lastTouchX);
			boolean right = x > lastTouchX ? true : false;
			// A move counts only beyond 6 px: going from x 100 to 110 sets scrollRight, while 100
			// to 95 leaves both flags unchanged. lastTouchX follows every move, so the threshold
			// applies to each move event separately.
			if (distance > 6 && right) {
				scrollRight = true;
				scrollLeft = false;
			} else if (distance > 6 && !right) {
				scrollRight = false;
				scrollLeft = true;
			}
			lastTouchX = x;
			break;
		}
		return super.dispatchTouchEvent(event);
	}

}

/*
 * Shows recommended profiles as a stack of swipeable cards. Three card layouts and three blurred
 * background images circulate through paired queues, and each card is bound to the next profile
 * polled from briefQueue. A drag past a quarter of the screen width, or a press on the like or
 * pass button, starts ImageMoveRunnable. It slides the front card off screen and then calls
 * onLikeOrDislike, which rebinds and requeues that card, or parks it when no profile is left.
 * Loads and follow calls report back as MessageHandler codes: 2513 starts a load, 2515 binds its
 * result, 2521 sends a follow, and 2528 or 2531 report a limit or a failure. Profile pages
 * continue from the last item's number and are refilled after a dismissal leaves fewer than ten
 * profiles queued.
 */
package cn.renrarel.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.wasabeef.glide.transformations.BlurTransformation;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.Net;
import cn.renrarel.R;
import cn.renrarel.db.FollowInfo;
import cn.renrarel.db.VisitorInfo;
import cn.renrarel.ds.BriefInfo;

import com.squareup.picasso.Picasso;

import d.BriefListRequest;
import d.FeedResponse;
import d.FollowRequest;
import d.NetRequest;
import d.NetRequest.RequestListener;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

import o.BitmapUtil;
import o.DateUtil;
import o.RegionUtil;

import p.Logger;

/**
 * handler, showToast, the dialog helpers, iconScale and textScale are inherited rather than
 * declared here. Clicks on the two buttons and the three cards all arrive in onClick below.
 */
public class RecommendAct extends BaseAct implements OnClickListener {

    /** Loads the newest recommended profiles. */
    private BriefListRequest briefListRequest;

    /**
     * Replaced on each like without cancelling the one before. Its listener captures the profile,
     * so each reply is matched to its profile by the closure, not by this field.
     */
    private FollowRequest followRequest;

    // view
    private LinearLayout firstItem, secondItem, thirdItem;
    /**
     * Backgrounds pair one-to-one with the cards. bgImageQueue is polled and offered in step with
     * itemQueue, so equal positions hold a card and its background.
     */
    private ImageView bgImage1, bgImage2, bgImage3;
    private FrameLayout photoFrameContainer, bgContainer;
    /**
     * Card width in pixels is the display width minus itemMarginRatio of it on each side. A
     * 1080-pixel display gives (int) 86.4 = 86 per side and 1080 - 172 = 908. Head images are this
     * minus 81 (36 + 45), 827 in that example.
     */
    private int itemSize;
    /**
     * Raw display width and height in pixels, read in onCreate. The width scales the drag
     * thresholds; the height is the right-hand limit a liked card must pass in ImageMoveRunnable.
     */
    private int screenWidth4, screenHeight3;
    /**
     * Counts dismissals since the last resume or the last avatar prompt. onLikeOrDislike prompts
     * when it equals randomThreshold, a value from 5 to 10 that is redrawn on each resume and
     * after each prompt.
     */
    private int swipeCount;
    private int randomThreshold;
    private MainAct mainAct;

    private View dialogView;
    private AlertDialog openDialog;
    private View avatarDialogView;
    private AlertDialog avatarDialog;

    /**
     * Uid the current cards were loaded for; onResume reloads from scratch when AppConfig.uid no
     * longer matches it.
     */
    private int cachedUid;
    /**
     * Non-null only while a slide-off is running, so startMoveAnimation ignores further like, pass
     * or swipe requests until ImageMoveRunnable finishes and clears it.
     */
    private ImageMoveRunnable moveRunnable;

    /**
     * Holds profiles fetched but not yet bound to a card, in reply order. requestBriefList fills
     * it; resetView, appendDataToView and onLikeOrDislike poll from it.
     */
    Queue<BriefInfo> briefQueue = new LinkedList<BriefInfo>();
    /**
     * Holds the cards currently attached to photoFrameContainer. Its head is the card the buttons,
     * the overlays and the slide act on.
     */
    Queue<LinearLayout> itemQueue = new LinkedList<LinearLayout>();
    Queue<ImageView> bgImageQueue = new LinkedList<ImageView>();
    /**
     * Cards and backgrounds detached from their containers because no profile was left for them.
     * They return when resetView or appendDataToView finds new profiles.
     */
    Queue<LinearLayout> waitingItemQueue = new LinkedList<LinearLayout>();
    Queue<ImageView> waitingBgQueue = new LinkedList<ImageView>();
    public int defaultSize = 64;
    /**
     * Fraction of the display width removed from each side of a card when computing itemSize.
     */
    private float itemMarginRatio = 0.08f;

    /**
     * 上次加载的最后一条编号
     */
    private int lastNo = -1;

    /**
     * Set each time the avatar prompt is built, one for each avatar shown in it.
     */
    ImageView avatarPic1 = null;
    ImageView avatarPic2 = null;
    ImageView avatarPic3 = null;

    /**
     * True from onCreate until the end of the first onResume, so the first avatar check waits 5
     * seconds and later ones 1 second.
     */
    private boolean firstResume = false;

    /**
     * Skips when the avatar prompt is already on screen, so repeated resumes cannot stack a second
     * copy.
     */
    private Runnable checkAvatarTask = new Runnable() {
        @Override
        public void run() {
            if (avatarDialog != null && avatarDialog.isShowing()) {
                return;
            }
            tryShowAvatarDialog();
        }
    };

    private MainAct.Refreshable mainListener = new MainAct.Refreshable() {
    };

    /**
     * Shown when a user who is not VIP level 2 hits the follow limit, either from the local count
     * in onLikeOrDislike or from a 201 reply handled as message 2528. Any copy already showing is
     * dismissed first, so only one exists at a time.
     */
    private void showLimitDialog() {
        if (openDialog != null && openDialog.isShowing()) {
            openDialog.dismiss();
        }
        openDialog = new android.app.AlertDialog.Builder(this).create();
        openDialog.show();
        openDialog.setCancelable(true);
        // The custom layout is set on the window after show(), once the dialog has built its own
        // content, so it replaces the default AlertDialog body instead of being overwritten by it.
        Window window = openDialog.getWindow();
        dialogView = View.inflate(this, R.layout.rcm_dialog, null);
        window.setContentView(dialogView);
        Button openBtn = (Button) dialogView.findViewById(R.id.limitdialog_open_btn);
        Button cancelBtn = (Button) dialogView.findViewById(R.id.limitdialog_cancel_btn);
        ImageView close = (ImageView) dialogView.findViewById(R.id.limitdialog_close_img);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openDialog.cancel();
            }
        });

        // Cancel closes the dialog and then opens FavorAct; only the close icon dismisses without
        // navigating anywhere.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog.cancel();
                startActivity(new Intent(RecommendAct.this, FavorAct.class));
            }
        });

        // Open closes the dialog and opens MemberServiceVIPAct.
        openBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                openDialog.dismiss();
                startActivity(new Intent(RecommendAct.this, MemberServiceVIPAct.class));

            }
        });
    }

    /*********************************************
     * START ANDROID LIFE CYCLE
     ********************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_rcm_view);
        applyStatusBarPadding();
        // init view
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // getWidth and getHeight give raw pixel sizes of the default display; the card size and
        // the drag thresholds are derived from them.
        screenWidth4 = (wm.getDefaultDisplay().getWidth());
        screenHeight3 = (wm.getDefaultDisplay().getHeight());
        itemSize = screenWidth4 - (int) (screenWidth4 * itemMarginRatio) * 2;

        Logger.debug("RecommendAct", "density = " + AppConfig2.getInstance().getScreenInfo().density);

        // Created before anything below posts to it, since the offline toast further down is
        // posted through it.
        handler = new MessageHandler();
        firstResume = true;
        // getParent() must be a MainAct or null. A null parent is allowed, because every later use
        // checks mainAct first.
        mainAct = (MainAct) getParent();

        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("缘分");
        title.setTextColor(getResources().getColor(R.color.white));
        title.setShadowLayer(0, 0, 0, R.color.white);

        photoFrameContainer = (FrameLayout) findViewById(R.id.rcm_fl_photoframe_container);
        bgContainer = (FrameLayout) findViewById(R.id.rcm_fl_bg_container);
        findViewById(R.id.rcm_act_love).setOnClickListener(this);
        findViewById(R.id.rcm_act_unlove).setOnClickListener(this);

        firstItem = (LinearLayout) findViewById(R.id.first_item);
        firstItem.setOnTouchListener(new SwipeTouchListener());
        firstItem.setOnClickListener(this);
        secondItem = (LinearLayout) findViewById(R.id.sec_item);
        secondItem.setOnTouchListener(new SwipeTouchListener());
        secondItem.setOnClickListener(this);
        thirdItem = (LinearLayout) findViewById(R.id.third_item);
        thirdItem.setOnTouchListener(new SwipeTouchListener());
        thirdItem.setOnClickListener(this);

        // Sets the initial stacking order. firstItem is the head, so it is the card acted on
        // first, and the backgrounds below are queued in the same order to pair with it.
        itemQueue.offer(firstItem);
        itemQueue.offer(secondItem);
        itemQueue.offer(thirdItem);

        bgImage1 = (ImageView) findViewById(R.id.glide_bg_img);
        bgImage2 = (ImageView) findViewById(R.id.glide_bg_img2);
        bgImage3 = (ImageView) findViewById(R.id.glide_bg_img3);

        bgImageQueue.offer(bgImage1);
        bgImageQueue.offer(bgImage2);
        bgImageQueue.offer(bgImage3);

        // Sizes are set before any profile is bound, so the head and overlay sizes used in
        // bindItem match the laid-out cards.
        layoutItems();
        cachedUid = AppConfig.uid;

        // Net.available, read right after Net.check, gates this warning and every like, pass and
        // swipe below.
        Net.check(this);

        if (!Net.available) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    showToast("网络不通。请检查手机是否联网。");
                }
            }, 500);
        }
        MainAct.addListener(mainListener);

        // 点击喜欢列表
        View fav = findViewById(R.id.tv_left);
        TextView favView = (TextView) fav;
        favView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(RecommendAct.this, FavorAct.class);
                startActivity(intent);
            }
        });
    }

    /**
     * On API 19 and above, the ll_bar spacer is shown and given the status bar's height; on lower
     * versions it is left as laid out.
     */
    private void applyStatusBarPadding() {
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout imageView = (LinearLayout) findViewById(R.id.ll_bar);
            imageView.setVisibility(View.VISIBLE);
            int statusBarHeight = getStatusBarHeight();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView
                    .getLayoutParams();
            layoutParams.height = statusBarHeight;
            imageView.setLayoutParams(layoutParams);
        }
    }

    // Reads the status bar height from the internal dimension resources
    private int getStatusBarHeight() {
        try {
            // Looks up status_bar_height through reflection on the internal R$dimen class. Any
            // failure is logged and the method returns 0, which gives the spacer zero height.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field value is a resource id, which getDimensionPixelSize turns into pixels.
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reloads from the start (flush 1) when nothing is queued, as on first start, or when the
     * logged-in uid changed since the last load. Otherwise the current cards are kept.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (briefQueue == null || briefQueue.size() == 0) {
            Message msg = handler.obtainMessage();
            msg.what = 2513;
            msg.arg1 = 1;
            msg.sendToTarget();
        } else if (cachedUid != AppConfig.uid) {
            cachedUid = AppConfig.uid;
            Message msg = handler.obtainMessage();
            msg.what = 2513;
            msg.arg1 = 1;
            msg.sendToTarget();
        }

        // Defers the avatar check: 5 seconds on the first resume, 1 second afterwards. Any pending
        // check is removed first, so only one is ever pending.
        if (firstResume) {
            handler.postDelayed(checkAvatarTask, 5000);
        } else {
            handler.removeCallbacks(checkAvatarTask);
            handler.postDelayed(checkAvatarTask, 1000L);
        }
        firstResume = false;

        // 设置随机数
        Random rand = new Random();
        // nextInt(6) yields 0 to 5, so the threshold is 5 to 10 dismissals; swipeCount restarts at
        // 0 on each resume.
        randomThreshold = 5 + rand.nextInt(6);
        swipeCount = 0;
        Logger.debug("-------------", "current  random " + randomThreshold);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        // Stops the pending avatar check so the prompt cannot appear while paused. Also clears the
        // tab 0 loading mark that requestBriefList may have set.
        super.onPause();
        handler.removeCallbacks(checkAvatarTask);
        if (mainAct != null) {
            mainAct.setTabLoading(0, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*********************************************
     * END ANDROID LIFE CYCLE
     *********************************************************/
    /*********************************************
     * START MESSAGE HANDLER
     ****************************************************/
    @SuppressLint("HandlerLeak")
    private class MessageHandler extends Handler {
        /**
         * Dispatches the codes sent by this activity. arg1 carries the flush flag for 2513 and
         * 2515; obj carries a nickname or a BriefInfo. 2514 and 2516 only show a failure toast,
         * and any code without a case is ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2514: {
                    showToast("获取最新缘分失败!");
                    break;
                }
                case 2516: {
                    showToast("获取更多缘分失败!");
                    break;
                }
                case 2513: {
                    requestBriefList(msg.arg1);
                    break;
                }
                case 2531: {
                    // obj is null when the message came from sendEmptyMessage, so the default name
                    // chosen by AppConfig.sex is used. The wording of the toast depends on
                    // Net.available when it is handled.
                    String nickname = (String) msg.obj;
                    if (TextUtils.isEmpty(nickname)) {
                        if (AppConfig.sex == 1) {
                            nickname = "女士";
                        } else {
                            nickname = "男士";
                        }
                    }
                    if (!Net.available) {
                        showToast("网络不通, 请检查手机是否联网。");
                    } else {
                        showToast(nickname + "加入喜欢列表失败");
                    }
                    break;
                }
                case 2515: {
                    if (briefQueue == null) {
                        return;
                    }
                    Logger.debug("RecommendAct", "flush = " + msg.arg1);
                    // arg1 0, a paged load, fills only parked cards and leaves the cards on screen
                    // untouched. Any other value, a fresh load, rebinds every card from the new
                    // queue.
                    if (msg.arg1 == 0) {
                        appendDataToView();
                    } else {
                        resetView();
                    }
                    break;
                }
                case 2521: {
                    Object obj = msg.obj;
                    if (obj != null) {
                        BriefInfo info = (BriefInfo) obj;
                        requestFollow(info);
                    }
                    break;
                }
                // Sent for a 201 follow reply. VIP level 2 users get a notice that then opens
                // FavorAct; everyone else gets the upgrade dialog.
                case 2528: {
                    if (AppConfig.vipLevel == 2) {
                        showCancelableDialog("提示", "已达到VIP喜欢300位最高上限，您可以取消部分喜欢对象。", "确定", new ConfirmCallback() {
                            @Override
                            public void onResult(boolean confirmed) {
                                startActivity(new Intent(RecommendAct.this, FavorAct.class));
                            }
                        });
                    } else {
                        showLimitDialog();
                    }

                    break;
                }
                default:
                    break;
            }
        }
    }

    /*********************************************
     * END MESSAGE HANDLER
     ******************************************************/
    /*********************************************
     * START PRIVATE METHODS
     *********************************************************/

    private void tryShowAvatarDialog() {
        // Users who have an avatar are never prompted. Otherwise, Math.random() below 0.42 gives
        // roughly a 42 percent chance per check, and the prompt still needs three cached avatars.
        Logger.debug("RecommendAct", "randomUpAvatar");
        if (AppConfig.hasAvatar()) {
            return;
        }
        double r = Math.random();
        if (r < 0.42) {
            showAvatarDialogIfReady();
        }
    }

    /**
     * Requires at least three items, because entries 0 to 2 are read unconditionally;
     * showAvatarDialogIfReady only calls it with exactly three.
     */
    private void showAvatarDialog(ArrayList<VisitorInfo.Item> items) {
        avatarDialogView = View.inflate(this, R.layout.upload_avatar_dialog, null);
        Bitmap avatarBitmap = null;
        Bitmap avatarBitmap2 = null;
        Bitmap avatarBitmap3 = null;

        AppConfig2 app = AppConfig2.getInstance();
        ImageView defaultImg = (ImageView) avatarDialogView.findViewById(R.id.updialog_default_avatar);
        avatarPic1 = (ImageView) avatarDialogView.findViewById(R.id.upavatar_other_ivpic1);
        avatarPic2 = (ImageView) avatarDialogView.findViewById(R.id.upavatar_other_ivpic2);
        avatarPic3 = (ImageView) avatarDialogView.findViewById(R.id.upavatar_other_ivpic3);
        TextView title = (TextView) avatarDialogView.findViewById(R.id.upload_avarae_dl_title);
        String strTitle = "他们喊您上传头像";
        if (AppConfig.sex == 1) {
            strTitle = "她们喊您上传头像";
        }
        title.setText(strTitle);

        avatarPic1.setImageResource(app.getOtherDefaultAvatar());
        avatarPic2.setImageResource(app.getOtherDefaultAvatar());
        avatarPic3.setImageResource(app.getOtherDefaultAvatar());

        // Each slot starts with the generic avatar. It is replaced by a rounded-corner bitmap only
        // when loadScaled returns one, so an empty avatar or a failed load leaves the default in
        // place.
        if (!TextUtils.isEmpty(items.get(0).avatar)) {
            avatarBitmap = BitmapUtil.loadScaled(items.get(0).avatar, iconScale, textScale);
        }
        avatarPic1.setScaleType(ScaleType.FIT_CENTER);
        if (avatarBitmap != null) {
            Bitmap roundedBitmap = BitmapUtil.toRoundCorner(avatarBitmap, 10);
            avatarPic1.setImageBitmap(roundedBitmap);
        }

        if (!TextUtils.isEmpty(items.get(1).avatar)) {
            avatarBitmap2 = BitmapUtil.loadScaled(items.get(1).avatar, iconScale, textScale);
        }
        avatarPic2.setScaleType(ScaleType.FIT_CENTER);
        if (avatarBitmap2 != null) {
            Bitmap roundedBitmap2 = BitmapUtil.toRoundCorner(avatarBitmap2, 10);
            avatarPic2.setImageBitmap(roundedBitmap2);
        }

        if (!TextUtils.isEmpty(items.get(2).avatar)) {
            avatarBitmap3 = BitmapUtil.loadScaled(items.get(2).avatar, iconScale, textScale);
        }
        avatarPic3.setScaleType(ScaleType.FIT_CENTER);
        if (avatarBitmap3 != null) {
            Bitmap roundedBitmap3 = BitmapUtil.toRoundCorner(avatarBitmap3, 10);
            avatarPic3.setImageBitmap(roundedBitmap3);
        }

        // 默认头像
        defaultImg.setImageResource(AppConfig2.getInstance().getDefaultAvatar());

        final Intent intent = new Intent(this, AvatarManagerAct.class);
        ContextThemeWrapper newContext = new ContextThemeWrapper(this, android.R.style.Theme_Light);
        AlertDialog.Builder builder = new AlertDialog.Builder(newContext);
        builder.setIcon(R.drawable.ic_avatar);
        // Closing stores the current time through setAvatarDialogTime; going to upload opens
        // AvatarManagerAct without storing it.
        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppConfig2.getInstance().setAvatarDialogTime(System.currentTimeMillis());
            }
        });
        builder.setNegativeButton("去上传", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(intent);
            }
        });
        avatarDialog = builder.create();

        defaultImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                avatarDialog.dismiss();
                startActivity(intent);
            }
        });

        avatarDialog.setView(avatarDialogView, 0, 0, 0, 0);
        // Not cancelable, so back or an outside tap cannot dismiss it; only the two buttons or the
        // default avatar image close it.
        avatarDialog.setCancelable(false);
        avatarDialog.show();

        // The three shown profiles are written as visitors for the current user, with the time set
        // when they were collected.
        VisitorInfo.appendVisitors(newContext, items);

    }

    /**
     * Copies briefQueue into a list so it can be indexed without polling anything off it. The
     * first three profiles whose avatar already has a local file are collected; with fewer than
     * three, nothing is shown.
     */
    private void showAvatarDialogIfReady() {
        Logger.debug("RecommendAct", "showUpAvatarDlgIfSatisfied");
        ArrayList<VisitorInfo.Item> haveAvatarList = new ArrayList<VisitorInfo.Item>(3);
        ArrayList<BriefInfo> queued = new ArrayList<BriefInfo>(briefQueue);
        int size = queued.size();
        for (int i = 0; i < size && haveAvatarList.size() < 3; i++) {
            BriefInfo userInfo = queued.get(i);
            String path = BitmapUtil.getLocalPath(userInfo.avatar);
            boolean valid = !TextUtils.isEmpty(path) && new File(path).exists();
            if (valid) {
                VisitorInfo.Item visitorInfo = new VisitorInfo.Item();
                visitorInfo.myId = AppConfig.uid;
                visitorInfo.visitorUid = userInfo.uid;
                visitorInfo.nickname = userInfo.nickname;
                visitorInfo.time = DateUtil.now();
                visitorInfo.avatar = userInfo.avatar;
                visitorInfo.vip = userInfo.vip;
                haveAvatarList.add(visitorInfo);
            }
        }
        if (haveAvatarList.size() >= 3) {
            showAvatarDialog(haveAvatarList);
        }
    }

    /**
     * Starts a load of 20 profiles. With flush 1 it sends -9999999 as lastNo, and on success it
     * clears the queue and resets all cards. With flush 0 it sends the stored lastNo and only
     * appends.
     */
    void requestBriefList(int flush) {
        // The tab 0 loading mark is shown only when nothing is queued, so refills while cards are
        // on screen show no loading state.
        if (briefQueue == null || briefQueue.size() <= 0) {
            if (this.mainAct != null) {
                this.mainAct.setTabLoading(0, true);
            }
        }
        // Any request still held is cancelled and replaced, so the field only ever refers to the
        // request started last.
        if (this.briefListRequest != null) {
            briefListRequest.cancel();
            this.briefListRequest = null;
        }
        briefListRequest = new BriefListRequest(this);
        briefListRequest.flush = flush;
        briefListRequest.pageSize = 20;
        if (flush == 1) {
            briefListRequest.lastNo = -9999999;
        } else {
            briefListRequest.lastNo = lastNo;
        }
        briefListRequest.setListener(new RequestListener() {
            @Override
            public void onFinished(NetRequest request) {
                if (RecommendAct.this.mainAct != null) {
                    RecommendAct.this.mainAct.setTabLoading(0, false);
                }
                FeedResponse response = (FeedResponse) request.getResponse();
                if (response.getCode() == 200) {
                    if (briefQueue != null) {
                        ArrayList<BriefInfo> infolist = response.getInfoList();
                        Logger.debug("RecommendAct", "infolist.size: " + infolist.size());
                        // lastNo advances only on a non-empty page, so after an empty reply the
                        // next paged load asks from the same point.
                        if (infolist.size() != 0) {
                            lastNo = infolist.get(infolist.size() - 1).no;
                        }
                        // flush is read from the field, which holds the request started last.
                        if (briefListRequest.flush == 1) {
                            briefQueue.clear();
                            briefQueue.addAll(infolist);
                        } else {
                            briefQueue.addAll(infolist);
                        }
                        // Posting 2515 with the same flush value makes the handler choose
                        // resetView or appendDataToView.
                        Message msg = handler.obtainMessage();
                        msg.what = 2515;
                        msg.arg1 = briefListRequest.flush;
                        msg.sendToTarget();
                    }
                } else {
                    // A non-200 code and onError both end as 2516, the failure toast for loading
                    // more, whatever the flush value was.
                    Logger.info("RecommendAct", "update my info [failed]");
                    handler.sendEmptyMessage(2516);
                }
            }

            @Override
            public void onError(NetRequest request) {
                if (RecommendAct.this.mainAct != null) {
                    RecommendAct.this.mainAct.setTabLoading(0, false);
                }
                Logger.info("RecommendAct", "update my info [failed]");
                handler.sendEmptyMessage(2516);
            }
        });
        Logger.info("RecommendAct", "doRequest ");
        briefListRequest.start();
    }

    /**
     * Both buttons need Net.available; offline, they only post a toast. Online, they show the
     * matching overlay on the head card and start the slide. The pressed button is disabled for
     * 500 ms, so repeated taps within that time are dropped.
     */
    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.rcm_act_love) {
            if (!Net.available) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showToast("网络不通, 请检查手机是否联网。");
                    }
                }, 0);
            } else {
                setLoveIconState(true);
                startMoveAnimation(true);
                view.setClickable(false);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        view.setClickable(true);
                    }
                }, 500);
            }
        } else if (view.getId() == R.id.rcm_act_unlove) {
            if (!Net.available) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showToast("网络不通, 请检查手机是否联网。");
                    }
                }, 0);
            } else {
                setLoveIconState(false);
                startMoveAnimation(false);
                view.setClickable(false);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        view.setClickable(true);
                    }
                }, 500);
            }
        }

        // A card opens OtherInfoAct with its bound profile; a card whose tag is still null does
        // nothing. A card tap reaches here only when SwipeTouchListener treats the touch as a tap.
        if (view.getId() == R.id.first_item || view.getId() == R.id.sec_item || view.getId() == R.id.third_item) {
            Object obj = view.getTag();
            if (obj != null) {
                BriefInfo userInfo = (BriefInfo) obj;
                Intent intent = new Intent(this, OtherInfoAct.class);
                intent.putExtra("user_info", userInfo);
                startActivity(intent);
            }
        }
    }

    /**
     * Affects only the head of itemQueue, the card startMoveAnimation will slide. One overlay is
     * made fully opaque and visible, and the other is hidden.
     */
    private void setLoveIconState(boolean loved) {
        LinearLayout item = itemQueue.peek();
        if (item == null) {
            return;
        }
        ImageView mItemLoveImg = (ImageView) item.findViewById(R.id.item_love_img);
        ImageView mItemUnloveImg = (ImageView) item.findViewById(R.id.item_unlove_img);
        mItemLoveImg.getBackground().setAlpha(loved ? 255 : 0);
        mItemUnloveImg.getBackground().setAlpha(loved ? 0 : 255);

        mItemLoveImg.setVisibility(loved ? View.VISIBLE : View.INVISIBLE);
        mItemUnloveImg.setVisibility(!loved ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Follows info.uid. A 200 reply saves the follow locally and posts 2527 with the nickname and
     * uid. A 201 reply posts 2528, the limit case. Any other code, or a network error, posts 2531.
     */
    private void requestFollow(final BriefInfo info) {
        followRequest = new FollowRequest(this);
        followRequest.setParams(info.uid, 1);
        followRequest.setListener(new RequestListener() {
            @Override
            public void onFinished(NetRequest request) {
                if (request.getResponse().getCode() == 200) {
                    Message msg = handler.obtainMessage();
                    msg.what = 2527;
                    msg.obj = info.nickname;
                    msg.arg1 = info.uid;
                    handler.sendMessage(msg);
                    saveFollow(info);
                } else if (request.getResponse().getCode() == 201) {
                    Message msg = handler.obtainMessage();
                    msg.what = 2528;
                    msg.obj = info.nickname;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(2531);
                }
            }

            @Override
            public void onError(NetRequest request) {
                handler.sendEmptyMessage(2531);
            }
        });
        followRequest.start();
    }

    /**
     * Copies the card's profile into a FollowInfo row owned by the current uid, stamped with the
     * current time; style is stored as extraData.
     */
    private void saveFollow(BriefInfo info) {
        FollowInfo.Item follow = new FollowInfo.Item();
        follow.myId = AppConfig.uid;
        follow.uid = info.uid;
        follow.nickname = info.nickname;
        follow.avatar = info.avatar;
        follow.sex = info.sex;
        follow.age = info.age;
        follow.height = info.height;
        follow.city = info.city;
        follow.extraData = info.style;
        follow.time = DateUtil.now();
        FollowInfo.addOrUpdateFollow(this, follow);
    }

    /**
     * 布局背景图片区域和头像
     */
    private void layoutItems() {
        // Same size bindItem uses for the head and the overlays: itemSize minus 36 and 45, which
        // is 827 for a 908-pixel card.
        int headSize = itemSize - 36 - 45;
        // Subtracted from the free height below on devices whose brand, manufacturer, display or
        // user string matches the tested values.
        int extraOffset = 0;
        //魅族适配
        if (Build.BRAND.equalsIgnoreCase("Meizu") || Build.DISPLAY.equalsIgnoreCase("Flyme") || Build.MANUFACTURER.equalsIgnoreCase("Meizu") || Build.USER.equalsIgnoreCase("flyme") || Build.DISPLAY.equalsIgnoreCase("Flyme")) {
            extraOffset = 100;
        }
        LinearLayout item;
        FrameLayout.LayoutParams layoutParams;
        ViewGroup.LayoutParams bgParams;
        ImageView head;

        AppConfig2.ScreenInfo info = AppConfig2.getInstance().getScreenInfo();
        int qSize = itemQueue.size();
        int photoWidth = 0;
        int photoHeight = 0;
        int detailLayoutHeight = 0;
        int _margin = 0;
        // Each card is polled and offered back, so after qSize turns itemQueue is in its original
        // order.
        for (int i = 0; i < qSize; i++) {
            item = itemQueue.poll();
            itemQueue.offer(item);

            head = (ImageView) item.findViewById(R.id.item_head_img);
            bgParams = head.getLayoutParams();
            bgParams.width = headSize;
            bgParams.height = headSize;
            head.setLayoutParams(bgParams);

            // Measured once, from the first card, and reused for the others.
            if (detailLayoutHeight <= 0) {
                detailLayoutHeight = DateUtil.measureHeight(item.findViewById(R.id.item_rl_detail));
            }

            if (photoHeight <= 0) {
                photoHeight = DateUtil.measureHeight(item);
            }

            if (photoWidth <= 0) {
                photoWidth = DateUtil.measureWidth(item);
            }

            int bottomButtonsHeight = DateUtil.measureHeight(findViewById(R.id.rcm_ll_choice));
            int navHeight = (int) (50 * info.density);
            int tabHeight = (int) (44 * info.density);
            int statusBarHeight = 0;
            // Read from the public android dimen resource, unlike getStatusBarHeight; it stays 0
            // when the resource is not found.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }

            if (_margin <= 0) {
                // Computed once: the display height minus the nav and tab bars, the buttons, the
                // detail block, the head, the status bar, extraOffset, 20 dp and 78 pixels, split
                // three ways.
                _margin = (info.height - navHeight - tabHeight - bottomButtonsHeight - detailLayoutHeight - headSize - statusBarHeight - extraOffset - (int) (20 * info.density) - 34 - 44) / 3;
                // Below 30 dp the margin shrinks further. With density 3 (30 dp = 90), a margin of
                // 60 doubles to 120, loses 90 and halves to 15. A margin of 40 doubles to only 80
                // and stays 40. Zero or negative becomes 0.
                if (_margin < (int) (30 * info.density)) {
                    int a = _margin * 2;
                    if (a >= (int) (30 * info.density)) {
                        a -= (int) (30 * info.density);
                        _margin = a / 2;
                    } else if (_margin <= 0) {
                        _margin = 0;
                    }
                }

            }

            // Every card gets the first card's measured width and the shared top margin.
            layoutParams = (FrameLayout.LayoutParams) item.getLayoutParams();
            layoutParams.width = photoWidth;
            layoutParams.topMargin = _margin;
            item.setLayoutParams(layoutParams);
        }

        // four_item gets the card's width, height and top margin, so it lines up exactly with the
        // cards.
        View bg = findViewById(R.id.four_item);
        layoutParams = (FrameLayout.LayoutParams) bg.getLayoutParams();
        layoutParams.width = photoWidth;
        layoutParams.height = photoHeight;
        layoutParams.topMargin = _margin;
        bg.setLayoutParams(layoutParams);

        // The buttons sit below the head and detail block, plus 40 dp, counted from the same top
        // margin.
        LinearLayout choiceLayout = (LinearLayout) findViewById(R.id.rcm_ll_choice);
        layoutParams = (FrameLayout.LayoutParams) choiceLayout.getLayoutParams();
        layoutParams.topMargin = headSize + detailLayoutHeight + _margin + (int) (40 * info.density);
        choiceLayout.setLayoutParams(layoutParams);

    }

    /**
     * Rebinds every card after a fresh load. With the queue empty it returns before touching
     * anything, which leaves the old cards on screen.
     */
    public synchronized void resetView() {
        Logger.debug("RecommendAct", "resetView");
        if (briefQueue == null || briefQueue.size() == 0) {
            return;
        }

        // Every parked item and parked background is returned to the rotation and its container
        // before rebinding.
        while (waitingItemQueue.size() != 0) {
            Logger.debug("RecommendAct", "mPhotoFrameViewWaitQuene size is not zero");
            LinearLayout waitingItem = waitingItemQueue.poll();
            itemQueue.offer(waitingItem);
            // Index 1 puts the card just above the container's first child and beneath the cards
            // already there, since a FrameLayout draws later children on top.
            photoFrameContainer.addView(waitingItem, 1);
        }

        while (waitingBgQueue.size() != 0) {
            Logger.debug("RecommendAct", "mPhotoFrameViewWaitQuene size is not zero");
            ImageView waitingBg = waitingBgQueue.poll();
            bgImageQueue.offer(waitingBg);
            bgContainer.addView(waitingBg, 1);
        }

        // size is taken once because the loop offers cards back into the same queue. With two
        // profiles and three cards, the first two are bound and the third is parked.
        int size = itemQueue.size();

        // Every card in the rotation is rebound in order from the front of briefQueue. Cards left
        // without a profile are parked until more arrive.
        for (int i = 0; i < size; i++) {
            LinearLayout item = itemQueue.poll();
            ImageView img = bgImageQueue.poll();
            BriefInfo info = briefQueue.poll();
            if (info == null) {
                photoFrameContainer.removeView(item);
                bgContainer.removeView(img);
                waitingItemQueue.offer(item);
                waitingBgQueue.offer(img);
                continue;
            }
            itemQueue.offer(item);
            bgImageQueue.offer(img);
            bindItem(info, item, img);
        }
    }

    /**
     * Fills parked cards after a paged load, stopping when either the parked cards or the profiles
     * run out. For example, three parked cards and one profile restore one card and leave two
     * parked. Cards still attached keep their bindings.
     */
    public synchronized void appendDataToView() {
        Logger.debug("RecommendAct", "moreDataForView");
        if (briefQueue == null || briefQueue.size() == 0) {
            return;
        }

        BriefInfo info;
        int size = waitingItemQueue.size();
        for (int i = 0; i < size && briefQueue.size() > 0; i++) {
            LinearLayout item = waitingItemQueue.poll();
            ImageView img = waitingBgQueue.poll();
            info = briefQueue.poll();
            itemQueue.offer(item);
            bgImageQueue.offer(img);
            // Index 1 places each restored card beneath those already shown, at the back of the
            // stack.
            photoFrameContainer.addView(item, 1);
            bgContainer.addView(img, 1);
            bindItem(info, item, img);
        }
    }

    /**
     * Slides the given card one step every 20 ms, where step n moves it 80 + 20n pixels (80, 100,
     * 120 and so on). A liked card moves right until its left edge reaches screenHeight3; a passed
     * card moves left until its right edge reaches 0. The run after that calls onLikeOrDislike and
     * clears moveRunnable. With a 1920-pixel height and a left edge of 86, the eleventh step
     * carries it to 2066 and the twelfth run finishes.
     */
    private class ImageMoveRunnable implements Runnable {
        private View item;
        private int count = 0;
        private boolean isLove;

        public ImageMoveRunnable(View item, boolean isLove) {
            this.item = item;
            this.isLove = isLove;
        }

        @Override
        public void run() {
            int itemLeft = item.getLeft();
            int itemRight = item.getRight();
            if (isLove && itemLeft < screenHeight3) {
                Logger.info("RecommendAct", "ImageViewMoveRunnable count = " + count + " isLove" + isLove + " left = " + itemLeft);
                item.layout(itemLeft + 80 + count * 20, item.getTop(), itemRight + 80 + count * 20, item.getBottom());
                handler.postDelayed(this, 20);
            } else if (!isLove && itemRight > 0) {
                Logger.info("RecommendAct", "ImageViewMoveRunnable count = " + count + " isLove" + isLove + " right = " + itemRight);
                item.layout(itemLeft - 80 - count * 20, item.getTop(), itemRight - 80 - count * 20, item.getBottom());
                handler.postDelayed(this, 20);
            } else if (itemLeft >= screenHeight3 || itemRight <= 0) {
                Logger.info("RecommendAct", "ImageViewMoveRunnable count = " + count + " isLove" + isLove + " left = " + itemLeft + " right = " + itemRight);
                handler.removeCallbacks(moveRunnable);
                onLikeOrDislike(isLove, item);
                moveRunnable = null;
            }
            count++;
        }

    }

    /**
     * Slides the head of itemQueue. postAtFrontOfQueue runs the first step ahead of other pending
     * handler messages, and a call while a slide is running does nothing.
     */
    public void startMoveAnimation(boolean isLove) {
        if (moveRunnable == null) {
            LinearLayout item = itemQueue.peek();
            if (item == null) {
                return;
            }

            moveRunnable = new ImageMoveRunnable(item, isLove);
            handler.postAtFrontOfQueue(moveRunnable);
        }
    }

    /**
     * Bind user info to item
     *
     * @param info
     * @param item
     * @param bg
     */
    private void bindItem(BriefInfo info, LinearLayout item, final ImageView bg) {
        // This BriefInfo tag is what onClick opens and what onLikeOrDislike sends to be followed.
        item.setTag(info);
        ImageView head = (ImageView) item.findViewById(R.id.item_head_img);
        ImageView mItemLoveImg = (ImageView) item.findViewById(R.id.item_love_img);
        ImageView mItemUnloveImg = (ImageView) item.findViewById(R.id.item_unlove_img);

        head.setTag((info.uid));
        // Loads the avatar thumbnail, resized and cropped to the head size set by layoutItems; the
        // overlays below get the same size.
        Picasso.with(this).load(BitmapUtil.thumbUrl(info.avatar, 5)).resize(itemSize - 36 - 45, itemSize - 36 - 45).centerCrop().into(head);

        FrameLayout.LayoutParams mLovLayoutParams = new FrameLayout.LayoutParams(itemSize - 36 - 45, itemSize - 36 - 45);
        mItemLoveImg.setLayoutParams(mLovLayoutParams);
        mItemUnloveImg.setLayoutParams(mLovLayoutParams);

        mItemLoveImg.setBackgroundResource(R.drawable.mask_like);
        mItemUnloveImg.setBackgroundResource(R.drawable.mask_pass);

        int radius = 20;
        // The background shows the full avatar URL through a Glide blur of radius 20.
        com.bumptech.glide.Glide.with(this).load(info.avatar).transform(new BlurTransformation(radius)).into(bg);

        bindItemText(info, item);
    }

    /**
     * An empty nickname is replaced in the BriefInfo object itself, so later uses of this profile,
     * such as the follow toast and saveFollow, also see the default. Age and height get units, the
     * region name comes from province and city, and the VIP mark shows only for vip 2.
     */
    private void bindItemText(BriefInfo info, LinearLayout item) {
        TextView name = (TextView) item.findViewById(R.id.item_tv_name);
        TextView age = (TextView) item.findViewById(R.id.item_tv_age);
        TextView height = (TextView) item.findViewById(R.id.item_tv_height);
        TextView city = (TextView) item.findViewById(R.id.item_tv_city);
        ImageView mItemImgVip = (ImageView) item.findViewById(R.id.item_img_vip);

        if (TextUtils.isEmpty(info.nickname)) {
            if (AppConfig.sex == 0) {
                info.nickname = "男士";
            } else {
                info.nickname = "女士";
            }
        }

        name.setText(info.nickname);
        age.setText(info.age + "岁");
        height.setText(info.height + "cm");
        city.setText(RegionUtil.getRegionName(this, info.province, info.city));
        mItemImgVip.setVisibility(info.vip == 2 ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * Runs once a card has slid off. It may first prompt for an avatar, then sends a follow for a
     * like. It then recycles the head card and background with the next profile, or parks them and
     * requests more.
     */
    public synchronized void onLikeOrDislike(boolean isLike, View item) {
        if (briefQueue == null) {
            return;
        }

        // The limit check uses the follow count stored locally for this uid.
        final int followCount = FollowInfo.getFollowCount(this, AppConfig.uid);
        swipeCount = swipeCount + 1;
        Logger.debug("-------------", "current  random " + randomThreshold);
        // Prompts only when neither an avatar URL nor a pending avatar URL is set and this
        // dismissal makes swipeCount equal randomThreshold. Both are then reset for a new round of
        // 5 to 10.
        if (TextUtils.isEmpty(AppConfig.avatarUrl) && TextUtils.isEmpty(AppConfig.pendingAvatarUrl) && randomThreshold == swipeCount) {
            showTwoButtonDialog("提示", "为了更公平您需要完成头像上传。", "取消", "确定", new ConfirmCallback() {
                @Override
                public void onResult(boolean confirmed) {
                    if (confirmed) {
                        startActivity(new Intent(RecommendAct.this, AvatarManagerAct.class));
                    }
                }
            });
            Random rand = new Random();
            randomThreshold = 5 + rand.nextInt(6);
            swipeCount = 0;
        }

        // Likes are capped locally at 300 for VIP level 2 and at 100 for everyone else. Under the
        // cap, 2521 is sent with the card's BriefInfo tag, which the handler turns into
        // requestFollow; passes only log an event.
        if (isLike) {
            Logger.logEvent(this, "user_like");
            if (AppConfig.vipLevel == 2) {
                if (followCount >= 300) {
                    showCancelableDialog("提示", "已达到VIP喜欢300位最高上限，您可以取消部分喜欢对象。", "确定", new ConfirmCallback() {
                        @Override
                        public void onResult(boolean confirmed) {
                            startActivity(new Intent(RecommendAct.this, FavorAct.class));
                        }
                    });
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = 2521;
                    msg.obj = item.getTag();
                    handler.sendMessage(msg);
                }
            } else {
                if (followCount >= 100) {
                    showLimitDialog();
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = 2521;
                    msg.obj = item.getTag();
                    handler.sendMessage(msg);
                }
            }
        } else {
            Logger.logEvent(this, "user_dislike");
        }

        // The background is polled before the card. Both are cleared to white with no image or
        // tag, so a stale avatar cannot show while the new ones load.
        ImageView img = bgImageQueue.poll();
        if (img == null) {
            return;
        }
        img.setBackgroundColor(Color.WHITE);
        img.setImageDrawable(null);
        img.setTag(null);

        LinearLayout ll = itemQueue.poll();
        if (ll == null) {
            return;
        }

        ImageView head = (ImageView) ll.findViewById(R.id.item_head_img);
        head.setBackgroundColor(Color.WHITE);
        head.setImageDrawable(null);
        head.setTag(null);

        ImageView mItemLoveImg = (ImageView) ll.findViewById(R.id.item_love_img);
        ImageView mItemUnloveImg = (ImageView) ll.findViewById(R.id.item_unlove_img);
        // Overlays are reset and hidden, so the recycled card starts with none visible.
        mItemLoveImg.getBackground().setAlpha(0);
        mItemUnloveImg.getBackground().setAlpha(255);

        mItemLoveImg.setVisibility(View.INVISIBLE);
        mItemUnloveImg.setVisibility(View.INVISIBLE);

        // Removing the pair and re-adding it at index 1 moves the card and background to the back
        // of their stacks, letting the next card come forward.
        photoFrameContainer.removeView(ll);
        bgContainer.removeView(img);

        // With no profile left, the pair is parked outside the containers and a paged load (flush
        // 0) is requested; appendDataToView puts them back when it arrives.
        BriefInfo info = briefQueue.poll();
        if (info == null) {
            waitingItemQueue.offer(ll);
            waitingBgQueue.offer(img);
            Message msg = handler.obtainMessage();
            msg.what = 2513;
            msg.arg1 = 0;
            msg.sendToTarget();
            return;
        }

        bindItem(info, ll, img);

        photoFrameContainer.addView(ll, 1);
        bgContainer.addView(img, 1);

        itemQueue.offer(ll);
        bgImageQueue.offer(img);

        // After a successful rebind, fewer than ten queued profiles triggers another paged load.
        // While the count stays below ten, each dismissal sends one, and requestBriefList cancels
        // the previous request.
        int size = briefQueue.size();
        if (size < 10) {
            Message msg = handler.obtainMessage();
            msg.what = 2513;
            msg.arg1 = 0;
            msg.sendToTarget();
        }
    }

    /**
     * One instance per card. Down records where the finger and the card started. Move drags the
     * card and fades in the overlay for the drag direction. Up treats the touch as a tap, slides
     * the card off, or snaps it back.
     */
    private final class SwipeTouchListener implements OnTouchListener {
        int downRawX, downRawY;
        int lastRawX, lastRawY;
        ImageView mItemLoveImg, mItemUnloveImg;
        int left = 0, right = 0, top = 0, bottom = 0;
        int move = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    Log.i("TAG", "ACTION_DOWN");

                    // Raw screen coordinates are used, so the card moving under the finger does
                    // not shift the reference point.
                    downRawX = (int) event.getRawX();
                    downRawY = (int) event.getRawY();
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();

                    // The card's starting bounds are kept so every snap-back can restore them
                    // exactly.
                    left = v.getLeft();
                    top = v.getTop();
                    right = v.getRight();
                    bottom = v.getBottom();

                    // Both overlays become visible at alpha 0, so the move step only has to change
                    // their alpha.
                    mItemLoveImg = (ImageView) v.findViewById(R.id.item_love_img);
                    mItemUnloveImg = (ImageView) v.findViewById(R.id.item_unlove_img);
                    mItemLoveImg.getBackground().setAlpha(0);
                    mItemUnloveImg.getBackground().setAlpha(0);

                    mItemLoveImg.setVisibility(View.VISIBLE);
                    mItemUnloveImg.setVisibility(View.VISIBLE);

                    move = 0;

                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    // The offset from the previous event moves the card step by step; deltaX from
                    // the down point decides which overlay shows and how strongly.
                    int offsetX = (int) event.getRawX() - lastRawX;
                    int offsety = (int) event.getRawY() - lastRawY;
                    float deltaX = (int) event.getRawX() - downRawX;
                    // largest drag distance seen since the finger went down
                    move = Math.max((int) Math.max(Math.abs(deltaX), Math.abs((int) event.getRawY() - downRawY)), move);

                    // The overlay reaches full alpha at a quarter of the display width. For 1080
                    // pixels the divisor is 270, so a 135-pixel drag gives 0.5 and alpha 127.
                    // Right drags tint the like overlay; left and zero drags tint the pass
                    // overlay.
                    float deltaRatio = Math.abs((deltaX) / (screenWidth4 / 2 / 2));

                    deltaRatio = deltaRatio >= 1 ? 1 : deltaRatio;

                    if (deltaX > 0) {
                        mItemLoveImg.getBackground().setAlpha((int) (deltaRatio * 255));
                        mItemUnloveImg.getBackground().setAlpha(0);

                    } else {
                        mItemLoveImg.getBackground().setAlpha(0);
                        mItemUnloveImg.getBackground().setAlpha((int) (deltaRatio * 255));
                    }

                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();

                    v.layout(v.getLeft() + offsetX, v.getTop() + offsety, v.getRight() + offsetX, v.getBottom() + offsety);
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    Log.i("TAG", "ACTION_MOVE");
                    int totalSliderX = (int) event.getRawX() - downRawX;
                    // The final horizontal offset and the largest drag must both stay under 15
                    // pixels to count as a tap. Returning false lets the view's own touch handling
                    // deliver the click.
                    if (Math.abs(totalSliderX) < 15 && Math.abs(move) < 15) {
                        // treated as a tap: let the click listener handle it
                        v.layout(left, top, right, bottom);
                        return false;
                    }
                    // A horizontal offset of a quarter of the width or more dismisses the card in
                    // its direction when online. Shorter drags, and any drag while offline, return
                    // the card to its recorded bounds.
                    if (Math.abs(totalSliderX) >= screenWidth4 / 4) {
                        if (!Net.available) {
                            v.layout(left, top, right, bottom);
                            showToast("网络不通, 请检查手机是否联网。");
                        } else {
                            startMoveAnimation(totalSliderX > 0);
                        }
                    } else {
                        v.layout(left, top, right, bottom);
                    }

                    // Overlays are hidden on every non-tap release, so a card slid off by a drag
                    // carries no overlay.
                    mItemLoveImg.getBackground().setAlpha(0);
                    mItemUnloveImg.getBackground().setAlpha(0);
                    mItemLoveImg.setVisibility(View.INVISIBLE);
                    mItemUnloveImg.setVisibility(View.INVISIBLE);
                    // Returning true consumes the release, so a drag never also counts as a click.
                    return true;
                }

                default:
                    break;
            }

            return false;
        }
    }
}

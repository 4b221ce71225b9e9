/*
 * Shows recommended users two to a row, with pull-to-refresh, load-more, and dialogs for
 * greetings, like limits and avatar upload. Network listeners pass results to MessageHandler as
 * numbered messages, and the handler shows toasts, swaps the adapter or opens dialogs. A greeting
 * goes from showSendMessageDialog to message 2535, then greetUser and sendGreetRequest, and on
 * success to a local MailDao record and message 105. feedItems holds every loaded row and
 * latestItems only the newest page, while pageCursor carries the last user number into the next
 * load-more. onResume schedules randomAvatarTask, which may open the avatar-upload dialog with
 * three users taken from the loaded feed.
 */
package cn.renrarel.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.AppSettings;
import cn.renrarel.Net;
import cn.renrarel.R;
import cn.renrarel.db.MailDao;
import cn.renrarel.db.PromoDao;
import cn.renrarel.db.VisitorInfo;
import cn.renrarel.ds.BriefInfo;
import cn.renrarel.ds.FeedRow;
import cn.renrarel.ds.MailItem;
import cn.renrarel.ui.pulltorefresh.relianptr.PullToRefreshBase;
import cn.renrarel.ui.pulltorefresh.relianptr.PullToRefreshListView;

import com.squareup.picasso.Picasso;

import d.BriefListRequest;
import d.FeedResponse;
import d.HelloRequest;
import d.NetRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import p.Logger;
import transform.RoundedCornersTransform;
import util.BitmapUtil;
import util.DateUtil;

/**
 * Registers itself with pullListView for both pull-to-refresh callback interfaces; its a() method
 * restarts the feed and its c() method loads the next page.
 */
public class Recommend2Act extends BaseAct implements View.OnClickListener, PullToRefreshBase.a_2,
        PullToRefreshBase.b_2 {
    private ListView listView;
    private PullToRefreshListView pullListView;
    private View emptyView;
    private int myUid;
    private BriefListRequest feedRequest;
    private FeedAdapter feedAdapter;
    /**
     * Scratch lists rebuilt on each buildRows call: vipList caps how many users in one page keep
     * vip 2, and sortedList holds the page in source order.
     */
    private ArrayList<BriefInfo> vipList = new ArrayList<>();
    private ArrayList<BriefInfo> sortedList = new ArrayList<>();
    /**
     * All rows shown so far. A refresh replaces it and a load-more appends to it, and its row
     * sizes give the absolute start position of the next page.
     */
    private ArrayList<FeedRow> feedItems = new ArrayList<FeedRow>();
    /**
     * Rows of the most recent page only; after a load-more, message 2533 hands just these to the
     * adapter.
     */
    private ArrayList<FeedRow> latestItems = new ArrayList<FeedRow>();
    private boolean loadEnabled = true;
    public int defaultAvatarSize = 64;
    private int screenWidth3;
    private int screenHeight2;
    /**
     * Screen width less a margin of itemMarginRatio on each side, computed once in onCreate.
     */
    private int itemWidth;
    private float itemMarginRatio = 0.08F;
    private HelloRequest inviteRequest;
    private String greetTarget;

    private MainAct mainAct;

    private AlertDialog limitDialog;
    private View limitDialogView;

    /**
     * Counts copied from the last promo entry of type "2" each time showLimitDialog runs.
     */
    private int limitCount;
    private int limitGoodsCount;

    //上传头像
    private AlertDialog avatarDialog;
    private View avatarDialogView;

    /**
     * Number of the last user in the latest non-empty page, sent as lastNo on load-more; it is -1
     * until a page arrives.
     */
    private int pageCursor = -1;
    ImageView avatarView1 = null;
    ImageView avatarView2 = null;
    ImageView avatarView3 = null;

    /**
     * True only from onCreate to the end of the first onResume, so the first avatar prompt waits
     * 1500 ms instead of 1000.
     */
    private boolean firstResume = false;

    /**
     * Created in onCreate, so its messages run on the main thread; request listeners use it to get
     * UI work there, and each case reads arg1, arg2 and obj as its sender packed them.
     */
    @SuppressLint("HandlerLeak")
    private class MessageHandler extends Handler {
        // 此处可以更新UI
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 105: { // 打招呼成功
                    int uid = msg.arg2;
                    // With no stored name the toast names the other user by the title matching
                    // AppConfig.sex: 1 gives 女士, any other value 男士.
                    if (TextUtils.isEmpty(greetTarget)) {
                        greetTarget = AppConfig.sex == 1 ? "女士" : "男士";
                    }
                    String msg4 = "和" + greetTarget + "打了个招呼,请耐心等待回复!";
                    showToast(msg4);
                    // Rows are found by a tag equal to the boxed uid; when no view in the list
                    // carries that tag the result is null and only the toast appears.
                    ViewGroup group = (ViewGroup) listView.findViewWithTag(uid);
                    if (group != null) {
                        ImageView hello = (ImageView) (group.findViewById(R.id.grid_item_hello));
                        hello.setImageResource(R.drawable.hello_no_vip_pressed);
                    }
                }
                break;
                case 2516: // 获取列表失败
                    showToast("获取更多缘分失败!");
                    break;
                case 2561: { // 打招呼成功提示
                    // In this case the uid arrives boxed in obj rather than in arg2, so the cast
                    // fails if obj is not an Integer.
                    int uid = (Integer) msg.obj;
                    String pronoun;
                    if (AppConfig.sex == 1) {
                        pronoun = "她";
                    } else {
                        pronoun = "他";
                    }
                    String text = "打招呼成功，等" + pronoun + "回复就能和" + pronoun
                            + "发私信了，建议您随便逛逛，等" + pronoun + "回信。";
                    showToast(text);
                    ViewGroup group = (ViewGroup) listView.findViewWithTag(uid);
                    if (group != null) {
                        ImageView notice = (ImageView) (group.findViewById(R.id.grid_item_notic));
                        notice.setBackgroundResource(R.drawable.hello_no_vip_pressed);
                    }
                }
                break;
                case 2513: // 加载列表，arg1 为 1 表示刷新
                    loadFeed(msg.arg1);
                    break;
                case 2514:
                    // Refresh failed, posted by loadFeed when flush is 1. With nothing loaded the
                    // empty view is shown; otherwise the rows already loaded stay and a toast
                    // explains.
                    if (listView != null) {
                        pullListView.e();
                    }
                    if (feedItems == null || feedItems.size() == 0) {
                        pullListView.a(emptyView);
                        break;
                    }
                    pullListView.b(emptyView);
                    showToast("获取最新缘分失败!");
                    break;
                case 2532: { // 刷新成功
                    // Refresh succeeded: a fresh adapter gets the whole feedItems list and is
                    // attached to the list, since resetAdapter detached the old one.
                    if (feedItems == null) {
                        pullListView.a(emptyView);
                        break;
                    }
                    pullListView.b(emptyView);
                    resetAdapter();
                    if (feedAdapter != null) {
                        feedAdapter.setRows(feedItems, false);
                    }
                    if (listView != null) {
                        listView.setAdapter(feedAdapter);
                        pullListView.e();
                    }
                }
                break;
                case 2533: { // 加载更多成功
                    // Load-more succeeded. Only latestItems, the new page, go to the adapter with
                    // the flag true, followed by notifyDataSetChanged, while a refresh passes the
                    // full list with false.
                    if (pullListView != null) {
                        pullListView.c(true);
                    }
                    if (feedItems == null) {
                        break;
                    }
                    if (listView != null) {
                        feedAdapter.setRows(latestItems, true);
                        feedAdapter.notifyDataSetChanged();
                    }
                }
                break;
                case 2534:
                    // Load-more failed, so pullListView receives false where the success case
                    // passes true.
                    if (pullListView != null) {
                        pullListView.c(false);
                    }
                    showToast("获取更多缘分失败!");
                    break;
                case 2535: { // 发送打招呼内容
                    int pos = msg.arg1;//对应的item位置
                    int uid = msg.arg2;//对方uid
                    String m = String.valueOf(msg.obj); //打招呼内容
                    // Posted by the send button in showSendMessageDialog; greetUser checks today's
                    // history before any request goes out.
                    greetUser(pos, uid, m);
                }
                break;
                case 2536: {
                    showToast("对不起，每天只能给对方打一次招呼。");
                }
                break;
                case 2537: {
                    showToast("请求失败请一会重试");
                }
                break;
                case 2538: {//打招呼次数用完对话框
                    showGreetLimitDialog();
                }
                break;
                case 2539: {
                    // Posted by sendGreetRequest when the greeting endpoint answers 202.
                    showLimitDialog();
                }
                break;
                case 2540: {
                    // Opens the greeting dialog for the user at this list position, with the
                    // user's BriefInfo carried in obj.
                    int pos = msg.arg1;//对应的item位置
                    int uid = msg.arg2;
                    BriefInfo info = (BriefInfo) msg.obj;
                    showSendMessageDialog(pos, uid, info);
                }
                break;
                case 2542: { // 喜欢数量达到上限
                    // A VIP at level 2 has reached the fixed cap, and the dialog callback opens
                    // FavorAct so likes can be removed; every other level sees the promo limit
                    // dialog instead.
                    if (AppConfig.vipLevel == 2) {
                        showCancelableDialog("提示", "已达到VIP喜欢300位最高上限，您可以取消部分喜欢对象。",
                                "确定", new ConfirmCallback() {
                                    @Override
                                    public void onResult(boolean confirmed) {
                                        startActivity(new Intent(Recommend2Act.this, FavorAct.class));
                                    }
                                });
                        break;
                    }
                    showLimitDialog();
                }
                break;
                case 2543: { // 加入我的喜欢失败
                    String name = (String) msg.obj;
                    // Without a name in obj the toast falls back to the title chosen by
                    // AppConfig.sex.
                    if (TextUtils.isEmpty(name)) {
                        name = AppConfig.sex == 1 ? "女士" : "男士";
                    }
                    // Net.available separates an offline failure from a server-side one, so the
                    // user gets the matching toast.
                    if (!Net.available) {
                        showToast("网络不通, 请检查手机是否联网。");
                    } else {
                        String str = name + "加入喜欢列表失败";
                        showToast(str);
                    }
                }
                break;

                default:
                    break;
            }

        }

    }

    /**
     * 打招呼对话框
     */
    private void showSendMessageDialog(final int pos, final int uid, final BriefInfo info) {
        // Builds a custom dialog with the user's avatar and a text box. The avatar loads only when
        // info.avatar is non-empty, and the OK button trims the text, rejects an empty one, then
        // posts 2535 with pos, info.uid and the text before closing.
        AlertDialog.Builder messageBuilder = new AlertDialog.Builder(this);
        View contentView = View.inflate(this, R.layout.notice_dialog, null);
        ImageView iv_avatar = (ImageView) contentView
                .findViewById(R.id.dialog_iv_avatar);
        iv_avatar.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (!TextUtils.isEmpty(info.avatar)) {
            Picasso.with(this).load(info.avatar).placeholder(AppSettings.getInstance().getDefaultAvatarRes()).into(iv_avatar);
        }

        final EditText et_content = (EditText) contentView
                .findViewById(R.id.dialog_content_et);
        Button dialog_ok_btn = (Button) contentView
                .findViewById(R.id.dialog_ok_btn);
        Button dialog_cacel_btn = (Button) contentView
                .findViewById(R.id.dialog_cacel_btn);
        final AlertDialog messageDialog = messageBuilder.create();
        messageDialog.setView(contentView, 0, 0, 0, 0);// 设置边距为0
        dialog_ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入内容！");
                    return;
                }
                Message sendnotice = handler.obtainMessage(
                        2535, pos, info.uid,
                        content);
                handler.sendMessage(sendnotice);
                messageDialog.cancel();

            }
        });
        dialog_cacel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.cancel();
            }
        });
        // The keyboard request waits for onShow, when the dialog window is attached and et_content
        // can take input.
        messageDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // 使edittext自动获取的焦点
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_content,
                        InputMethodManager.SHOW_IMPLICIT);
            }
        });
        messageDialog.show();
    }

    /**
     * Dismisses any limit dialog on screen, then builds a new one filled from the promo table in
     * PromoDao. show() runs before setContentView so the inflated rcm_dialog layout replaces the
     * standard AlertDialog content. With setCancelable(false) only the close image dismisses it.
     */
    private void showLimitDialog() {
        List<PromoDao.PromoItem> results = PromoDao.getAll(this);
        if (limitDialog != null && limitDialog.isShowing()) {
            limitDialog.dismiss();
        }
        limitDialog = new AlertDialog.Builder(this).create();
        limitDialog.show();
        limitDialog.setCancelable(false);
        Window window = limitDialog.getWindow();
        this.limitDialogView = View.inflate(this, R.layout.rcm_dialog, null);
        window.setContentView(this.limitDialogView);
        Button open = (Button) limitDialogView.findViewById(R.id.limitdialog_open_btn);
        TextView more = (TextView) limitDialogView.findViewById(R.id.limitdialog_more_btn);
        TextView limitCountView = (TextView) limitDialogView.findViewById(R.id.limitdialog_content_tv);
        TextView limitGoodsCountView = (TextView) limitDialogView.findViewById(R.id.limitdialog_goods_tv);
        ImageView close = (ImageView) limitDialogView.findViewById(R.id.limitdialog_close_img);
        // Each entry of type "2" overwrites the texts and counts, so the last such entry wins.
        // With none, the layout's own texts stay and the count fields keep their earlier values.
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i).type.equals("2")) {
                limitCountView.setText(results.get(i).title);
                limitGoodsCountView.setText(results.get(i).goods);
                limitCount = results.get(i).count;
                limitGoodsCount = results.get(i).goodsCount;
            }
        }
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                limitDialog.cancel();

            }
        });
    }

    /**
     * Prefixes the text with "[打招呼] " and sends it as a type-2 greeting unless this uid was
     * already greeted today.
     */
    private void greetUser(final int pos, final int uid, String obj) {
        final String content = "[打招呼] " + obj;
        final Handler handler = this.handler;
        final Context context = this;
        // Last send time of type-2 mail from this user to uid, as a string that DateUtil.parse
        // turns into a date.
        String key = MailDao.getLastSentTime(context, AppConfig.uid, uid, 2);
        // 今天已经给对方打过招呼
        boolean greetedToday = MailDao.hasRecentGreeting(context, AppConfig.uid, uid) && DateUtil.isToday(DateUtil.parse(key));
        // The greeting is blocked only when both checks hold: MailDao reports a recent greeting
        // and the last type-2 send falls on today. Otherwise the request goes out.
        if (greetedToday) {
            handler.sendEmptyMessage(2536);
            return;
        } else {
            sendGreetRequest(uid, pos, content, 2);
        }
    }

    /**
     * Wording and action depend on AppConfig.sex. For 0 the confirm button opens UserCheckAct; for
     * any other value both buttons only close the dialog.
     */
    private void showGreetLimitDialog() {
        if (AppConfig.sex == 0) {
            showTwoButtonDialog("提示", "您当天的免费打招呼次数已用完，马上免费开通会员吧！", "取消", "确定", new ConfirmCallback() {
                @Override
                public void onResult(boolean confirmed) {
                    if (confirmed) {
                        startActivity(new Intent(Recommend2Act.this, UserCheckAct.class));
                    }
                }
            });
        } else {
            showTwoButtonDialog("提示", "您当天的免费打招呼次数已用完。开通会员可以享受无限制的打招呼数量。", "取消", "确定", new ConfirmCallback() {
                @Override
                public void onResult(boolean confirmed) {
                }
            });
        }
    }

    /**
     * Cancels any earlier greeting request so that only the newest one reports back.
     */
    private void sendGreetRequest(final int uid, final int pos, final String content, final int type) {
        if (inviteRequest != null) {
            inviteRequest.cancel();
        }
        inviteRequest = new HelloRequest(this);
        inviteRequest.setParams(uid, content, type);
        inviteRequest.setListener(new NetRequest.RequestListener() {
            @Override
            public void onSuccess(NetRequest request) {
                // On 200 the greeting is written to MailDao as mail sent by this user, already
                // read and unlocked, and 105 then updates the row. Codes other than 200, 201 and
                // 202 post nothing.
                if (request.getResponse().getCode() == 200) { // ok
                    // 写打招呼消息
                    int cur = (int) (System.currentTimeMillis() / 1000);
                    MailItem sentNotice = new MailItem();
                    sentNotice.myid = AppConfig.uid;
                    sentNotice.msgid = cur;
                    sentNotice.contact = uid;
                    sentNotice.sender = 1;// 我发的消息
                    sentNotice.read = 1; // 消息已读
                    sentNotice.lock = 0; // 未锁定
                    sentNotice.type = type;
                    sentNotice.content = content;
                    sentNotice.date = DateUtil.now();

                    ArrayList<MailItem> newnotices = new ArrayList<MailItem>();
                    newnotices.add(sentNotice);
                    MailDao.insertAll(Recommend2Act.this, newnotices);
                    Message sendHello = handler.obtainMessage(105, pos,
                            uid, 0);
                    handler.sendMessage(sendHello);

                } else if (request.getResponse().getCode() == 201) { //打招呼次数用完了
                    // The uid rides in arg1 here, though the 2538 case reads no arguments.
                    Message sendHello = handler.obtainMessage(2538, uid, 0);
                    handler.sendMessage(sendHello);
                } else if (request.getResponse().getCode() == 202) {
                    // 限量推广
                    Message sendHello = handler.obtainMessage(2539,
                            uid, 0);
                    handler.sendMessage(sendHello);
                }
            }

            @Override
            public void onFailure(NetRequest request) {
                // 网络失败
                Message sendnotfalt = handler.obtainMessage(2537, pos, 0);
                handler.sendMessage(sendnotfalt);
            }
        });
        inviteRequest.execute();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recommend);
        applyStatusBarPadding();

        //获取设备分辨率
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Raw display size in pixels. itemWidth removes (int)(width × 0.08) from each side, so a
        // width of 1080 loses 86 per side and leaves 1080 − 172 = 908.
        screenWidth3 = windowManager.getDefaultDisplay().getWidth();
        screenHeight2 = windowManager.getDefaultDisplay().getHeight();
        itemWidth = screenWidth3 - (int) (screenWidth3 * itemMarginRatio) * 2;
        Logger.debug("RecAct", "density = " + AppSettings.getInstance().getScreenInfo().density);
        // The handler must exist before the adapter and the delayed offline toast below, since
        // both use it.
        handler = new MessageHandler();
        firstResume = true;
        // The parent is cast to MainAct, and every loading-indicator call checks it for null
        // first.
        mainAct = ((MainAct) getParent());

        TextView title = (TextView) findViewById(R.id.recommend_tv_title);
        title.setText("推荐");
        title.setShadowLayer(0F, 0F, 0F, R.color.white);

        pullListView = (PullToRefreshListView) findViewById(R.id.recommend_lv_list);
        listView = pullListView.c();
        listView.setDividerHeight(0);
        // Registers this activity for both pull-to-refresh callbacks, which arrive in a() and c().
        pullListView.a((PullToRefreshBase.b_2) this);
        pullListView.a((PullToRefreshBase.a_2) this);
        // Inflated once and kept; the handler cases add it to or remove it from pullListView as
        // the list empties or fills.
        emptyView = LayoutInflater.from(this).inflate(R.layout.rec_listview_empty, null);

        // Starts with the empty feedItems list; the first data comes from the refresh that
        // onResume queues.
        feedAdapter = new FeedAdapter(this, handler, halfWidth, contentWidth);
        feedAdapter.setRows(feedItems, false);
        feedAdapter.setColumns(2, halfWidth, contentWidth);
        findViewById(R.id.recommend_like_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Recommend2Act.this, FavorAct.class);
                startActivity(intent);
            }
        });
        myUid = AppConfig.uid;
        // checkNetwork updates Net.available. The offline toast is delayed 500 ms and runs through
        // the handler.
        Net.check(this);
        if (!Net.available) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showToast("网络不通。请检查手机是否联网。");
                }
            }, 500);
        }

        // Registers mainTabListener, an empty Refreshable, with MainAct.
        MainAct.addListener(mainTabListener);
    }

    private MainAct.Refreshable mainTabListener = new MainAct.Refreshable() {
    };

    @Override
    protected void onResume() {
        super.onResume();
        // A refresh is queued when nothing is loaded yet, or when AppConfig.uid differs from the
        // uid stored earlier, so a change of uid reloads the feed for the new one.
        if (feedItems == null || feedItems.size() == 0) {
            Message msg = handler.obtainMessage();
            msg.what = 2513;
            msg.arg1 = 1; // 刷新
            msg.sendToTarget();
        } else {
            if (myUid != AppConfig.uid) {
                myUid = AppConfig.uid;
                Message msg = handler.obtainMessage();
                msg.what = 2513;
                msg.arg1 = 1; // 刷新
                msg.sendToTarget();
            }
        }

        // removeCallbacks drops any run still pending from an earlier resume, so only one prompt
        // check is queued; the first resume waits 1500 ms, later ones 1000 ms.
        if (firstResume) {
            handler.postDelayed(randomAvatarTask, 1500);
        } else {
            handler.removeCallbacks(randomAvatarTask);
            handler.postDelayed(randomAvatarTask, 1000);
        }
        firstResume = false;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Clears tab 0's loading indicator, which loadFeed turns on, in case a request is still
        // running.
        if (mainAct != null) {
            mainAct.setTabLoading(0, false);
        }
    }

    @Override
    public void onClick(View v) {

    }

    // 下拉刷新
    @Override
    public void a() {
        // Hides the empty view and restarts the feed from the first page with flush 1.
        Logger.debug("RecAct", "==========onRefresh========flush = true;");
        pullListView.b(emptyView);
        loadFeed(1);
    }

    // 滑到最后一项，加载更多
    @Override
    public void c() {
        Logger.debug("RecAct", "==========onLastItemVisible========flush = false;");
        // Asks for the page after pageCursor with flush 0.
        pullListView.g();
        loadFeed(0);
    }

    /**
     * Cancels any feed request still running, then asks for 20 users: from the start with a fixed
     * lastNo when flushNew is 1, or after pageCursor when it is 0. Results return through the
     * handler as 2532 or 2514 for a refresh and 2533 or 2534 for load-more.
     */
    void loadFeed(int flushNew) {
        if (mainAct != null) {
            mainAct.setTabLoading(0, true);
        }
        if (feedRequest != null) {
            feedRequest.cancel();
            feedRequest = null;
        }
        feedRequest = new BriefListRequest(this);
        feedRequest.flush = flushNew;
        feedRequest.pageSize = 20;
        //flushNew 1刷新，0加载更多
        if (flushNew == 1) { //刷新
            feedRequest.lastNo = -9999999;
        } else {
            feedRequest.lastNo = pageCursor;
        }
        feedRequest.setListener(new NetRequest.RequestListener() {
            @Override
            public void onSuccess(NetRequest request) {
                // Both listener paths clear the tab indicator before anything else, so it never
                // stays on after a reply.
                if (mainAct != null) {
                    mainAct.setTabLoading(0, false);
                }
                FeedResponse response = (FeedResponse) request.getResponse();
                if (response.getCode() == 200) { // ok
                    // The lists change only on code 200. An empty page leaves pageCursor
                    // unchanged, so the next load-more sends the same cursor again.
                    if (feedItems != null) {
                        ArrayList<BriefInfo> list = response.getInfoList();
                        // The next load-more continues after the last user of this page.
                        if (list.size() != 0) {
                            pageCursor = list.get(list.size() - 1).no;
                        }
                        // A refresh starts at 0. Load-more starts after the users already loaded,
                        // counted row by row since the last row of a page may hold only one.
                        int startPos = 0;
                        if (feedRequest.flush != 1) {
                            for (FeedRow row : feedItems) {
                                startPos += row.sbriefInfoList.size();
                            }
                        }
                        ArrayList<FeedRow> newRows = buildRows(list, startPos);

                        // A refresh refills both lists with the new rows. A load-more appends them
                        // to feedItems and points latestItems at a new list that holds only this
                        // page.
                        if (feedRequest.flush == 1) { //刷新最新数据
                            latestItems.clear();
                            feedItems.clear();
                            latestItems.addAll(newRows);
                            feedItems.addAll(newRows);
                            handler.sendEmptyMessage(2532);
                        } else { //获取更多
                            feedItems.addAll(newRows);
                            latestItems = newRows;
                            handler.sendEmptyMessage(2533);
                        }
                    }
                } else { // 失败
                    Logger.info("RecAct", "update my info [failed]");
                    // The failure message depends on the request type: 2514 for a refresh and 2534
                    // for load-more.
                    handler.sendEmptyMessage(feedRequest.flush == 1 ? 2514 : 2534);
                }
            }

            @Override
            public void onFailure(NetRequest request) {
                if (mainAct != null) {
                    mainAct.setTabLoading(0, false);
                }
                Logger.info("RecAct", "update my info [failed]");
                handler.sendEmptyMessage(feedRequest.flush == 1 ? 2514 : 2534);
            }
        });
        Logger.info("RecAct", "doRequest ");
        feedRequest.execute();
    }

    /**
     * Pairs users into FeedRow objects of two and numbers each one by its absolute place in the
     * feed; an empty source gives an empty list.
     */
    protected ArrayList<FeedRow> buildRows(ArrayList<BriefInfo> source, int startPos) {
        ArrayList<FeedRow> list = new ArrayList<FeedRow>();
        int size = source.size();

        vipList.clear();
        sortedList.clear();
        {
            for (int i = 0; i < size; ++i) {
                BriefInfo b = source.get(i);
                // At most size/2 users (integer division) keep vip 2, and every other user has vip
                // set to 1 on the BriefInfo object itself. With 5 users all at vip 2, size/2 is 2,
                // so users 0 and 1 stay at 2 and users 2 to 4 become 1.
                if (b.vip == 2 && vipList.size() < (size / 2)) {
                    vipList.add(b);
                    sortedList.add(b);
                } else {
                    b.vip = 1;
                    sortedList.add(b);
                }
            }
        }

        // 每行两个用户
        for (int i = 0; i < size; i = i + 2) {
            // sortedList keeps the source order, so rows follow the server order. An odd count
            // leaves one user in the last row: 5 users give rows of 2, 2 and 1, and with startPos
            // 20 their realPostion values run from 20 to 24.
            FeedRow feedRow = new FeedRow();
            for (int j = i; j < i + 2; j++) {
                if (j < sortedList.size()) {
                    BriefInfo info = sortedList.get(j);
                    Logger.debug("RecAct", "==uid==" + info.uid);
                    info.realPostion = startPos + j;
                    feedRow.sbriefInfoList.add(info);
                } else {
                    break;
                }
            }
            list.add(feedRow);
        }
        return list;
    }

    /**
     * Detaches the list, clears the old adapter's rows and builds a new, empty two-column adapter.
     * Callers must set its rows and attach it again, as case 2532 does.
     */
    public void resetAdapter() {
        if (listView != null) {
            listView.setAdapter(null);
        }
        if (feedAdapter != null) {
            feedAdapter.setRows(null, false);
            feedAdapter = null;
        }
        feedAdapter = new FeedAdapter(this, handler, halfWidth, contentWidth);

        feedAdapter.setColumns(2, halfWidth, contentWidth);
    }

    /**
     * Returns early while the avatar dialog is showing, so repeated resumes do not stack dialogs.
     */
    private Runnable randomAvatarTask = new Runnable() {
        @Override
        public void run() {
            //对话框已显示
            if (avatarDialog != null && avatarDialog.isShowing()) {
                return;
            }
            randomUpAvatar();
        }
    };

    private void randomUpAvatar() {
        Logger.debug("RecAct", "randomUpAvatar");
        // Only users without an avatar are prompted, and then with a 42% chance per run, since
        // Math.random() is uniform over [0, 1).
        if (!AppConfig.hasAvatar()) {
            double rand = Math.random();
            if (rand < 0.42) {
                showUpAvatarDlgIfSatisfied();
            }
        }
    }

    /**
     * Reads items 0 to 2, so the list needs at least three entries. Each image starts as the
     * default avatar and becomes a rounded thumbnail only when that item has an avatar URL.
     */
    private void showUpAvatarDlg(final ArrayList<VisitorInfo.Item> itemList) {
        avatarDialogView = View.inflate(this, R.layout.upload_avatar_dialog, null);

        final AppSettings gs = AppSettings.getInstance();
        ImageView defaultAvatar = (ImageView) avatarDialogView.findViewById(R.id.updialog_default_avatar);
        avatarView1 = (ImageView) avatarDialogView.findViewById(R.id.upavatar_other_ivpic1);
        avatarView2 = (ImageView) avatarDialogView.findViewById(R.id.upavatar_other_ivpic2);
        avatarView3 = (ImageView) avatarDialogView.findViewById(R.id.upavatar_other_ivpic3);
        TextView title = (TextView) avatarDialogView.findViewById(R.id.upload_avarae_dl_title);
        title.setText(AppConfig.sex == 1 ? "她们喊你上传头像" : "他们喊你上传头像");
        avatarView1.setImageResource(gs.getDefaultAvatarRes());
        avatarView2.setImageResource(gs.getDefaultAvatarRes());
        avatarView3.setImageResource(gs.getDefaultAvatarRes());
        if (!TextUtils.isEmpty(itemList.get(0).avatar)) {
            String avatarUrl = BitmapUtil.toThumbUrl(itemList.get(0).avatar, 2);
            Picasso.with(this)
                    .load(avatarUrl) // 缩略图裁剪
                    .resize(iconScale, textScale) // 目标尺寸
                    .placeholder(gs.getDefaultAvatarRes())
                    .transform(new RoundedCornersTransform(10))
                    .into(avatarView1);
        }
        avatarView1.setScaleType(ImageView.ScaleType.FIT_CENTER);

        if (!TextUtils.isEmpty(itemList.get(1).avatar)) {
            String avatarUrl = BitmapUtil.toThumbUrl(itemList.get(1).avatar, 2);
            Picasso.with(this)
                    .load(avatarUrl) // 缩略图裁剪
                    .resize(iconScale, textScale) // 目标尺寸
                    .placeholder(gs.getDefaultAvatarRes())
                    .transform(new RoundedCornersTransform(10))
                    .into(avatarView2);
        }
        avatarView2.setScaleType(ImageView.ScaleType.FIT_CENTER);

        if (!TextUtils.isEmpty(itemList.get(2).avatar)) {
            String avatarUrl = BitmapUtil.toThumbUrl(itemList.get(2).avatar, 2);
            Picasso.with(this)
                    .load(avatarUrl) // 缩略图裁剪
                    .resize(iconScale, textScale) // 目标尺寸
                    .placeholder(gs.getDefaultAvatarRes())
                    .transform(new RoundedCornersTransform(10))
                    .into(avatarView3);
        }
        avatarView3.setScaleType(ImageView.ScaleType.FIT_CENTER);

        defaultAvatar.setImageResource(AppSettings.getInstance().getSelfDefaultAvatarRes());
        // The 去上传 button and a tap on the user's own default avatar both open AvatarManagerAct,
        // while 关闭 only closes the dialog.
        final Intent intent = new Intent(this, AvatarManagerAct.class);
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, android.R.style.Theme_Light);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        builder.setIcon(R.drawable.ic_avatar);
        builder.setPositiveButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.setNegativeButton("去上传",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(intent);
                    }

                });
        avatarDialog = builder
                .create();
        defaultAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                avatarDialog.dismiss();
                startActivity(intent);
            }
        });
        // With setCancelable(false), only the two buttons or the avatar tap close the dialog.
        avatarDialog.setView(avatarDialogView, 0, 0, 0, 0);// 设置边距为0
        avatarDialog.setCancelable(false);
        avatarDialog.show();
        // The three users shown are then recorded through VisitorInfo.appendVisitors.
        VisitorInfo.appendVisitors(ctw, itemList);
    }

    /**
     * Walks rows in order and picks users whose avatar already has a cached file on disk, stopping
     * at three. With fewer than three found, no dialog opens.
     */
    private void showUpAvatarDlgIfSatisfied() {
        Logger.debug("RecAct", "showUpAvatarDlgIfSatisfied");
        final ArrayList<VisitorInfo.Item> items = new ArrayList<VisitorInfo.Item>(3);
        for (int i = 0; i < feedItems.size() && items.size() < 3; i++) {
            FeedRow row = feedItems.get(i);
            // Rows with a non-zero type are read through starbriefInfoVip only; type-0 rows are
            // read through sbriefInfoList.
            if (row.type != 0) {
                String avatar1 = BitmapUtil.getCachePath(row.starbriefInfoVip.avatar);
                if (!TextUtils.isEmpty(avatar1) && new File(avatar1).exists()) {
                    VisitorInfo.Item item = new VisitorInfo.Item();
                    item.myId = AppConfig.uid;
                    item.visitorUid = row.starbriefInfoVip.uid;
                    item.nickname = row.starbriefInfoVip.nickname;
                    item.time = DateUtil.now();
                    item.avatar = row.starbriefInfoVip.avatar;
                    item.vip = row.starbriefInfoVip.vip;

                    items.add(item);
                }
            } else {
                for (int j = 0; j < row.sbriefInfoList.size() && items.size() < 3; j++) {
                    String avatar2 = BitmapUtil.getCachePath(row.sbriefInfoList.get(j).avatar);
                    if (!TextUtils.isEmpty(avatar2) && new File(avatar2).exists()) {
                        VisitorInfo.Item item = new VisitorInfo.Item();
                        item.myId = AppConfig.uid;
                        item.visitorUid = row.sbriefInfoList.get(j).uid;
                        item.nickname = row.sbriefInfoList.get(j).nickname;
                        item.time = DateUtil.now();
                        item.avatar = row.sbriefInfoList.get(j).avatar;
                        item.vip = row.sbriefInfoList.get(j).vip;

                        items.add(item);
                    }
                }
            }
        }

        if (items.size() >= 3) {
            showUpAvatarDlg(items);
        }
    }

    // 沉浸式状态栏：用占位条撑出状态栏高度
    private void applyStatusBarPadding() {
        // From API 19 the placeholder bar is made visible and given the status bar's height, which
        // pushes the content below it down by that amount.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout bar = (LinearLayout) findViewById(R.id.ll_bar);
            bar.setVisibility(View.VISIBLE);
            int height = getStatusBarHeight();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bar.getLayoutParams();
            layoutParams.height = height;
            bar.setLayoutParams(layoutParams);
        }
    }

    // 通过反射读取系统状态栏高度，失败返回0
    private int getStatusBarHeight() {
        // Reads the resource id from a field of the platform's internal dimen class by reflection.
        // Any exception, such as the class being absent, yields 0, and the bar then gets zero
        // height.
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object instance = dimenClass.newInstance();
            int resId = Integer.parseInt(dimenClass.getField("status_bar_height").get(instance).toString());
            return getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}

/*
 * Shows a paged list of people matching the user's saved search filter, with pull-to-refresh,
 * load-more at the bottom, a greeting button on each row and promotional "luck" rows mixed in.
 * onResume reads the filter from AppSettings, updates the criteria labels and posts
 * MSG_START_REFRESH. requestBriefs then runs a SearchTask whose listener fills pageBriefs and
 * refreshedBriefs and posts a result code. SearchHandler does the view work for each code, with
 * SearchAdapter writing rows into the shared briefs list. After a refresh that returns rows,
 * loadLuckFoods fetches or reloads the day's luck foods and inserts them among the rows, one every
 * seven. Greeting taps go through the handler to greetUser, which checks MailDao for a greeting
 * sent today before it sends a HelloRequest.
 */
package cn.renrarel.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.AppSettings;
import cn.renrarel.Net;
import cn.renrarel.R;
import cn.renrarel.db.MailDao;
import cn.renrarel.ds.BriefInfo;
import cn.renrarel.ds.MailItem;
import cn.renrarel.ds.SearchFilter;
import cn.renrarel.food.FoodCache;
import cn.renrarel.ui.widget.MySwipeRefreshLayout;

import com.squareup.picasso.Picasso;

import foodstore.FoodStorage;

import foodtask.FoodResponse;
import foodtask.FoodTask;
import foodtask.FoodTaskEvent;

import request.HelloRequest;
import request.SearchTask;
import request.SearchResponse2;
import d.NetRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import p.Logger;

import luck.LuckFood;

import misc.ContactStore;
import misc.LocalFoodStore;
import misc.TimeUtil;
import p.Logger;

import util.BitmapUtil;
import util.DateUtil;
import util.ImageLoader;
import util.RegionUtil;
import util.StyleUtil;

/**
 * The activity listens for swipe refresh, load more, item taps and clicks itself, and onClick
 * tells header views apart by their id.
 */
public class SearchAct extends BaseAct implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, MySwipeRefreshLayout.OnLoadMoreListener {

    private static final String TAG = "SearchAct";

    private ListView listView;
    /**
     * The activity replaces this on every successful refresh (see resetAdapter). Each instance
     * reads and writes the activity's briefs list and keeps no list of its own.
     */
    private SearchAdapter adapter;

    /**
     * Stays null until the first onResume, which loads it from AppSettings. requestBriefs writes
     * the paging fields fFromNo and fCount into it before each search.
     */
    private SearchFilter filter;
    /**
     * A new search cancels the one held here before it starts.
     */
    private SearchTask searchTask;

    private TextView cityView;//选择城市控件
    private TextView ageView;//岁数选择控件
    private TextView heightView;//身高选择控件
    private TextView randomView;//随机条件控件
    private TextView emptyView;
    private ImageView randomLock;
    private LinearLayout randomLayout;

    private LinearLayout headerLayout;
    private View bannerView;

    private MySwipeRefreshLayout refreshLayout;
    private TextView moreText;
    private ProgressBar progressBar;

    private final int modeNone = 0;
    private final int modeOne = 1;
    private final int modeTwo = 2;
    private final int modeThree = 3;

    /**
     * Kept as a field so the dialog's own button handlers can dismiss it.
     */
    private AlertDialog dialog4;
    /**
     * A new greeting cancels the one held here before it starts.
     */
    private HelloRequest sayHelloTask;

    private Button topButton;

    /**
     * One luck row is inserted for every seven result rows; insertLuckFoods divides by this value.
     */
    private final int luckInterval = 7;

    /**
     * insertLuckFoods takes items from the head of this list, so each fetched food is placed once
     * until the list is refilled from the network or FoodStorage.
     */
    private List<LuckFood> luckFoods;
    /**
     * Server time from the last successful FoodResponse. MSG_REQ_FOOD_SUCCESS stores it in
     * FoodCache as the last fetch time.
     */
    private String foodTimestamp;

    /**
     * Kept by setFooterState: FOOTER_MORE clears it, and FOOTER_DONE and FOOTER_HIDDEN set it.
     * While it is set, onLastItemVisible requests no further page.
     */
    private boolean endReached = false;
    /**
     * Set when the user returns from a profile or cancels a criteria screen. The next onResume
     * clears it instead of re-reading the filter and refreshing, so the list keeps its rows and
     * position.
     */
    private boolean skipReload = false;
    private int nativeplaceIndex = 0;
    /**
     * Chooses which extra criterion the random slot shows and edits. Going by the labels in
     * refreshFilterLabels: 0 weight, 1 education, 2 career, 3 income, 4 native place.
     */
    private int randomMode = 0;//默认0，随机条件的类型
    /**
     * Backing list of the adapter, holding user rows and luck rows alike; a row whose luck field
     * is non-null is a luck row. The handler and the adapter both change it.
     */
    private ArrayList<BriefInfo> briefs = new ArrayList<BriefInfo>();
    /**
     * The page fetched last. A refresh copies the response into it; a load-more makes it the
     * response list itself, which setData then extends with luck rows.
     */
    private ArrayList<BriefInfo> pageBriefs = new ArrayList<BriefInfo>();
    /**
     * Every row fetched since the last refresh. It decides whether a refresh or MSG_BOTTOM shows
     * the empty view.
     */
    private ArrayList<BriefInfo> refreshedBriefs = new ArrayList<BriefInfo>();
    /**
     * Registered in onCreate and removed in onDestroy. It copies AppConfig.staticFavoriteApply
     * into the stored settings and asks the handler to drop the banner.
     */
    private AppConfig.AppStateListener appStateListener = new AppConfig.AppStateListener() {

        @Override
        public void onAppStateChanged(boolean isAppInit) {
            if (AppSettings.getInstance().getFavoriteApply() != AppConfig.staticFavoriteApply) {
                AppSettings.getInstance().setFavoriteApply(AppConfig.staticFavoriteApply);
            }
            // Goes through the handler, which is created on the main thread in onCreate, so the
            // header change always runs there whichever thread calls the listener.
            handler.sendEmptyMessage(MSG_REMOVE_BANNER_HEADER);
        }

    };

    /**
     * Failed loads are dropped and the default avatar stays. On success the request's tag, which
     * getView sets to the uid, travels in arg1 to refreshAvatar.
     */
    private ImageLoader.LoadCallback imageCallback = new ImageLoader.LoadCallback() {
        @Override
        public void onLoaded(int tag, boolean success) {
            if (!success) {
                return;
            }

            Message msg = handler.obtainMessage(MSG_IMAGE_LOADED, tag, 0);
            handler.sendMessage(msg);
        }
    };
    /**
     * Built while the field is initialised, so AppSettings must already have its image store when
     * the activity is constructed.
     */
    private ImageLoader imageLoader = new ImageLoader(AppSettings.getInstance().getImageStore(), imageCallback);

    /**
     * Background listeners only post these codes, and SearchHandler does all the matching view
     * work on the main thread.
     */
    private static final int MSG_START_REFRESH = 2627;

    private static final int MSG_REFRESH_COMPLETE = 2611;
    private static final int MSG_MORE_COMPLETE = 2614;
    private static final int MSG_REFRESH_ERROR = 2615;
    private static final int MSG_MORE_ERROR = 2616;
    private static final int MSG_BOTTOM = 2617;

    private static final int MSG_SEND_CHAT_ERROR = 2622;
    private static final int MSG_SEND_CHAT_COMPLETE = 2618;
    private static final int MSG_SEND_CHAT_REPEAT = 2620;
    private static final int MSG_SEND_CHAT_LIMIT = 2619;
    private static final int MSG_SEND_CHAT_LOCK = 2626;

    private static final int MSG_REQ_FOOD_SUCCESS = 2022;
    private static final int MSG_REQ_FOOD_LOCAL = 2025;
    private static final int MSG_REQ_FOOD_COMPLELE = 2026;
    private static final int MSG_REQ_FOOD_ERROR = 2024;
    private static final int MSG_OPEN_AVATAR_MANAGER = 2625;
    private static final int MSG_IMAGE_LOADED = 2612;
    private static final int MSG_REMOVE_BANNER_HEADER = 2613;
    private static final int MSG_GREET_USER = 2621;
    private static final int MSG_MEMBER_LIMIT = 2624;

    // 列表底部的加载状态
    private static final int FOOTER_LOADING = 0;
    private static final int FOOTER_MORE = 1;
    private static final int FOOTER_DONE = 2;
    private static final int FOOTER_HIDDEN = 3;

    /**
     * Created in onCreate, so handleMessage runs on the main thread. Each case handles one result
     * code posted by the network listeners, the image callback or the view click handlers.
     */
    private class SearchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MEMBER_LIMIT:
                    // Reached one second after the VIP-only toast, through sendEmptyMessageDelayed
                    // in onClick.
                    startActivity(new Intent(SearchAct.this, NewMemSerVIPAct.class));
                    break;

                case MSG_GREET_USER: {
                    // getView puts the row position in arg1 and the user's uid in arg2 when the
                    // greeting button is tapped.
                    int pos = msg.arg1;
                    int uid = msg.arg2;
                    greetUser(pos, uid);
                    break;
                }

                case MSG_OPEN_AVATAR_MANAGER: {
                    startActivity(new Intent(SearchAct.this, AvatarManagerAct.class));
                    break;
                }

                case MSG_REMOVE_BANNER_HEADER:
                    // Only mode 2 removes the banner, while addBannerHeader adds it only in mode
                    // 1.
                    if (AppConfig.mode == 2) {
                        removeBannerHeader();
                    }
                    break;
                case MSG_IMAGE_LOADED: {
                    // The loader tag, which is the uid, arrives in arg1.
                    int uid = msg.arg1;
                    refreshAvatar(uid);

                    break;
                }

                case MSG_REFRESH_COMPLETE: {
                    Logger.debug(TAG, "重新加载成功");
                    //没有下一页了吗？
                    if (refreshedBriefs == null || refreshedBriefs.size() == 0) {
                        // The return comes before the adapter is replaced, so the rows already
                        // shown stay on screen.
                        emptyView.setVisibility(View.VISIBLE);
                        setFooterState(FOOTER_MORE);
                        return;
                    }

                    emptyView.setVisibility(View.GONE);
                    //update the loading message text view.
                    updateLoadState(refreshedBriefs.size());
                    if (refreshLayout != null) {
                        refreshLayout.setLoading(false);
                    }

                    // A fresh adapter takes the refreshed rows with append false. That clears
                    // briefs and copies the page in with no luck rows; luck rows come later from
                    // loadLuckFoods.
                    resetAdapter();
                    if (adapter != null) {
                        adapter.setData(refreshedBriefs, false);
                    }
                    if (listView != null) {
                        //设置适配器使得View真正显示到空间上
                        listView.setAdapter(adapter);
                        refreshLayout.setRefreshing(false);

                        if (refreshedBriefs != null && refreshedBriefs.size() != 0) {
                            // Luck rows are fetched only after a refresh that returned rows.
                            loadLuckFoods();
                        }
                    }
                    break;
                }

                case MSG_MORE_COMPLETE:
                    // The footer is judged on the page just fetched, so a 30-row page keeps "load
                    // more" and a shorter one ends paging.
                    Logger.debug(TAG, "加载更多成功");

                    if (refreshLayout != null) {
                        refreshLayout.setLoading(false);
                    }

                    if (refreshedBriefs == null || refreshedBriefs.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        setFooterState(FOOTER_DONE);
                        return;
                    }

                    emptyView.setVisibility(View.GONE);
                    //update the loading message text view.
                    updateLoadState(pageBriefs.size());
                    if (listView != null) {
                        // append true makes setData insert luck rows into pageBriefs before adding
                        // them, for example a 30-row page with foods left becomes 34 rows.
                        adapter.setData(pageBriefs, true);
                        adapter.notifyDataSetChanged();
                    }
                    break;

                case MSG_BOTTOM: {
                    // A refresh that came back empty has already cleared briefs and
                    // refreshedBriefs in requestBriefs, so it takes this branch and shows the
                    // no-match text. An empty load-more after earlier rows takes the else branch.
                    if ((briefs == null || briefs.size() == 0) && (refreshedBriefs == null || refreshedBriefs.size() == 0)) {
                        refreshLayout.setRefreshing(false);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("没有搜到符合条件的人\n\n您的条件是不是太苛刻了？\n\n建议重设条件");
                        setFooterState(FOOTER_HIDDEN);
                        adapter.notifyDataSetChanged();
                    } else {
                        setFooterState(FOOTER_DONE);
                        showToast("没有更多的数据了!");
                    }
                    // 通知加载完成
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setLoading(false);
                        }
                    }, 100);

                    break;
                }

                case MSG_REFRESH_ERROR:

                    if (listView != null) {
                        refreshLayout.setRefreshing(false);
                    }

                    setFooterState(FOOTER_MORE);

                    // With earlier results the failure only shows a toast. With none, the empty
                    // view appears.
                    if (refreshedBriefs != null && refreshedBriefs.size() != 0) {
                        showToast("获取最新搜索结果失败!");
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;

                case MSG_MORE_ERROR: {
                    if (refreshLayout != null) {
                        refreshLayout.setLoading(false);
                    }
                    // FOOTER_MORE clears endReached, so the next time the user reaches the bottom
                    // the page is requested again.
                    setFooterState(FOOTER_MORE);
                    showToast("获取更多搜索结果失败!");
                    break;
                }
                case MSG_SEND_CHAT_COMPLETE:
                    int pos = msg.arg1;
                    int uid = msg.arg2;
                    // The row is looked up by uid, since the list may have changed since getView
                    // bound the button. The nickname default here picks the opposite gender of
                    // the current user, as getView does.
                    BriefInfo brief = BriefInfo.getInfoByUid(briefs, uid);
                    if (brief != null && TextUtils.isEmpty(brief.nickname)) {
                        brief.nickname = AppConfig.gender == 1 ? "女士" : "男士";
                    }
                    String name = brief != null ? brief.nickname : (AppConfig.gender == 1 ? "女士" : "男士");
                    String hint = "和" + name + "打了个招呼,请耐心等待回复!";
                    showToast(hint);

                    // The uid is autoboxed, and findViewWithTag compares tags with equals, so it
                    // matches the Integer tag getView set. A row scrolled out of view gives null,
                    // and getView restyles it later from MailDao.
                    ViewGroup listItem = (ViewGroup) listView.findViewWithTag(uid);
                    if (listItem == null) {
                        break;
                    }
                    Button helloBtn = (Button) listItem.findViewById(R.id.search_btn_hello);
                    // Same greyed "already greeted" look that getView applies, except for the
                    // wider padding.
                    helloBtn.setBackgroundResource(R.drawable.input_bg);
                    Drawable  topDrawable = getResources().getDrawable(R.drawable.hello_btn_selected);
                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(),topDrawable.getMinimumHeight());
                    helloBtn.setCompoundDrawables(topDrawable, null, null, null); 
                    helloBtn.setTextColor(getResources().getColor(R.color.gray_hello_color));
                    helloBtn.setPadding(20, 0, 20,0);
                    break;
                case MSG_SEND_CHAT_ERROR:
                    showToast("请求失败请一会重试");
                    break;
                case MSG_SEND_CHAT_REPEAT:

                    showToast("对不起，每天只能给对方打一次招呼。");
                    break;
                case MSG_SEND_CHAT_LIMIT:
                    showDailyLimitDialog();
                    break;
                case MSG_SEND_CHAT_LOCK:
                    showChatLockedDialog();
                    break;

                case MSG_REQ_FOOD_SUCCESS: {
                    Logger.info(TAG, "MSG_REQ_FOOD_SUCCESS");

                    // An empty timestamp leaves FoodCache's last fetch time as it was.
                    if (!TextUtils.isEmpty(foodTimestamp)) {
                        FoodCache.getInstance().setLastTime(TimeUtil.parseTime(foodTimestamp));
                    }

                    LocalFoodStore.preload(SearchAct.this, luckFoods);
                    if (luckFoods != null && luckFoods.size() != 0) {
                        // Saved so later refreshes on the same day can take the MSG_REQ_FOOD_LOCAL
                        // path without a network call.
                        FoodStorage.save(SearchAct.this, luckFoods);
                        // Inserts into the whole current list. The insert count is briefs.size() /
                        // 7, so 30 rows get four luck rows if enough foods are left.
                        adapter.insertLuckFoods(briefs);
                        adapter.notifyDataSetChanged();
                    } else {
                        Logger.info(TAG, "no new food , stop");
                    }

                    break;
                }

                case MSG_REQ_FOOD_LOCAL: {
                    Logger.info(TAG, "MSG_REQ_FOOD_LOCAL");

                    // Replaces the in-memory foods with the saved ones each time, so the same
                    // foods can be inserted again after each refresh on that day.
                    luckFoods = FoodStorage.load(SearchAct.this);
                    LocalFoodStore.preload(SearchAct.this, luckFoods);
                    if (luckFoods != null && luckFoods.size() != 0) {
                        adapter.insertLuckFoods(briefs);
                        adapter.notifyDataSetChanged();
                    } else {
                        Logger.info(TAG, "no local food , stop");
                    }
                    break;
                }

                case MSG_REQ_FOOD_COMPLELE:
                    // Marks today as fetched even though no foods came back, so later refreshes
                    // today use the stored foods.
                    FoodCache.getInstance().setLastTime(System.currentTimeMillis());
                    break;
                case MSG_REQ_FOOD_ERROR:
                    break;

                case MSG_START_REFRESH:
                    // Scrolls to the top first so the spinner and the new first page are visible.
                    listView.setSelection(0);
                    refreshLayout.startRefresh();
                    Logger.debug(TAG, "==========MSG_START_REFRESH========flush = true;");
                    requestBriefs(true);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.act_search);
        initStatusBar();
        // Must be assigned before anything posts to it; the listeners and callbacks built at field
        // initialisation read handler only when they fire.
        handler = new SearchHandler();
        // The title bar is looked up inside ll_search_main.
        RelativeLayout searchTitleLayout = (RelativeLayout) findViewById(R.id.ll_search_main).findViewById(R.id.rl_title_bar);
        searchTitleLayout.setBackgroundResource(R.drawable.relian_photo_title);
       
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.search_swipe_refresh_layout);
        listView = (ListView) findViewById(R.id.search_listview);
        topButton = (Button) findViewById(R.id.search_top_btn);
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.setSelection(0);
                topButton.setVisibility(View.GONE);
            }
        });

        // Inflated with no parent and added below before any setAdapter call, since the list gets
        // its adapter only after the first refresh.
        View footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
        moreText = (TextView) footerView.findViewById(R.id.text_more);
        progressBar = (ProgressBar) footerView.findViewById(R.id.load_progress_bar);

        moreText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        listView.addFooterView(footerView);
        refreshLayout.bindViews(listView, topButton);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        adapter = new SearchAdapter(this);
        headerLayout = (LinearLayout) findViewById(R.id.search_ll_headview);

        // Adds the banner only in mode 1.
        addBannerHeader();

        // Starts the shared briefs list empty with append false. The adapter is not yet on the
        // list.
        adapter.setData(briefs, false);

        cityView = (TextView) findViewById(R.id.search_tv_city);
        ageView = (TextView) findViewById(R.id.search_tv_age);
        heightView = (TextView) findViewById(R.id.search_tv_heigth);
        randomView = (TextView) findViewById(R.id.search_tv_random);
        randomLock = (ImageView) findViewById(R.id.search_random_lock);
        randomLayout = (LinearLayout) findViewById(R.id.search_ll_random);
        TextView head = (TextView) findViewById(R.id.tv_title);
        head.setText("搜索");
        head.setTextColor(getResources().getColor(R.color.white));
        TextView advanceView = (TextView) findViewById(R.id.btn_right);
        advanceView.setText("高级搜索  ");
        advanceView.setTextColor(getResources().getColor(R.color.white));
        advanceView.setOnClickListener(this);
        Button leftBtn = (Button) findViewById(R.id.btn_left);
        leftBtn.setTextColor(getResources().getColor(R.color.white));
        Drawable  topDrawable = getResources().getDrawable(R.drawable.btn_left_iv2);
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(),topDrawable.getMinimumHeight());
        leftBtn.setCompoundDrawables(topDrawable, null, null, null);
    
        leftBtn.setOnClickListener(this);
        ageView.setOnClickListener(this);
        heightView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        randomLayout.setOnClickListener(this);

        findViewById(R.id.search_ll_random).setOnClickListener(this);
       
        emptyView = (TextView) findViewById(R.id.search_tv_empty);
        listView.setOnItemClickListener(this);
        
        // The warning is posted 500 ms later rather than shown during onCreate.
        if (!Net.connected) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showToast("网络不通。请检查手机是否联网。");

                }
            }, 500);
        }

        AppConfig.addListener(appStateListener);
        // nextInt(4) gives 0 to 3. In mode 1, refreshFilterLabels picks a new value on each reload
        // instead.
        if (AppConfig.mode == 2) {
            randomMode = new Random().nextInt(4);
        }

    }

    /**
     * From API 19 on, the placeholder bar ll_bar is shown and set to the status bar's height; it
     * becomes 0 if the lookup fails.
     */
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= 19 ) {
            LinearLayout ll_bar = (LinearLayout) findViewById(R.id.ll_bar);
            ll_bar.setVisibility(View.VISIBLE);
            int statusBarHeight = getStatusBarHeight();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_bar.getLayoutParams();
            layoutParams.height = statusBarHeight;
            ll_bar.setLayoutParams(layoutParams);
        }
    }

    /**
     * Reads the platform's internal status_bar_height dimension id by reflection and turns it into
     * pixels. Any failure is printed and the method returns 0.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusBarHeight = getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    private void updateLoadState(int count) {
        // A full page means more may follow. For example, 30 rows gives FOOTER_MORE and 12 rows
        // gives FOOTER_DONE. MSG_MORE_COMPLETE passes only the size of the page just fetched, from
        // pageBriefs.
        if (count >= getPageSize()) {
            setFooterState(FOOTER_MORE);
        } else {
            setFooterState(FOOTER_DONE);
        }
    }

    /**
     * FOOTER_LOADING leaves endReached unchanged, and every other state sets it as well as the
     * footer views.
     */
    private void setFooterState(int state) {
        switch (state) {
            case FOOTER_LOADING:
                moreText.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;

            case FOOTER_MORE:
                endReached = false;
                moreText.setText("加载更多...");
                moreText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;

            case FOOTER_DONE:
                endReached = true;
                moreText.setText("数据加载完毕");
                moreText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            case FOOTER_HIDDEN:
                endReached = true;
                moreText.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The null check makes repeat calls do nothing while a banner is attached.
     */
    private void addBannerHeader() {
        if (bannerView == null) {

            if (AppConfig.mode == 1) {
                bannerView = LayoutInflater.from(this).inflate(R.layout.lv_header_search_banner, null);
                bannerView.findViewById(R.id.search_header_ll_banner).setOnClickListener(this);
                headerLayout.addView(bannerView);
            }

        }
    }

    /**
     * Clearing bannerView lets a later addBannerHeader inflate a new one, and makes a second
     * removal do nothing.
     */
    private void removeBannerHeader() {
        if (bannerView != null) {
            headerLayout.removeView(bannerView);
            bannerView = null;
        }
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();

        // Without this, AppConfig would keep a reference to the destroyed activity and still post
        // to its handler.
        AppConfig.removeListener(appStateListener);
    }

    /**
     * cleared true starts again from the first result; false continues after the last row now
     * shown. Example: with 30 rows whose last has no 4521, the request asks for 30 rows from 4521.
     * The listener sorts the outcome into one of the handler codes.
     */
    private void requestBriefs(final boolean cleared) {
        if (searchTask != null) {
            searchTask.cancel();
        }
        searchTask = new SearchTask(this, randomMode);
        if (cleared) {
            filter.fFromNo = 0;
        } else {
            if (briefs == null || briefs.size() == 0) {
                filter.fFromNo = 0;
            } else {
                BriefInfo info = briefs.get(briefs.size() - 1);
                if (info != null) {
                    filter.fFromNo = info.no;
                }
            }
        }
        filter.fCount = getPageSize();
        // Non-VIP users search with the reduced filter from getNonMembershipFilter, while fFromNo
        // and fCount set above stay on the full filter object.
        searchTask.filter = AppConfig.isVip() ? filter : filter.getNonMembershipFilter();

        if (cleared) {
            // A refresh empties the task's cache so the first page is fetched again.
            searchTask.clearCache();
        }
        
        searchTask.setListener(new NetRequest.RequestListener() {

            @Override
            public void onResponse(NetRequest request) {
                int code = ((SearchResponse2) request.getResponse()).getCode();
                if (code == 200) {
                    ArrayList<BriefInfo> briLst = ((SearchResponse2) request.getResponse()).getBriefs();
                    if (briLst == null || briLst.size() == 0) {
                        // Clearing all three lists on an empty refresh makes MSG_BOTTOM take its
                        // "no match" branch.
                        if (cleared) {
                            briefs.clear();
                            refreshedBriefs.clear();
                            pageBriefs.clear();
                            handler.sendEmptyMessage(MSG_BOTTOM);
                        } else {
                            handler.sendEmptyMessage(MSG_BOTTOM);
                        }
                    }else {
                        if (cleared) {
                            // A refresh replaces both lists with copies of the page. A load-more
                            // grows refreshedBriefs and makes pageBriefs the response list itself.
                            pageBriefs.clear();
                            refreshedBriefs.clear();
                            pageBriefs.addAll(briLst);
                            refreshedBriefs.addAll(briLst);
                            handler.sendEmptyMessage(MSG_REFRESH_COMPLETE);
                        } else {
                            refreshedBriefs.addAll(briLst);
                            pageBriefs = briLst;
                            handler.sendEmptyMessage(MSG_MORE_COMPLETE);
                        }

                    }
                } else {
                    if (cleared) {
                        handler.sendEmptyMessage(MSG_REFRESH_ERROR);
                    } else {
                        handler.sendEmptyMessage(MSG_MORE_ERROR);
                    }

                }
            }

            @Override
            public void onError(NetRequest request) {
                // handle error.
                if (cleared) {
                    handler.sendEmptyMessage(MSG_REFRESH_ERROR);
                } else {
                    handler.sendEmptyMessage(MSG_MORE_ERROR);
                }
            }

        });
         
        searchTask.execute();
	}

    //重新设置adapter并清空之前的数据
    private void resetAdapter() {
        // 释放原adapter并重新实例化adapter
        if (listView != null) {
            listView.setAdapter(null);
        }

        if (adapter != null) {
            // setData(null, false) empties the activity's shared briefs list, because the adapter
            // stores rows there and not in itself.
            adapter.setData(null, false);
            adapter = null;
        }

        adapter = new SearchAdapter(this);
    }

    /**
     * The tag is the uid set by getView. The method finds the visible row with that tag and the
     * avatar path in briefs, and decodes a square bitmap avatarWidth on each side. A row that is
     * not on screen is skipped.
     */
    private void refreshAvatar(int tag) {
        Logger.verbose(TAG, "refreshBmpByTag=" + tag);
        ViewGroup item = null;
        try {
            item = (ViewGroup) listView.findViewWithTag(tag);
        } catch (Exception e) {
        }
        if (item == null) {
            Logger.verbose(TAG, "cannot find tag=" + tag);
            return;
        }

        ImageView avatarView = (ImageView) item.findViewById(R.id.search_iv_avatar);

        String str = null;
        int i = 0;
        for (i = 0; i < briefs.size(); i++) {
            if (tag == briefs.get(i).uid) {
                str = briefs.get(i).avatar;
                Logger.verbose(TAG, "find tag at " + i);
                break;
            }
        }
        // When the loop ran to the end, str stays null and no bitmap is loaded.
        if (i == briefs.size()) {
            Logger.verbose(TAG, "cannot find tag in bil");
        }

        Bitmap bmp = null;
        if (!TextUtils.isEmpty(str)) {
            bmp = BitmapUtil.loadBitmap(str, avatarWidth, avatarWidth);
        }

        if (bmp != null) {
            // Same rounded-corner radius of 10 that getView uses, so the image does not change
            // shape when the download arrives.
            avatarView.setImageBitmap(BitmapUtil.toRoundCorner(bmp, 10));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // The footer view carries no tag, so a tap on it returns at the tag check below.
        if (briefs == null || briefs.size() == 0) {
            return;
        }
        if (view.getTag()==null) {
            return;
        }
        // For a user row the tag is the uid; for a luck row it is the luck item's id, which
        // ContactStore receives in the same parameter.
        int uid = (Integer) view.getTag();

        if (adapter.getItemViewType(pos) == 1) {
            ContactStore.setState(this, uid, 2);

            ContactStore.openLuck(this, uid);

            // No header views are added to the list, so pos indexes briefs directly. The luck row
            // is dropped once opened.
            briefs.remove(pos);
            adapter.notifyDataSetChanged();
        } else {
            openOtherInfo(uid);
        }

    }

    /**
     * The BriefInfo goes in as an intent extra. Request code 1301 makes onActivityResult set
     * skipReload, so coming back keeps the list as it was.
     */
    private void openOtherInfo(int uid) {
        Intent intent = new Intent(this, OtherInfoAct.class);
        BriefInfo brief = BriefInfo.getInfoByUid(briefs, uid);
        intent.putExtra("user_info", brief);
        startActivityForResult(intent, 1301);
    }

    /**
     * Advanced search and the random criterion are VIP-only. The other criteria open Condition
     * with a selectMode equal to the request code. onActivityResult does not handle those codes,
     * so after RESULT_OK onResume reloads the filter and refreshes.
     */
    @Override
    public void onClick(View v) {
    	Logger.info(TAG, "onClick clicked");
    	if(R.id.btn_right==v.getId()) {   
                if (AppConfig.isVip()) {
                    Intent intent = new Intent(this, SearchFilterAct.class);
                    startActivityForResult(intent, 1302);
                }else {
                    //提示后延迟1秒打开VIP页面
                    showToast(" 此功能只对至尊VIP开放。");
                    handler.sendEmptyMessageDelayed(MSG_MEMBER_LIMIT, 1000);
                }
            }else if(R.id.btn_left==v.getId()) {
                finish();
            }else if(R.id.search_header_ll_banner==v.getId()) {
                
                startActivity(new Intent(this, NewMemSerVIPAct.class));
            }else if(R.id.search_tv_city==v.getId()) {
                
                Intent intentRegional = new Intent(getApplicationContext(),Condition.class);
                intentRegional.putExtra("selectMode", 2018);
                intentRegional.putExtra("isSingle", true);//只能单选
                startActivityForResult(intentRegional, 2018);
            }else if(R.id.search_tv_age==v.getId()) {
                
                Intent intentAge = new Intent(getApplicationContext(),Condition.class);
                intentAge.putExtra("selectMode", 2017);
                intentAge.putExtra("isSingle", false);//多选
                startActivityForResult(intentAge, 2017);
            }else if(R.id.search_tv_heigth==v.getId()) {
                
                Intent intentHeight = new Intent(getApplicationContext(),Condition.class);
                intentHeight.putExtra("selectMode", 2016);
                intentHeight.putExtra("isSingle", false);
                startActivityForResult(intentHeight, 2016);
            }else if(R.id.search_ll_random== v.getId()) {
                
                if (AppConfig.isVip()) {
                    // The screen opened depends on randomMode, matching the label shown by
                    // refreshFilterLabels.
                    if (randomMode == 0) {
                        Intent intentRandom = new Intent(getApplicationContext(),Condition.class);
                        intentRandom.putExtra("selectMode", 2004);
                        intentRandom.putExtra("isSingle", false);//  多选
                        startActivityForResult(intentRandom, 2004);
                    }else if (randomMode == 1) {
                        Intent intentEducation = new Intent(getApplicationContext(),Condition.class);
                        intentEducation.putExtra("selectMode", 2019);
                        intentEducation.putExtra("isSingle", true);
                        startActivityForResult(intentEducation,2019);
                    }else if (randomMode == 2) {
                        Intent intentCareer = new Intent(getApplicationContext(),Condition.class);
                        intentCareer.putExtra("selectMode", 2020);
                        intentCareer.putExtra("isSingle", true);
                        startActivityForResult(intentCareer,2020);
                    }else if (randomMode == 3) {
                        Intent intentIncome = new Intent(getApplicationContext(),Condition.class);
                        intentIncome.putExtra("selectMode", 2010);
                        intentIncome.putExtra("isSingle", true);
                        startActivityForResult(intentIncome,2010);
                    }else if (randomMode == 4) {
                        Intent intentNativeplace = new Intent(getApplicationContext(),Condition.class);
                        intentNativeplace.putExtra("selectMode", 2021);
                        intentNativeplace.putExtra("isSingle", true);
                        startActivityForResult(intentNativeplace,2021);
                    }
                }else {
                    //提示后延迟1秒打开VIP页面
                    showToast(" 此功能只对至尊VIP开放。");
                    handler.sendEmptyMessageDelayed(MSG_MEMBER_LIMIT, 1000);
                }
            }
    }

    /**
     * Code 200 stores a local copy of the greeting so later checks in greetUser and getView see
     * that a greeting was sent today. 201 leads to the daily-limit dialog and 202 to the
     * locked-chat dialog. Any other code posts nothing.
     */
    private void sendChatRequest(final int contact, final int pos, final String content, final int type) {
        if (sayHelloTask != null) {
            sayHelloTask.cancel();
        }
        sayHelloTask = new HelloRequest(this);
        sayHelloTask.setParams(contact, content, type);
        sayHelloTask.setListener(new NetRequest.RequestListener() {
            @Override
            public void onResponse(NetRequest request) {
                int code = request.getResponse().getCode();
                if (code == 200) {
                    // The id is the time in whole seconds, for example 1,234,567,890 ms gives
                    // 1,234,567.
                    int msgid = (int) (System.currentTimeMillis() / 1000);
                    MailItem im = new MailItem();
                    im.myid = AppConfig.myUid;
                    im.msgid = msgid;
                    im.contact = contact;
                    im.sender = 1;
                    im.read = 1;
                    im.lock = 0;
                    im.type = type;
                    im.content = content;
                    im.date = DateUtil.now();

                    ArrayList<MailItem> List = new ArrayList<MailItem>();
                    List.add(im);
                    MailDao.insertMails(SearchAct.this, List);

                    // pos goes in arg1 and the contact uid in arg2, which MSG_SEND_CHAT_COMPLETE
                    // uses to find the row.
                    Message msg = handler.obtainMessage(MSG_SEND_CHAT_COMPLETE, pos, contact, 0);
                    handler.sendMessage(msg);
                } else if (code == 201) {
                    Message msg = handler.obtainMessage(MSG_SEND_CHAT_LIMIT, contact, 0);
                    handler.sendMessage(msg);
                } else if (code == 202) {
                    Message msg = handler.obtainMessage(MSG_SEND_CHAT_LOCK, contact, 0);
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void onError(NetRequest request) {
                Message msg = handler.obtainMessage(MSG_SEND_CHAT_ERROR, pos, 0);
                handler.sendMessage(msg);
            }
        });
        sayHelloTask.execute();
    }

    /**
     * If FoodCache's last fetch time is today, the stored foods are reused through
     * MSG_REQ_FOOD_LOCAL. Otherwise a FoodTask runs and its result is posted as SUCCESS, COMPLELE
     * or ERROR.
     */
    public void loadLuckFoods() {

        Logger.info(TAG, "food task running ......");

        if (TimeUtil.isToday(FoodCache.getInstance().getLastTime())) {
            handler.sendEmptyMessage(MSG_REQ_FOOD_LOCAL);
            return;
        }

        FoodTask foodTask = new FoodTask(this);
        foodTask.setListener(new FoodTaskEvent.FoodListener() {
            @Override
            public void failed(FoodTaskEvent e) {
                Logger.info(TAG, "failed to receive foods, stop ...");
                handler.sendEmptyMessage(MSG_REQ_FOOD_ERROR);
            }

            @Override
            public void received(FoodTaskEvent e) {
                FoodResponse resp = (FoodResponse) e.getResponse();
                if (resp.getCode() == 200) {
                    // With a code other than 200, luckFoods keeps its earlier contents and the
                    // check below looks at those.
                    luckFoods = resp.getFoods();
                    foodTimestamp = resp.getTimestamp();
                }
                if (luckFoods == null || luckFoods.size() == 0) {
                    Logger.info(TAG, "receive no new luck foods");
                    handler.sendEmptyMessage(MSG_REQ_FOOD_COMPLELE);
                } else {
                    Logger.info(TAG, "find new luck foods");
                    handler.sendEmptyMessage(MSG_REQ_FOOD_SUCCESS);
                }
            }
        });
        foodTask.execute();
    }

    private void showDailyLimitDialog() {

    	// A user with gender 0 gets one wording and any other value gets the other; both lead to
    	// the same dialog.
    	if (AppConfig.gender == 0) {
        	showVipDialog("您当天的免费打招呼次数已用完，马上免费开通私信包月吧！");
		}else {
			showVipDialog("您当天的免费打招呼次数已用完。开通私信包月可以享受无限制的打招呼数量。");
		}
    }

    private void showChatLockedDialog() {
        showVipDialog("由于找对方聊天人太多必须开通私信包月才可以聊天。");
    }

    /**
     * The positive button, labelled cancel, only closes the dialog. The negative button, labelled
     * with the subscribe text, closes it and opens NewMemSerMailAct.
     */
    private void showVipDialog(String msg) {
        dialog4 = new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle("开通私信包月")
        .setMessage(msg)
        .setPositiveButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog4 != null) {
                    dialog4.dismiss();
                }
            }
        })
        .setNegativeButton("开通", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog4.dismiss();
                Intent intentMemSerMail = new Intent(SearchAct.this, NewMemSerMailAct.class);
                startActivity(intentMemSerMail);
            }
        })
        .show();
    }

   /**
    * Writes the filter into the header labels. A lower bound of "0" or an upper bound of "999" is
    * shown as the "unlimited" text, so an age range of 0 to 999 reads as unlimited-unlimited. A
    * province index outside the name array falls back to a fixed city label.
    */
   private void refreshFilterLabels() {
        Logger.verbose(TAG, "mMyFilter.province=" + filter.fProvince);
        String from = "0".equals(filter.getAgeFrom(this)) ? "不限" : filter.getAgeFrom(this);
        String to = "999".equals(filter.getAgeTo(this)) ? "不限" : filter.getAgeTo(this);
        String hFrom = "0".equals(filter.getHeightFrom(this)) ? "不限" : filter.getHeightFrom(this);
        String hTo = "999".equals(filter.getHeightTo(this)) ? "不限" : filter.getHeightTo(this);
        String wFrom = "0".equals(filter.getWeightFrom(this)) ? "不限" : filter.getWeightFrom(this);
        String wTo = "999".equals(filter.getWeightTo(this)) ? "不限" : filter.getWeightTo(this);
        if ((RegionUtil.getProvinceIndex(this, filter.fProvince) < getResources().getStringArray(R.array.province_name).length) && (RegionUtil.getProvinceIndex(this, filter.fProvince) >= 0)) {
            String cityN = getResources().getStringArray(R.array.province_name)[RegionUtil.getProvinceIndex(this, filter.fProvince)];
            cityView.setText(cityN);
        }else {
            cityView.setText("北京");
        }
        ageView.setText(from + "-" + to + "岁 ");
        heightView.setText(hFrom + "-" + hTo + "cm ");
	        // In mode 1 each call picks a new random criterion from 0 to 3, so the slot can change
	        // on every reload.
	        if (AppConfig.mode == 1) {
	        	randomMode = new Random().nextInt(4);
	        }
	        	
        // VIP users see the chosen value, or a placeholder when it is unset (0 or less). Others
        // see only the criterion's name, next to the lock icon set in onResume.
        if (AppConfig.isVip()) {
				 if (randomMode == 0) {
		            	randomView.setText("" + wFrom + "-" + wTo + "斤");
					}else if (randomMode == 1) {
						String[] education = getResources().getStringArray(R.array.edu_search);
						if (filter.fEdu<=0) {
							randomView.setText("学历");
						}else {
					        randomView.setText(education[filter.fEdu]);
						}
					}else if (randomMode == 2) {
						String[] career_search = getResources().getStringArray(R.array.career_search);
						if (filter.fjob<=0) {
							randomView.setText("职业");
						}else {
					        randomView.setText(career_search[filter.fjob]);
						}
					}else if (randomMode == 3) {
						String[] income_term = getResources().getStringArray(R.array.income_term);
						if (filter.fIncome<=0) {
							randomView.setText("收入");
						}else {
					        randomView.setText(income_term[filter.fIncome]);
						}
					}else if (randomMode == 4) {
						String[] nativeplace = getResources().getStringArray(R.array.province_name_with_none);
						nativeplaceIndex = RegionUtil.getProvinceIndex(this, filter.fNativeplace);
						// 0 and -9999999 both count as unset. Otherwise the label is read one
						// entry past the index from RegionUtil.
						if (filter.fNativeplace==0 || filter.fNativeplace==-9999999) {
							randomView.setText("籍贯");
						}else {
					        randomView.setText("" + nativeplace[nativeplaceIndex+1] + "");
						}
					}	
                }else {
					if (randomMode == 0) {
						randomView.setText("体重");
					}else if (randomMode == 1) {
						randomView.setText("学历");
					}else if (randomMode == 2) {
						randomView.setText("职业");
					}else if (randomMode == 3) {
						randomView.setText("收入");
					}else if (randomMode == 4) {
						randomView.setText("籍贯");
					}
               }

    }

    /**
     * Same test as getView's button style: a mail with this user exists and the last type-2 mail
     * is dated today. The greeting is sent with type 2, so once it succeeds the next check finds
     * it.
     */
    private void greetUser(int pos, int uid) {
         String lastHelloDate = MailDao.getLastMailDate(this, AppConfig.myUid, uid, 2);
         if (MailDao.hasMailWith(this, AppConfig.myUid, uid) && DateUtil.isToday(DateUtil.parse(lastHelloDate))) {
                 handler.sendEmptyMessage(MSG_SEND_CHAT_REPEAT);
         }else {
                 sendChatRequest(uid, pos, "[打招呼] 很想认识您，期待回复。", 2);
         }            
    }


    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
	protected void onResume() {
		super.onResume();
        Logger.debug(TAG, "onResume ...");
        // Without skipReload, each return to the screen reloads the filter, relabels and refreshes
        // from the first page.
        if (!skipReload) {
            filter = AppSettings.getInstance().getSearchFilter();
            Logger.debug(TAG + "", "=================onResume");
            refreshFilterLabels();
            handler.sendEmptyMessage(MSG_START_REFRESH);
        } else {
            skipReload = false;
        }
        // Runs on every resume, so a VIP change made on another screen updates the lock icon.
        if(AppConfig.isVip()){
			randomLock.setVisibility(View.GONE);
		}else {
		    randomLock.setVisibility(View.VISIBLE);
		}  
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // onActivityResult runs before onResume, so setting skipReload here stops the reload that
        // onResume would start.
        if (requestCode == 1301) {
            Logger.debug(TAG, "return from other info act, needn't reload");
            skipReload = true;
            return;
        }
        // After the advanced filter screen returns OK, the list empties at once; skipReload stays
        // false, so onResume fetches with the new filter.
        if (resultCode == RESULT_OK && requestCode == 1302) {
        	if (briefs != null) {
				briefs.clear();
				emptyView.setText("");
				adapter.notifyDataSetChanged();
			}
		}else if (resultCode == RESULT_CANCELED && filter != null) {
			skipReload = true;
		}

	}

    /**
     * Reads and writes the activity's briefs list. Rows whose luck field is set use the banner
     * layout (type 1), and all other rows use the person layout (type 0).
     */
    private class SearchAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public SearchAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * With append false the shared list is emptied first. With append true, luck rows go into
         * the incoming list, which is changed in place, before it is added. A null list counts as
         * empty.
         */
        public void setData(ArrayList<BriefInfo> briLst, boolean append) {
            if (briLst == null) {
                briLst = new ArrayList<BriefInfo>();
            }

            if (!append) {
                briefs.clear();
            }

            if (append && briLst.size() != 0) {
                insertLuckFoods(briLst);
            }

            briefs.addAll(briLst);

        }

        /**
         * Inserts briLst.size() / 7 luck rows, each at a random spot inside its block of seven,
         * stopping when the foods run out. Example: 15 rows give 2 inserts, the first at 0 to 6
         * and the second at 7 to 13, counted on the list already grown by the first.
         */
        public void insertLuckFoods(ArrayList<BriefInfo> briLst) {
            if (luckFoods == null || luckFoods.size() == 0 || briLst == null) {
                return;
            }
            int inserCount = briLst.size() / luckInterval;
            if (inserCount > 0) {
                for (int i = 0; i < inserCount; i++) {
                    BriefInfo briefInfo = new BriefInfo();
                    briefInfo.luck = luckFoods.remove(0);
                    briLst.add((i * luckInterval + new Random().nextInt(luckInterval)), briefInfo);
                    if (luckFoods.size() <= 0) {
                        break;
                    }
                }
            }
        }

        @Override
        public int getCount() {
            if (briefs != null) {
                briefs.size();
            }
            if (luckFoods != null) {
                luckFoods.size();
            }

            // Luck rows live in briefs, so they are included in this count.
            return (briefs != null) ? briefs.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the row.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int pos) {
            return briefs.get(pos).luck == null ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            // With two view types, the ListView hands back a recycled view only of the same type,
            // so the convertView reused below always has the right layout.
            return 2;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {

            View view = convertView;
            int type = getItemViewType(pos);

            if (convertView == null) {
                switch (type) {
                    case 0:
                        view = inflater.inflate(R.layout.search_list_item, null);
                        break;
                    case 1:
                        view = inflater.inflate(R.layout.bnr_list_item, null);
                        break;
                    default:
                        break;
                }
            }

            final BriefInfo bi = briefs.get(pos);
            Logger.debug(TAG, "==========pos: " + pos);
            Logger.debug(TAG, "==========size: " + briefs.size());
            Logger.debug(TAG, "==========viewType: " + type);

            switch (type) {
                case 0:

                    ImageView avatarView = (ImageView) view.findViewById(R.id.search_iv_avatar);
                    TextView nameText = (TextView) view.findViewById(R.id.search_tv_name);
                    TextView cityText = (TextView) view.findViewById(R.id.search_tv_city);
                    TextView ageText = (TextView) view.findViewById(R.id.search_tv_age);
                    TextView heightText = (TextView) view.findViewById(R.id.search_tv_height);
                    TextView eduText = (TextView) view.findViewById(R.id.search_tv_edu);
                    TextView styleText = (TextView) view.findViewById(R.id.search_tv_style);
                    TextView hobbyText = (TextView) view.findViewById(R.id.search_tv_hobby);
                    Button helloBtn = (Button) view.findViewById(R.id.search_btn_hello);

                    eduText.setVisibility(View.GONE);

                    Bitmap defaultAvatarBmp = BitmapFactory.decodeResource(getResources(), AppSettings.getInstance().getDefaultAvatarRes());
                    Bitmap avatarBmp = null;
                    // The bitmap loaded here is the copy saved earlier by the image loader. When
                    // there is none, the default avatar is shown and a request goes to the loader
                    // tagged with the uid, which ends in refreshAvatar through imageCallback.
                    if (!TextUtils.isEmpty(bi.avatar)) {
                        avatarBmp = BitmapUtil.loadBitmap(bi.avatar, avatarWidth, avatarHeight);
                    }

                    avatarView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    if (avatarBmp != null) {
                        avatarView.setImageBitmap(BitmapUtil.toRoundCorner(avatarBmp, 10));
                    } else {
                        avatarView.setImageBitmap(BitmapUtil.toRoundCorner(defaultAvatarBmp, 10));
                        ImageLoader.LoadRequest msr = new ImageLoader.LoadRequest();
                        msr.url = bi.avatar;
                        msr.uid = bi.uid;
                        msr.tag = bi.uid;
                        msr.type = 2;
                        imageLoader.load(msr);
                    }
                    //是否打过招呼
                    String lastHelloDate = MailDao.getLastMailDate(SearchAct.this, AppConfig.myUid, bi.uid, 2);
                    // Both branches set the background, icon, colour and padding, because a
                    // recycled view may still carry the other style.
                    if (MailDao.hasMailWith(SearchAct.this, AppConfig.myUid, bi.uid) &&DateUtil.isToday( DateUtil.parse(lastHelloDate))) {
                            Logger.debug(TAG, "==================TIME" + lastHelloDate);
                        helloBtn.setBackgroundResource(R.drawable.input_bg);
                        Drawable  topDrawable = getResources().getDrawable(R.drawable.hello_btn_selected);
                        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(),topDrawable.getMinimumHeight());
                        helloBtn.setCompoundDrawables(topDrawable, null, null, null); 

                        helloBtn.setPadding(12, 0, 12,0);
                        helloBtn.setTextColor(getResources().getColor(R.color.gray_hello_color));
                    } else {
                        Drawable  topDrawable = getResources().getDrawable(R.drawable.btn_search_hello_icon);
                        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(),topDrawable.getMinimumHeight());
                        helloBtn.setCompoundDrawables(topDrawable, null, null, null); 
                        helloBtn.setTextColor(getResources().getColor(R.color.pink_hello_color));
                        helloBtn.setBackgroundResource(R.drawable.btn_frame_red);
                        helloBtn.setPadding(12, 0, 12,0);
                    }
                    helloBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position and uid are captured when the row is bound, and
                            // greetUser runs on the handler.
                            Message msg = handler.obtainMessage(MSG_GREET_USER,pos, bi.uid);
                            handler.sendMessage(msg);
                        }
                    });
                    if (TextUtils.isEmpty(bi.nickname)) {
                        // The default name is written back into the BriefInfo, so the greeting
                        // toast later shows the same name.
                        bi.nickname = AppConfig.gender == 0 ?  "男士" : "女士";
                    }
                    nameText.setText(bi.nickname);
                    view.findViewById(R.id.search_iv_badge).setVisibility(bi.vip == 2 ? View.VISIBLE : View.GONE);
                    cityText.setText(RegionUtil.getRegionName(SearchAct.this, bi.province, bi.city));
                    ageText.setText(String.valueOf(bi.age) + "岁");
                    heightText.setText(String.valueOf(bi.height) + "cm");
                    String str = StyleUtil.getStyleNames(context, bi.style);
                    int i = 0;
                    int j = 1;
                    String[] strArray = new String[50];
                    // The names are split on spaces if any are present, otherwise on commas. With
                    // three or more entries two different random indices are picked. With exactly
                    // two, i=0 and j=1 show both; with one, only styleText shows.
                    if (!TextUtils.isEmpty(str)) {
                        if (str.contains(" ")) {
                            strArray = str.split(" ");
                        }else {
                            strArray = str.split(",");
                        }

                        if (strArray.length>2) {
                            Random random = new Random();
                            i = random.nextInt(strArray.length);
                            j = random.nextInt(strArray.length);
                            while (i == j) {
                            	j = random.nextInt(strArray.length);
							}
                        }
                    }
             
                    Logger.debug(TAG, "name : " + bi.nickname + "    str " + " : " + str.toString());

                            if (str.length() == 0) {
                                styleText.setVisibility(View.INVISIBLE);
                                hobbyText.setVisibility(View.INVISIBLE);
                            }else if (strArray.length == 1) {
                                styleText.setVisibility(View.VISIBLE);
                                hobbyText.setVisibility(View.INVISIBLE);
                                styleText.setText(strArray[i]);
                            }else if (strArray.length > 1){
                                hobbyText.setVisibility(View.VISIBLE);
                                styleText.setVisibility(View.VISIBLE);
                                styleText.setText(strArray[i]);
                                hobbyText.setText(strArray[j]);
                            }
                                eduText.setText(getResources().
                                            getStringArray(R.array.edu)[bi.education]);

                    // The uid tag lets refreshAvatar, onItemClick and MSG_SEND_CHAT_COMPLETE find
                    // this row.
                    view.setTag(bi.uid);
                    break;
                case 1:
                    ImageView iv = (ImageView) view.findViewById(R.id.bnr_iv_logo);
                    // The banner URL swaps the icon URL's last path segment for banner.jpg, for
                    // example a/b/icon.png becomes a/b/banner.jpg. Picasso resizes it to screen
                    // width by 80 dp, which is 160 px at density 2.0.
                    String u = bi.luck.iconUrl.substring(0, bi.luck.iconUrl.
                                lastIndexOf("/")) + "/banner.jpg";
                    Logger.debug(TAG, "==========u: " + bi.luck.iconUrl);
                    Logger.debug(TAG, "==========banner: " + u);
                    Picasso.with(SearchAct.this).
                        load(u).resize(SearchAct.this.screenWidth,
                                (int) (AppSettings.getInstance().getDisplayInfo().density * 80.0F)).into(iv);
                    view.setTag(bi.luck.id);
                    break;
                default:
                    break;
            }

            return view;

        }
    }

    @Override
    public void onLastItemVisible(boolean endReached) {
        Logger.debug(TAG, "==========onLastItemVisible========flush = false;");
        if (!this.endReached && endReached) {
            requestBriefs(false);

            setFooterState(endReached ? FOOTER_LOADING : FOOTER_MORE);
        } else if (this.endReached) {
            setFooterState(FOOTER_DONE);
        }
    }
 	
    @Override
    public void onRefresh() {
       Logger.debug(TAG, "==========onRefresh========flush = true;");
       requestBriefs(true);
    }


    /**
     * Used both as the requested fCount and as the full-page test in updateLoadState, so the two
     * always agree.
     */
    private int getPageSize() {
        return 30;
    }

}

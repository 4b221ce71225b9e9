/*
 * Shows the current user's list of liked people in a pull-to-refresh list, loaded once in onCreate
 * from FollowInfo for AppConfig.uid and handed to a FavorAdapter. handler2, which is given to
 * every FavorAdapter, handles follow-up work by message code: 3 removes an entry and rebuilds the
 * adapter, 4 reports a failed removal, 7 opens the greeting-limit dialog, 8 shows an upgrade
 * footer, and 102 reloads one avatar. followItems is the list behind both the adapter and these
 * handlers, so positions carried in messages index into it. Tapping a row opens a chat for that
 * row's uid, while the header and footer open other screens.
 */
package cn.renrarel.ui;

import cn.renrarel.ui.contact.ChatAct;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.R;
import cn.renrarel.db.Contact;
import cn.renrarel.db.FollowInfo;
import cn.renrarel.ui.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import p.Logger;
import util.BitmapUtil;
import o.DateUtil;

/**
 * The activity is its own click listener, so onClick tells the back button, both headers and the
 * footer button apart by view id.
 */
public class FavorAct extends BaseAct implements OnClickListener, OnItemClickListener {

    private TextView titleView;
    private PullToRefreshListView pullToRefreshListView;
    private ListView favorListView;
    private FavorAdapter adapter;
    private LinearLayout headerView;
    /**
     * Set from AppConfig.uid in onCreate; the lookups below read AppConfig.uid directly instead.
     */
    private int myUid;
    /**
     * Static, so every instance shares it; every FavorAdapter built here receives this same value.
     */
    private static int listType = 1;
    /**
     * Replaced in onCreate, and afterwards changed only by message 3, which removes one entry at a
     * time.
     */
    private ArrayList<FollowInfo.Item> followItems = new ArrayList<FollowInfo.Item>();
    private TextView emptyView;
    private View headerLayout;
    /**
     * Inflated once and attached only by message 8; each attach is preceded by a remove, so
     * repeated messages leave a single copy.
     */
    private View footerView;
    private TextView tvFooter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_favor);
        adjustStatusBarHeight();
        Button btnLeft = (Button) findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        findViewById(R.id.btn_right).setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("我喜欢的");

        headerView = (LinearLayout) findViewById(R.id.header_ll);
        headerView.setOnClickListener(this);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.favor_listview);
        favorListView = pullToRefreshListView.c();
        favorListView.setOnItemClickListener(this);
        pullToRefreshListView.l();

        // Needs favorListView assigned first, and runs before setAdapter below so the header is
        // registered before the list gets its adapter.
        initHeaderView();

        emptyView = (TextView) findViewById(R.id.favor_tv_empty);
        findViewById(R.id.favor_pb_loading).setVisibility(View.GONE);
        myUid = AppConfig.uid;

        // This is the only load in the class; onResume and the removal handler work from this copy
        // and never reload it.
        followItems = FollowInfo.getFollows(
                FavorAct.this, AppConfig.uid, 0);

        adapter = new FavorAdapter(this, handler2, listType);
        adapter.setData(followItems, false);
        favorListView.setAdapter(adapter);
        // Inflated but not attached; whether it appears is decided later by message 8.
        footerView = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
        tvFooter = (TextView) footerView.findViewById(R.id.tv_list_footer);
        View btnFooter = footerView
                .findViewById(R.id.btn_list_footer);
        btnFooter.setOnClickListener(this);
        Logger.logEvent(this, "enter_encounter");

    }

    /**
     * Sets the status bar ui
     */
    private void adjustStatusBarHeight() {
        // On API 19 and above the placeholder bar is made visible and given the status bar height;
        // on older versions it keeps its layout settings.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout llStatusBar = (LinearLayout) findViewById(R.id.ll_bar);
            llStatusBar.setVisibility(View.VISIBLE);
            int resId = getStatusBarHeight();
            LinearLayout.LayoutParams  statusLayoutParams = (LinearLayout.LayoutParams)llStatusBar.getLayoutParams();
            statusLayoutParams.height = resId;
            llStatusBar.setLayoutParams(statusLayoutParams);
        }
    }

    //获取状态栏高度的方法
    private int getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            // Reads the status bar dimension id by reflection. Any exception is printed and the
            // method returns 0, which gives a zero-height bar.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            // The field holds a resource id, parsed from its string form before being resolved to
            // pixels.
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources()
                    .getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    private void initHeaderView() {
        headerLayout = LayoutInflater.from(this).inflate(
                R.layout.lv_header_compelete_info, null);
        headerLayout.findViewById(R.id.header_ll).setOnClickListener(this);
        favorListView.addHeaderView(headerLayout);
    }

    /**
     * The list is detached before the old adapter's data is cleared, and the new adapter starts
     * empty, so callers must call setData and setAdapter again, as message 3 does.
     */
    private void resetAdapter() {
        if (favorListView != null) {
            favorListView.setAdapter(null);
        }

        if (adapter != null) {
            adapter.setData(null, false);
            adapter = null;
        }
        adapter = new FavorAdapter(FavorAct.this, handler2, listType);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With 100 or more entries, message 8 is queued so the footer is handled after this
        // callback. Below 100 the footer is removed. For example, 100 entries lead to message 8,
        // while 99 drop the footer.
        if (followItems != null && followItems.size() > 0) {
            emptyView.setVisibility(View.GONE);

            if (followItems.size() >= 100) {
                handler2.sendEmptyMessage(8);
            } else {
                if (favorListView != null) {
                    favorListView.removeFooterView(footerView);
                }
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            setEmptyText("您还没有添加喜欢\n\n还没有喜欢的异性吗？");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Posting through handler2 runs the update on the looper the handler was created on, which is
     * the activity's main thread.
     */
    private void setEmptyText(final String text) {
        handler2.post(new Runnable() {
            @Override
            public void run() {
                emptyView.setText(text);
            }
        });
    }


    @SuppressLint("HandlerLeak")
    private Handler handler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // show the free-greeting limit dialog
                case 7: {
                    showFreeLimitDialog();
                }
                break;

                // show the VIP upgrade footer
                case 8:
                    // Users with vipLevel 2 never see the footer. Other users have two footers
                    // removed first, then footerView added with the upgrade text.
                    if (AppConfig.vipLevel == 2) {
                        favorListView.removeFooterView(footerView);
                    } else {

                        favorListView.removeFooterView(pullToRefreshListView.i());
                        favorListView.removeFooterView(footerView);
                        tvFooter.setText("升级高级VIP后，喜欢数量可以高达300人。");
                        favorListView.addFooterView(footerView);
                    }
                    break;

                // refresh an avatar bitmap
                case 102: {
                    // arg1 carries the row's uid, the same value used as the row view's tag.
                    int tag = msg.arg1;
                    refreshAvatarByTag(tag);
                }
                break;

                // an item was removed
                case 3: {

                    // arg1 is a position in followItems. The adapter is detached and replaced
                    // before the list shrinks. The empty view and footer are then recomputed for
                    // the new size, and the fresh adapter is rebound.
                    int position = msg.arg1;
                    FollowInfo.Item item = null;
                    resetAdapter();
                    // An out-of-range position still rebuilds the list but removes nothing, so no
                    // toast follows.
                    if (followItems != null && followItems.size() > position && position >= 0) {
                        item = followItems.remove(position);
                    }

                    if (followItems != null && followItems.size() > 0) {
                        emptyView.setVisibility(View.GONE);

                        if (followItems.size() >= 100) {
                            handler2.sendEmptyMessage(8);
                        } else {
                            if (favorListView != null) {
                                favorListView.removeFooterView(footerView);
                            }
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        setEmptyText("您还没有添加喜欢\n\n还没有喜欢的异性吗？");
                    }

                    if (adapter != null) {
                        adapter.setData(followItems, false);
                    }

                    if (favorListView != null) {
                        favorListView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }

                    if (item != null) {
                        String name = item.nickname;
                        // A blank nickname falls back to a gendered label: sex 1 gives the male
                        // label, and any other value, including 0, gives the female one.
                        if (TextUtils.isEmpty(name)) {
                            if (item.sex == 1) {
                                name = "一位男士";
                            } else {
                                name = "一位女士";
                            }
                        }
                        String msgText = "已经取消对" + name
                                + "的喜欢";
                        showToast(msgText);
                    }
                }
                break;
                // removing an item failed
                case 4: {

                    int position = msg.arg1;
                    FollowInfo.Item item = null;
                    // Unlike message 3, this only reads the entry. An out-of-range position falls
                    // back to the generic failure toast.
                    if (followItems != null && followItems.size() > position && position >= 0) {
                        item = followItems.get(position);
                    }

                    if (item != null) {
                        String name = item.nickname;
                        if (TextUtils.isEmpty(name)) {
                            if (item.sex == 1) {
                                name = "一位男士";
                            } else {
                                name = "一位女士";
                            }
                        }
                        String msgText = "对" + name
                                + "取消喜欢失败";
                        showToast(msgText);
                    } else {
                        String msgText = "取消喜欢失败";
                        showToast(msgText);
                    }

                }
                break;

                default:
                    break;
            }
        }
    };

    private void showFreeLimitDialog() {
        // phoneNumStat 0 sends a confirming user to BindingPhoneAct, and any other value to
        // NewMemSerMailAct. Cancelling does nothing.
        if (AppConfig.phoneNumStat == 0) {
            showTwoButtonDialog("提示", "您当天的免费打招呼次数已用完，马上免费开通私信包月吧！", "取消", "确定",
                    new ConfirmCallback() {
                        @Override
                        public void onResult(boolean confirmed) {
                            if (confirmed) {
                                startActivity(new Intent(FavorAct.this, BindingPhoneAct.class));
                            }
                        }
                    });

        } else {
            showTwoButtonDialog("提示", "您当天的免费打招呼次数已用完。开通私信包月可以享受无限制的打招呼数量。", "取消", "确定",
                    new ConfirmCallback() {
                        @Override
                        public void onResult(boolean confirmed) {
                            if (confirmed) {
                                startActivity(new Intent(FavorAct.this, NewMemSerMailAct.class));

                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            finish();
        } else if (v.getId() == R.id.header_ll) {
            startActivity(new Intent(this, FavorMeAct.class));
        } else if (v.getId() == R.id.btn_list_footer) {
            startActivity(new Intent(this, MemberServiceVIPAct.class));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Rows without a tag are ignored instead of reaching the cast below.
        if (view.getTag() == null) {
            return;
        }
        // Row tags must be Integers; any other type makes this cast throw. The tag is the row's
        // uid, which openChat looks up with FollowInfo.getVisitor.
        int tag = (Integer) view.getTag();

        openChat(tag);
    }

    /**
     * Looks up the entry by uid and does nothing when none is found. Otherwise it builds a
     * Contact.Item from the entry, with the city stored in the province field and the refresh time
     * set to now, and passes it to ChatAct along with the uid, avatar and name.
     */
    private void openChat(int uid) {
        FollowInfo.Item visitor = FollowInfo.getVisitor(
                FavorAct.this, AppConfig.uid, uid);

        if (visitor != null) {

            Contact.Item contact = new Contact.Item();
            contact.accountId = AppConfig.uid;
            contact.contactId = visitor.uid;
            contact.nickname = visitor.nickname;
            contact.avatar = visitor.avatar;
            contact.province = visitor.city;
            contact.age = visitor.age;
            contact.height = visitor.height;
            contact.refreshTime = DateUtil.now();
            contact.vip = visitor.vip;

            Intent intent1 = new Intent(FavorAct.this, ChatAct.class);
            intent1.putExtra("uid", visitor.uid);
            intent1.putExtra("avatar", visitor.avatar);
            intent1.putExtra("name", visitor.nickname);
            intent1.putExtra("from_otherinfo", false);
            intent1.putExtra("contactItem", contact);
            startActivity(intent1);
        }
    }

    private void refreshAvatarByTag(int tag) {
        Logger.debug("FavorAct", "refreshBmpByTag=" + tag);
        Bitmap bmp = null;
        ViewGroup viewGroup = null;
        try {
            // findViewWithTag compares tags with equals, so the boxed int matches rows whose tag
            // is an Integer with the same uid. Any exception leaves viewGroup null, and the method
            // returns.
            viewGroup = (ViewGroup) favorListView
                    .findViewWithTag(tag);
        } catch (Exception e) {

        }

        if (viewGroup == null) {
            Logger.debug("FavorAct", "cannot find tag=" + tag);

            return;
        }

        final ImageView avatarView = (ImageView) viewGroup
                .findViewById(R.id.follow_iv_avatar);
        String url = null;
        int position;
        // Linear scan for the entry whose uid equals the tag. The first match supplies the avatar
        // url.
        for (position = 0; position < followItems.size(); position++) {
            if (tag == followItems.get(position).uid) {
                url = followItems.get(position).avatar;
                Logger.debug("FavorAct", "find tag at " + position);
                break;
            }
        }

        // position equals the size only when the loop ended without a match; url is then null, and
        // no bitmap is loaded.
        if (position == followItems.size()) {
            Logger.debug("FavorAct", "cannot find tag in bil");
        }

        if (!TextUtils.isEmpty(url)) {
            // Loaded at iconScale in both dimensions. The rounded copy, with a corner radius of
            // 10, is set through a post on handler2.
            bmp = BitmapUtil.loadBitmap(url, iconScale, iconScale);
        }

        if (bmp != null) {
            final Bitmap ready = bmp;
            handler2.post(new Runnable() {
                @Override
                public void run() {
                    avatarView.setImageBitmap(BitmapUtil.toRoundCorner(ready,
                            10));
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the prompt text changes here; whether the empty view is shown is still decided by
        // onResume and message 3.
        setEmptyText("您还没有添加喜欢\n\n还没有喜欢的异性吗？");

    }
}

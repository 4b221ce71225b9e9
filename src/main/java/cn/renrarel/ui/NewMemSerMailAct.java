/*
 * Shows the monthly pay options from ServiceResponse.getMonthlyItems as a pull-to-refresh list of
 * images, with a footer giving the membership expiry, and sends a tapped option to the payment
 * screen. onCreate wires the views, adds the footer and calls loadData. The ServiceTask callbacks
 * replace the shared items list and post message codes to MailMessageHandler, which toggles the
 * progress bar and empty hint and calls updateList to attach MailItemAdapter. The adapter tags
 * each row with its payitem, which onItemClick reads before storing the choice in AppConfig2 and
 * opening NewPayAct. onResume refills the footer from AppConfig each time the screen returns.
 */
package cn.renrarel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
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
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.R;
import cn.renrarel.ds.PayRecord;
import cn.renrarel.ui.widget.MySwipeRefreshLayout;

import com.squareup.picasso.Picasso;

import d.NetRequest;

import f.ServiceResponse;
import f.ServiceTask;

import cn.renrarel.util.TimeFormatter;

import p.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class NewMemSerMailAct extends BaseAct implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private Button leftButton; // 返回按钮
    private Button rightButton;

    private MySwipeRefreshLayout refreshLayout; // 下拉刷新布局
    private ListView listView; // 列表
    /**
     * Inflated in onCreate and added as the list's single footer; it holds deadlineView, which
     * updateDeadline fills.
     */
    private View footerView;
    private TextView emptyView; // 空列表提示
    private ProgressBar loadingBar; // 进度
    private MailItemAdapter adapter;

    private TextView deadlineView;

    /**
     * A successful load swaps in a new list here; the adapter and onItemClick read the field
     * itself, so they follow the latest assignment.
     */
    private ArrayList<PayRecord> items = new ArrayList<>(); // 记录列表

    private ServiceTask serviceTask; // 获取服务信息
    private final int MSG_DB_OK = 3312;
    private final int MSG_DB_ERR = 3313;
    private final int MSG_SHOW_LOADING = 3314;
    private final int MSG_HIDE_LOADING = 3315;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_member_msg);
        initStatusBar();

        // Must exist before loadData runs at the end of onCreate, which posts through it at once;
        // created on the main thread, it handles messages there.
        handler = new MailMessageHandler();

        // 初始化按钮
        leftButton = (Button) findViewById(R.id.btn_left);
        leftButton.setOnClickListener(this);
        rightButton = (Button) findViewById(R.id.btn_right);
        rightButton.setText("历史");
        rightButton.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("私信包月");

        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.membermsg_refresh_layout);
        listView = (ListView) findViewById(R.id.membermsg_lv_list);
        refreshLayout.setListView(listView);
        adapter = new MailItemAdapter(this);
        emptyView = (TextView) findViewById(R.id.membermsg_tv_empty);
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        loadingBar = (ProgressBar) findViewById(R.id.member_pb_loading);

        footerView = LayoutInflater.from(this).inflate(
                R.layout.membermsg_footer, null);
        deadlineView = (TextView) footerView
                .findViewById(R.id.mss_tv_deadline);

        // The footer is added before any adapter is set, since on Android versions before API 19
        // addFooterView must come before setAdapter, which updateList calls later.
        listView.addFooterView(footerView);

        loadData();
    }

    /**
     * Attaches the adapter on every call, even for an empty list, so the footer still shows when
     * nothing loaded; setAdapter is used because the adapter reads the swapped items field, and
     * the refresh spinner is stopped here too.
     */
    public void updateList() {
        if (listView != null) {
            listView.setAdapter(adapter);
            refreshLayout.setRefreshing(false);
        }
    }

    private void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化状态栏高度
     */
    private void initStatusBar() {
        // From API 19 the ll_bar spacer is shown and sized to the status bar; on older versions it
        // keeps its layout height.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout llBar = (LinearLayout) findViewById(R.id.ll_bar);
            llBar.setVisibility(View.VISIBLE);

            int statusBarHeight = getStatusBarHeight();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llBar
                    .getLayoutParams();
            params.height = statusBarHeight;
            llBar.setLayoutParams(params);
        }
    }

    /**
     * 根据反射，取得状态栏高度
     *
     */
    private int getStatusBarHeight() {
        // Stays 0 when any reflective step throws, and the spacer then collapses.
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(leftButton)) {
            this.finish();
        } else if (v.equals(rightButton)) {
            Intent i = new Intent(NewMemSerMailAct.this,
                    PayListAct.class);
            startActivity(i);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (view == null) {
            return;
        }
        if (view.getTag() == null) {
            return;
        }

        // The footer row sits at position items.size() and is not tagged here, so this bound and
        // the tag check keep footer clicks from indexing items.
        if (position >= items.size()) {
            return;
        }

        PayRecord pr = items.get(position);

        String payItem = (String) view.getTag();

        // An empty tag falls back to the record's own payitem.
        if (TextUtils.isEmpty(payItem)) {
            if (items != null && items.size() > 0) {
                if (items.size() > position) {
                    payItem = pr.payitem;
                }
            }
        }

        // The pay type is "baoyue" in both AppConfig2 and the extras, the position travels as a
        // string such as "0" for the first row, and "from" names this activity.
        AppConfig2.getInstance().setPayItem(payItem);
        AppConfig2.getInstance().setPayType("baoyue");
        AppConfig2.getInstance().setPayPos(position + "");
        Intent i = new Intent(NewMemSerMailAct.this, NewPayAct.class);
        i.putExtra("payitem", payItem);
        i.putExtra("tp", "baoyue");
        i.putExtra("pos", position + "");
        i.putExtra("img_url", pr.url);
        i.putExtra("from", "NewMemSerMailAct");
        startActivity(i);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * 获取付费信息
     */
    private void loadData() {
        // Shows the progress bar, then cancels any held task so a refresh during a load replaces
        // the earlier request with a new ServiceTask.
        handler.sendEmptyMessage(MSG_SHOW_LOADING);
        if (serviceTask != null) {
            serviceTask.cancel();
            serviceTask = null;
        }

        serviceTask = new ServiceTask(this);
        serviceTask.setListener(new NetRequest.RequestListener() {

            @Override
            public void onSuccess(NetRequest request) {
                handler.sendEmptyMessage(MSG_HIDE_LOADING);
                ServiceResponse response = (ServiceResponse) request
                        .getResponse();
                if (response.getCode() == 200) { // 正常
                    items = response.getMonthlyItems();
                    handler.sendEmptyMessage(MSG_DB_OK);
                } else {
                    handler.sendEmptyMessage(MSG_DB_ERR);
                }
            }

            @Override
            public void onFailure(NetRequest request) {
                // The progress bar is hidden before the error is reported; the handler processes
                // both messages in the order they were posted.
                handler.sendEmptyMessage(MSG_HIDE_LOADING);
                handler.sendEmptyMessage(MSG_DB_ERR);
            }
        });
        serviceTask.start();
    }

    private class MailMessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DB_OK:
                    // An empty result shows the empty hint and still attaches the adapter.
                    if (items.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    updateList();
                    break;
                // The error is logged and the adapter re-attached with the items already held, so
                // a failed refresh keeps the previous list and stops the spinner; no dialog is
                // shown.
                case MSG_DB_ERR:
                    Logger.log(NewMemSerMailAct.this,
                            "err-getpayinfo");
                    updateList();
                    break;
                case MSG_SHOW_LOADING:
                    showLoading();
                    break;
                case MSG_HIDE_LOADING:
                    hideLoading();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Binds rows from the activity's items field directly. getItem and getItemId return the
     * position, not the record.
     */
    private class MailItemAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context; // 上下文

        public MailItemAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row is reused; only a null convertView inflates a new one, with no
            // parent, so the row root's XML layout params are not applied.
            if (view == null) {
                view = inflater.inflate(R.layout.memberservice_item, null);
            }

            ImageView imageIv = (ImageView) view
                    .findViewById(R.id.img_service);

            // A position past the end or a null record returns the row without an image load or
            // tag.
            if (items == null || items.size() == 0) {
                return view;
            } else {
                if (items.size() <= position) {
                    return view;
                }

                PayRecord record = items.get(position);
                if (record == null) {
                    return view;
                }

                // The image is fitted into displayWidth by 80 density units, so a density of 3.0
                // gives a box 240 px high, keeping its aspect ratio through centerInside.
                Picasso.with(context).load(record.url)
                        .resize(displayWidth, (int) (AppConfig2.getInstance().getScreenInfo().density * 80))
                        .centerInside().into(imageIv);

                // onItemClick reads this tag back as the payitem.
                view.setTag(record.payitem);
            }

            return view;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, so AppConfig changes made while another screen was
        // in front show in the footer without reloading the list.
        updateDeadline();
    }

    /**
     * 显示会员到期时间
     */
    private void updateDeadline() {
        // With hideMemberInfo set, the footer is left as it was, visible or not; otherwise level 2
        // shows the expiry line and any other level hides it.
        if (AppConfig.hideMemberInfo)
            return;
        if (AppConfig.vipLevel == 2) { // 会员
            deadlineView.setVisibility(View.VISIBLE);
            String deadline = "";
            // An empty expiry time still shows the label with nothing after it; otherwise the
            // stored time is passed to TimeFormatter.format with the yyyy-MM-dd HH:mm:ss pattern.
            if (!TextUtils.isEmpty(AppConfig.vipExpireTime)) {
                deadline = TimeFormatter.format(
                        AppConfig.vipExpireTime, "yyyy-MM-dd HH:mm:ss");
            }
            deadlineView.setText("有效期至：" + deadline);
        } else {
            deadlineView.setVisibility(View.GONE);
        }
    }
}

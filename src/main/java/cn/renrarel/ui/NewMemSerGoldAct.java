/*
 * Shows the gold purchase options as a pull-to-refresh list of images and sends a tapped option on
 * to the payment screen. onCreate wires the views and calls loadData. loadData runs a ServiceTask
 * whose callbacks replace the shared items list and post message codes to GoldMessageHandler. The
 * handler toggles the progress bar, the empty hint or an error dialog, and attaches
 * GoldItemAdapter through updateList. The adapter reads items directly and tags each row with its
 * record's payitem, which onItemClick reads back before storing the choice in AppConfig2 and
 * starting NewPayAct.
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

import cn.renrarel.AppConfig2;
import cn.renrarel.R;
import cn.renrarel.ds.PayRecord;
import cn.renrarel.ui.widget.MySwipeRefreshLayout;

import com.squareup.picasso.Picasso;

import d.NetRequest;

import f.ServiceResponse;
import f.ServiceTask;

import p.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class NewMemSerGoldAct extends BaseAct implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private Button leftButton; // 返回按钮
    private Button rightButton;

    private MySwipeRefreshLayout refreshLayout; // 下拉刷新布局
    private ListView listView; // 列表
    private TextView emptyView; // 空列表提示
    private ProgressBar loadingBar; // 进度
    private GoldItemAdapter adapter;

    /**
     * A successful load replaces this with a new list rather than filling it, and the adapter and
     * onItemClick read the field itself, so they see whichever list was last assigned.
     */
    private ArrayList<PayRecord> items = new ArrayList<>(); // 记录列表

    private ServiceTask serviceTask; // 获取服务信息
    /**
     * What-codes that loadData and its request callbacks post and GoldMessageHandler switches on.
     */
    private final int MSG_DB_OK = 3312;
    private final int MSG_DB_ERR = 3313;
    private final int MSG_SHOW_LOADING = 3314;
    private final int MSG_HIDE_LOADING = 3315;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_member_gold);
        initStatusBar();

        // Created before loadData runs at the end of onCreate, because loadData posts
        // MSG_SHOW_LOADING through it at once; built on the main thread, it runs handleMessage
        // there, so the view changes stay on the UI thread.
        handler = new GoldMessageHandler();

        // 初始化按钮
        leftButton = (Button) findViewById(R.id.btn_left);
        leftButton.setOnClickListener(this);
        rightButton = (Button) findViewById(R.id.btn_right);
        rightButton.setText("历史");
        rightButton.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("购买金币");

        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.membergold_refresh_layout);
        listView = (ListView) findViewById(R.id.membergold_lv_list);
        refreshLayout.setListView(listView);
        // The adapter is built here but only attached in updateList, once a non-empty result has
        // arrived.
        adapter = new GoldItemAdapter(this);
        emptyView = (TextView) findViewById(R.id.membergold_tv_empty);
        listView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        loadingBar = (ProgressBar) findViewById(R.id.gold_pb_loading);

        loadData();
    }

    /**
     * Re-attaches the adapter instead of notifying it: the adapter reads the items field, which
     * loading swaps for a new list, so setAdapter makes the list re-query counts and rows. A null
     * or empty list returns early and leaves the list and refresh spinner as they were.
     */
    public void updateList() {
        if (items == null || items.size() == 0) {
            return;
        }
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
        // From API 19 the ll_bar spacer is shown and sized to the status bar height; below that it
        // keeps what its layout sets. If the height lookup fails the height is 0 and the spacer
        // collapses.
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
        // Stays 0 if any step below throws, for example when the class or field cannot be found.
        int result = 0;
        try {
            // The internal dimen field holds a resource id, which is parsed from its string form
            // and then resolved to a pixel size against this app's resources.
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
            Intent i = new Intent(NewMemSerGoldAct.this,
                    PayListAct.class);
            startActivity(i);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // getView tags each bound row with its payitem; a missing view or a null tag means no
        // record was bound, or one with a null payitem, so the click is ignored.
        if (view == null) {
            return;
        }
        if (view.getTag() == null) {
            return;
        }

        PayRecord pr = items.get(position);

        String payItem = (String) view.getTag();

        // An empty tag falls back to the record's own payitem, and the nested checks allow that
        // only when position indexes into items.
        if (TextUtils.isEmpty(payItem)) {
            if (items != null && items.size() > 0) {
                if (items.size() > position) {
                    payItem = pr.payitem;
                }
            }
        }

        // The choice goes both into the AppConfig2 singleton and into intent extras; the position
        // is sent as a string, so the third row sends "2", and the type is fixed to "gold".
        AppConfig2.getInstance().setPayItem(payItem);
        AppConfig2.getInstance().setPayType("gold");
        AppConfig2.getInstance().setPayPos(position + "");
        Intent i = new Intent(NewMemSerGoldAct.this, NewPayAct.class);
        i.putExtra("payitem", payItem);
        i.putExtra("tp", "gold");
        i.putExtra("pos", position + "");
        i.putExtra("img_url", pr.url);
        i.putExtra("from", "NewMemSerGoldAct");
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
        // The progress bar is shown through the handler, then any task still held is cancelled, so
        // only one ServiceTask is kept and a pull-to-refresh during a load replaces the earlier
        // request.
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
                    items = response.getGoldItems();
                    handler.sendEmptyMessage(MSG_DB_OK);
                } else {
                    handler.sendEmptyMessage(MSG_DB_ERR);
                }
            }

            @Override
            public void onFailure(NetRequest request) {
                handler.sendEmptyMessage(MSG_DB_ERR);
            }
        });
        serviceTask.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class GoldMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // MSG_DB_OK shows the empty hint for an empty list, and otherwise hides it and
            // attaches the adapter; MSG_DB_ERR logs and opens a dialog without changing the list.
            switch (msg.what) {
                case MSG_DB_OK:
                    if (items.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        updateList();
                    }
                    break;
                case MSG_DB_ERR:
                    Logger.log(NewMemSerGoldAct.this,
                            "err-getpayinfo");
                    showDialog("提示", "抱歉，服务信息获取失败。", "确定", true);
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
     * Counts and binds rows from the activity's items field, not a copy. getItem and getItemId
     * both return the position itself, not the record.
     */
    private class GoldItemAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public GoldItemAdapter(Context context) {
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
            // A recycled row is reused as is; only a null convertView inflates a new one, and
            // inflating with a null parent means the row root's XML layout params are not applied.
            if (view == null) {
                view = inflater.inflate(R.layout.memberservice_item, null);
            }

            ImageView imageIv = (ImageView) view
                    .findViewById(R.id.img_service);

            // A position past the end or a null record returns the row without loading an image or
            // setting a tag.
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

                // Picasso fits the image into a box displayWidth wide and 80 density units high,
                // so a density of 2.0 gives 160 px; centerInside keeps the aspect ratio inside
                // that box.
                Picasso.with(context).load(record.url)
                        .resize(displayWidth, (int) (AppConfig2.getInstance().getScreenInfo().density * 80))
                        .centerInside().into(imageIv);
                // onItemClick reads this tag back as the payitem to buy.
                view.setTag(record.payitem);
            }

            return view;
        }

    }
}

/*
 * Shows a question-and-answer panel with two action views. The constructor inflates the layout
 * without attaching it, binds the fields to that layout and then adds it as a child. setListData
 * gives the adapter its list and shows the list; tapping a question opens a dialog with that
 * entry's answer. Taps on the guide and log-out views, wired by the binding class, either route to
 * a guide screen or open a confirmation dialog. That dialog's confirm button hands this view to
 * LogoutClickListener.
 */
package cn.renrarel.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import base.LogoutClickListener;
import router.Router;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import cn.renrarel.R;
import cn.renrarel.bean.SendMsgBean;

import java.util.List;

public class ComproView extends LinearLayout {
    public Activity activity;
    @BindView(R.id.listview)
    public ListView listView;

    @BindView(R.id.tvTitle)
    public TextView tvTitle;

    @BindView(R.id.listLayout)
    public LinearLayout listLayout;

    public QaAdapter adapter;


    public static final int DEFAULT_VALUE = 0;

    public ComproView(Activity context) {
        super(context);
        activity = context;
        // One adapter serves every setListData call; only its list is swapped.
        adapter = new QaAdapter();
        View rootView = LayoutInflater.from(context).inflate(R.layout.comproview, this, false);
        ButterKnife.bind(this, rootView);
        addView(rootView);
    }

    public void setListData(List<SendMsgBean.QaListBean> data) {
        listLayout.setVisibility(VISIBLE);
        tvTitle.setVisibility(VISIBLE);
        adapter.qaList = data;
        // Setting the adapter and notifying it redraws all rows from the new list. The item click
        // listener is also replaced on each call.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the adapter's current list, so the answer shown belongs to
                // the tapped row. With a null or empty list the tap does nothing.
                if (adapter.qaList != null && adapter.qaList.size() > 0) {
                    View vieww = LayoutInflater.from(activity).inflate(R.layout.answerview, null);
                    TextView tvContent = vieww.findViewById(R.id.contentTv);
                    tvContent.setText(adapter.qaList.get(i).getAnswer());
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    dialog.setView(vieww);
                    // Besides its own button, the back key or a tap outside also closes the
                    // dialog.
                    dialog.setCancelable(true);
                    AlertDialog dd = dialog.create();
                    dd.show();
                    vieww.findViewById(R.id.button).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dd.dismiss();
                        }
                    });
                }
            }
        });
    }

    public class QaAdapter extends BaseAdapter {
        public List<SendMsgBean.QaListBean> qaList;

        @Override
        public int getCount() {
            // A null list counts as zero rows instead of failing.
            if (qaList == null)
                return 0;
            return qaList.size();
        }

        @Override
        public Object getItem(int i) {
            return qaList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each row is inflated fresh from item_compro and shows the entry's question text.
            view = LayoutInflater.from(activity).inflate(R.layout.item_compro, null);
            TextView itemTv = view.findViewById(R.id.proitemTv);
            itemTv.setText(qaList.get(i).getQuestion());
            return view;
        }
    }

    @OnClick(R.id.toguide)
    public void toGuide() {
        Router.getInstance().build("/ezdx/SafetyGuideAct").navigate();
    }

    @OnClick(R.id.logOut)
    public void logOut() {
        // Without an activity no dialog is built, since the builder needs it as its context.
        if (activity == null) {
            return;
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new MaterialAlertDialogBuilder(activity);
        builder.setTitle("注销帐号");
        builder.setMessage("帐号注销后，所有数据将被销毁，不能再找回。确定要注销吗？");
        builder.setNegativeButton("取消", null);
        LogoutClickListener logoutListener = new LogoutClickListener(this);
        // Only the confirm button runs code. The cancel button passes null, which just closes the
        // dialog.
        builder.setPositiveButton("注销账号", logoutListener);
        builder.show();
    }
}

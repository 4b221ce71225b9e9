/*
 * Shows the current user's comment and like notices as a list read from the local message store.
 * Each resume, and each store change of type 11, runs a load. The load sends the stored contact
 * ids to ContactSyncTask, saves the returned profiles back as comment items and then re-reads the
 * store. Store events are turned into messages for CommentMailHandler, which does the store reads
 * and list updates. The adapter reads mailItems directly, so the handler replaces that field
 * before calling refreshAdapter. Tapping a row opens the moment detail and marks the row read.
 */
package cn.renrarel.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.R;
import cn.renrarel.db.MessageDao;
import cn.renrarel.ds.CommentMailItem;
import cn.renrarel.ds.UserInfo;

import d.ContactSyncTask;
import d.NetRequest;
import d.UserListResponse;

import p.Logger;

import com.squareup.picasso.Picasso;
import transform.RoundedCornersTransform;

import java.util.ArrayList;

import o.DateUtil;

public class CommentMailAct extends BaseAct implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private LayoutInflater inflater;
    /**
     * Replaced as a whole by each store query, never edited in place. The adapter and onItemClick
     * both index into whatever list this field currently holds.
     */
    private ArrayList<CommentMailItem> mailItems = new ArrayList<>();
    private CommentMailAdapter adapter;
    /**
     * Holds at most one sync task. It is cancelled before a new one starts and again in onDestroy.
     */
    private ContactSyncTask loader;
    private TextView emptyView;

    /**
     * Type 11 starts a full load with a network sync. Type 14 only re-reads the store. Any other
     * type is ignored.
     */
    private MessageDao.DbChangeListener dbListener = new MessageDao.DbChangeListener() {
        @Override
        public void onChange(int type) {
            if (type == 11) {
                handler.sendEmptyMessage(CommentMailHandler.COMMENT_MAIL_LOAD);

            } else if (type == 14) {
                handler.sendEmptyMessage(CommentMailHandler.COMMENT_MAIL_QUERY_DB);
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_commentmail);
        inflater = LayoutInflater.from(this);
        // The handler must exist before dbListener is registered below, because the listener posts
        // to it.
        handler = new CommentMailHandler();
        emptyView = (TextView) findViewById(R.id.favor_tv_empty);
        listView = (ListView) findViewById(R.id.favor_lv);
        listView.setOnItemClickListener(this);

        // Paired with removeListener in onDestroy, so the store stops sending events to this
        // screen once it is gone.
        MessageDao.addListener(dbListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A load runs on every resume, so rows marked read in the detail screen show their new
        // state when the user returns.
        handler.sendEmptyMessage(CommentMailHandler.COMMENT_MAIL_LOAD);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageDao.removeListener(dbListener);
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position matches mailItems because the adapter draws rows from the same list.
        CommentMailItem item = mailItems.get(position);
        Intent intent = new Intent(this, cn.renrarel.ui.discover.MomentDetailAct.class);
        intent.putExtra("commentItem", item);
        intent.putExtra("dynId", item.did);
        startActivity(intent);
        // The store is only written for unread items. The item is identified by dynamic id,
        // contact and owner together.
        if (item.read == 0) {
            MessageDao.markRead(this, AppConfig.myUid, item.did, item.contact, item.owerId);
        }
    }

    @SuppressLint("HandlerLeak")
    private class CommentMailHandler extends Handler {
        // 加载数据
        public final static int COMMENT_MAIL_LOAD = 1;
        //读取数据
        public final static int COMMENT_MAIL_QUERY_DB = 0;

        @Override
        public void handleMessage(Message msg) {
            // The load case queries the store right away, so stored rows appear without waiting
            // for the network. A successful sync then posts a second query.
            switch (msg.what) {
                // 加载数据回复
                case COMMENT_MAIL_LOAD:
                    loadComments();
                    handler.sendEmptyMessage(COMMENT_MAIL_QUERY_DB);
                    break;
                case COMMENT_MAIL_QUERY_DB:
                    // The result may be null. getCount treats null as zero rows.
                    mailItems = MessageDao.getCommentItems(CommentMailAct.this, AppConfig.myUid);
                    // Both branches refresh the adapter, so an empty result still clears rows left
                    // from an earlier query.
                    if (mailItems != null && mailItems.size() > 0) {
                        refreshAdapter();
                        emptyView.setVisibility(View.GONE);
                    } else {
                        refreshAdapter();
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * Fetches current profiles for every contact id in the store and writes them back as comment
     * items. The result arrives in the listener, which posts a store query.
     */
    private void loadComments() {
        int[] dialogids = MessageDao.getContactIds(this, AppConfig.myUid);
        // With no contacts there is nothing to sync. The query that the handler sends after this
        // call still shows whatever is stored.
        if (dialogids == null || dialogids.length == 0) {
            return;
        }
        // Cancelling the older task means only the latest request can save results.
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
        loader = new ContactSyncTask(this);
        loader.setUids(dialogids);
        loader.setListener(new NetRequest.RequestListener() {
            @Override
            public void onSuccess(NetRequest request) {
                UserListResponse res = (UserListResponse) request.getResponse();
                ArrayList<UserInfo> reslut = res.getUsers();
                // A null or empty user list saves nothing and posts no query.
                if (reslut != null && reslut.size() > 0) {
                    ArrayList<CommentMailItem> list = new ArrayList<>();
                    StringBuffer liers = new StringBuffer();
                    for (int i = 0; i < reslut.size(); i++) {
                        UserInfo userInfo = reslut.get(i);
                        // Users with usertype 3, or whose trimmed nickname equals the fixed word
                        // here, are skipped and never saved. Their uids are only collected into
                        // liers.
                        if (userInfo.usertype == 3 || ((!TextUtils.isEmpty(userInfo.nickname)) && "骗子".equals(userInfo.nickname.trim()))) {
                            Logger.debug("FavorMailAct", "lier uid = " + userInfo.uid);
                            liers.append(userInfo.uid).append(",");
                            continue;
                        }
                        CommentMailItem item = new CommentMailItem();
                        item.contact = userInfo.uid;
                        item.myid = AppConfig.myUid;
                        item.nickname = userInfo.nickname;
                        item.avatar = userInfo.avatar;
                        // date is set to the sync time. age is computed from the birthday read in
                        // yyyy-MM-dd form.
                        item.date = DateUtil.now();
                        item.age = DateUtil.calcAge(userInfo.birthday, "yyyy-MM-dd");
                        list.add(item);
                    }
                    // saveCommentItems is called only when at least one user passed the filter.
                    if (list.size() != 0) {
                        MessageDao.saveCommentItems(CommentMailAct.this, list, AppConfig.myUid);
                    }

                    handler.sendEmptyMessage(CommentMailHandler.COMMENT_MAIL_QUERY_DB);
                }
            }

            @Override
            public void onFailure(NetRequest request) {

            }
        });
        loader.start();
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new CommentMailAdapter();
            listView.setAdapter(adapter);
        }
    }

    /**
     * Draws rows from the activity's mailItems field, so it always shows the list most recently
     * loaded by the handler.
     */
    private class CommentMailAdapter extends BaseAdapter {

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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps the visibility, padding and background of its last use. The
            // branches below reset these for the row types 20 and 21.
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.comment_mail_item, null);
            }
            String msg_content = null;
            CommentMailItem item = mailItems.get(position);
            LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.comment_ll_content);
            ImageView iv_head = (ImageView) view.findViewById(R.id.comment_iv_avatar);
            TextView tv_msg = (TextView) view.findViewById(R.id.comment_tv_msg);
            TextView tv_sex = (TextView) view.findViewById(R.id.comment_mail_sex);
            TextView tv_date = (TextView) view.findViewById(R.id.favor_tv_time);
            TextView tv_name = (TextView) view.findViewById(R.id.comment_mail_nickname);
            TextView tv_age = (TextView) view.findViewById(R.id.comment_mail_age);
            ImageView iv_dy_pic = (ImageView) view.findViewById(R.id.iv_dynmic_pic);
            ImageView iv_lock = (ImageView) view.findViewById(R.id.comment_comment_lock);
            // Cuts from the last colon onward, so "12:30:45" shows as "12:30". Text without a
            // colon is shown unchanged.
            if (!TextUtils.isEmpty(item.date) && item.date.contains(":")) {
                tv_date.setText(item.date.substring(0, item.date.lastIndexOf(":")));
            } else {
                tv_date.setText(item.date);
            }
            // The fallback label depends on AppConfig.gender and is written back into the item, so
            // the row keeps it on later redraws.
            if (TextUtils.isEmpty(item.nickname)) {
                item.nickname = AppConfig.gender == 0 ? "男士" : "女士";
            }
            tv_name.setText(item.nickname);
            // The default avatar is used as the loading placeholder and also when no avatar URL
            // exists.
            int currentFlag = AppConfig2.getInstance().getDefaultAvatarRes();
            if (!TextUtils.isEmpty(item.avatar)) {
                Picasso.with(CommentMailAct.this).load(item.avatar)
                        .placeholder(currentFlag)
                        .transform(new RoundedCornersTransform(10))
                        .into(iv_head);
            } else {
                iv_head.setImageResource(currentFlag);
            }
            iv_head.setScaleType(ImageView.ScaleType.FIT_CENTER);
            tv_age.setText(item.age + "岁");
            // Type 20 rows show comment text and type 21 rows show a like notice. For any other
            // type msg_content stays null, so the message text is empty.
            if (item.type == 20) {
                iv_dy_pic.setVisibility(View.VISIBLE);
                // An unread comment gets the highlight color and a fixed prompt instead of its
                // content. The lock stays hidden.
                if (item.read == 0) {
                    msg_content = "我刚刚评论了你，点击可查看。";
                    iv_lock.setVisibility(View.GONE);
                    ll_content.setBackgroundResource(R.color.comment_color);
                } else {
                    ll_content.setBackgroundResource(R.color.white);
                    // Only memberLevel 2 sees the stored content. The right padding keeps the
                    // text clear of the picture; other users get the lock icon and left padding.
                    if (AppConfig.memberLevel == 2) {
                        // trim is called on content without a null check, so content is expected
                        // to be set for read type 20 rows.
                        msg_content = item.content.trim();
                        iv_lock.setVisibility(View.GONE);
                        tv_msg.setPadding(0, 0, 150, 0);
                    } else {
                        msg_content = "查看需开通会员";
                        tv_msg.setPadding(20, 0, 0, 0);
                        iv_lock.setVisibility(View.VISIBLE);
                    }
                }

            } else if (item.type == 21) {
                // Like rows clear the padding that comment rows may have left on a recycled view.
                iv_dy_pic.setVisibility(View.VISIBLE);
                if (item.read == 0) {
                    ll_content.setBackgroundResource(R.color.comment_color);
                } else {
                    ll_content.setBackgroundResource(R.color.white);
                }
                tv_msg.setPadding(0, 0, 0, 0);
                msg_content = "我刚刚赞了你！";
                iv_lock.setVisibility(View.GONE);
            }

            // With no picture, cancelling the pending load stops a recycled row from later
            // receiving the previous item's image.
            if (!TextUtils.isEmpty(item.pic)) {
                Picasso.with(CommentMailAct.this).load(item.pic).transform(new RoundedCornersTransform(10)).into(iv_dy_pic);
            } else {
                Picasso.with(CommentMailAct.this).cancelRequest(iv_dy_pic);
                iv_dy_pic.setImageDrawable(null);
            }
            tv_msg.setText(msg_content);
            // The message id is stored on the content block and the contact uid on the row, so
            // they can be read back from the views.
            ll_content.setTag(item.msgid);
            view.setTag(item.contact);
            return view;
        }
    }
}

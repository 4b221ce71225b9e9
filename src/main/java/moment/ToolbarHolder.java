/*
 * Drives the moment detail list. reset() clears the reply target, redraws, then loads the
 * comments; a code 0 answer replaces the list and marks it loaded. The inner adapter puts the
 * moment card at position 0 and one comment row per entry after it, reading the moment from the
 * activity. activity.dynaBean must therefore be set before reset() is called. Once the comments
 * arrive, the card shows their count in place of the moment's own.
 */
package moment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.bean.DiscoverComBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;
import cn.renrarel.ui.discover.MomentDetailAct;
import cn.renrarel.ui.discover.MomentItemView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The detail screen's list: the moment's card on top, its comments below (GET dyn/{id}/com).
 */
public class ToolbarHolder {
    public final MomentDetailAct activity;
    public final List<DiscoverComBean> comments = new ArrayList<>();
    /**
     * Built once in the constructor; the activity attaches it to its RecyclerView.
     */
    public final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * Set when the card row's view is created, and used later to overwrite its comment count.
     */
    public MomentItemView cardView;
    /** Whether the comments have come, so the card counts them rather than the moment's count. */
    public boolean loaded;

    public ToolbarHolder(MomentDetailAct activity) {
        this.activity = activity;
        this.adapter = new CommentAdapter();
    }

    /** Clears the reply state and shows the moment with its comments as the server now has them. */
    public void reset() {
        // Clears the reply target so each fresh load starts without one.
        activity.replyToId = null;
        // Read before the request; dynaBean must already be set or this throws.
        final int dynaId = activity.dynaBean.getDynaId();
        // Redraws at once so the card shows the current moment before its comments come.
        adapter.notifyDataSetChanged();
        NetworkMgr.getRequest().getDynCom(dynaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new RespObserver.onResult() {
                    @Override
                    public void onSuccess(EzdxResp resp) {
                        if (resp.getCode() != 0 || resp.getData() == null) return;
                        // The old comments are replaced rather than added to, so repeated resets
                        // never duplicate rows.
                        comments.clear();
                        comments.addAll((List<DiscoverComBean>) resp.getData());
                        loaded = true;
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is the card; every later row is a comment.
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            // With no moment yet the list is empty; otherwise there is one card plus one row per
            // comment, so 3 comments make 4 rows.
            return activity.dynaBean == null ? 0 : 1 + comments.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == 0) {
                // Kept so the bind step can reach the card's count view directly.
                view = cardView = new MomentItemView(activity, null);
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                view = LayoutInflater.from(activity).inflate(R.layout.moment_comment_item, parent, false);
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                boolean mine = activity.dynaBean.getDynaOwner() == BaseApplication.userInfo.getUid();
                ((MomentItemView) holder.itemView).bindData(activity.dynaBean, activity.presenter, mine, true);
                // Once loaded, the count shown is the number of comments fetched, which replaces
                // the figure bindData set from the moment.
                if (loaded) cardView.comCntTv.setText("" + comments.size());
                return;
            }
            // Comment rows start at position 1, so 1 is subtracted: position 1 shows
            // comments.get(0).
            DiscoverComBean com = comments.get(position - 1);
            View v = holder.itemView;
            ((TextView) v.findViewById(R.id.name)).setText(com.getNick());
            ((TextView) v.findViewById(R.id.content)).setText(com.getContent());
            ((TextView) v.findViewById(R.id.post_time)).setText(com.getPubTime() == null ? ""
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(com.getPubTime()));
            // Picks the avatar shown if loading fails: the user's own default for their own
            // comments, the other default for everyone else's.
            int avatar = com.getComOwner() == BaseApplication.userInfo.getUid()
                    ? BaseApplication.userInfo.getDefaultAvatarResId() : BaseApplication.userInfo.getOtherDefaultAvatarResId();
            Glide.with(activity).load(com.getAvatar()).error(avatar).into((ImageView) v.findViewById(R.id.avatar));
        }
    }

    /** A checkable toolbar item (ViewClickListener's kind 2 checks it); nothing in the program makes one. */
    public static class ItemHolder {
        public static final int DEFAULT_STATE = 0;
        public boolean checked;

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}

/*
 * Shows MatchBean search results, one search_person_item row per entry. Each row gets the
 * nickname, a VIP badge, an avatar loaded by Glide, a city label, an age label, and up to eight
 * interest labels split from a comma-separated string. The public items list is read by position
 * on each bind and sized by getItemCount.
 */
package cn.renrarel.ui.club;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import cn.renrarel.R;
import cn.renrarel.bean.MatchBean;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;

import app.ui.listeners.ViewClickListener;

import java.util.ArrayList;
import java.util.List;

import app.core.StringUtil;

public class SearchResultAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Read directly by binding and counting, so any change to it must be followed by an adapter
     * notification.
     */
    public List<MatchBean> items = new ArrayList();

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_person_item, viewGroup, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SearchViewHolder holder = (SearchViewHolder) viewHolder;
        MatchBean match = this.items.get(position);
        holder.nameView.setText(match.getNick());
        holder.root_layout.setOnClickListener(new ViewClickListener(match));
        // The badge is shown (0, VISIBLE) only when getVip() returns 2; otherwise it is removed
        // (8, GONE).
        holder.vipBadge.setVisibility(match.getVip() == 2 ? 0 : 8);
        // If the load fails, Glide falls back to the bean's default avatar resource. The two lines
        // after this always set label 0 to the city and label 1 to the age followed by 岁.
        Glide.with(this.context).load(match.getAvatar()).error(match.getDefaultAvatarResId()).into(holder.avatar);
        ((TextView) holder.labels.get(0).findViewById(R.id.textView)).setText(match.getCityName());
        ((TextView) holder.labels.get(1).findViewById(R.id.textView)).setText(match.getAge() + "岁");
        // Labels 2..9 hold up to eight interests
        if (!StringUtil.isEmpty(match.getInterest())) {
            String[] labels = match.getInterest().split(",");
            // With fewer than eight interests, all eight interest slots are hidden first and then
            // one is shown per interest, so stale text from a recycled row never stays visible.
            // For "a,b,c", slots 2 to 4 show a, b and c, and slots 5 to 9 stay hidden.
            if (labels.length < 8) {
                // Visibility is set on the TextView inside each frame, not on the frame itself.
                for (int i = 0 + 2; i < 10; i++) {
                    ((TextView) holder.labels.get(i).findViewById(R.id.textView)).setVisibility(8);
                }
                for (int i2 = 0; i2 < labels.length; i2++) {
                    ((TextView) holder.labels.get(i2 + 2).findViewById(R.id.textView)).setText(labels[i2]);
                    ((TextView) holder.labels.get(i2 + 2).findViewById(R.id.textView)).setVisibility(0);
                }
                return;
            }
            // With eight or more interests, the first eight fill slots 2 to 9 and the rest are not
            // shown; ten interests show only the first eight.
            for (int i3 = 0; i3 < 8; i3++) {
                ((TextView) holder.labels.get(i3 + 2).findViewById(R.id.textView)).setText(labels[i3]);
                ((TextView) holder.labels.get(i3 + 2).findViewById(R.id.textView)).setVisibility(0);
            }
            return;
        }
        // With no interests, all eight interest slots are hidden.
        for (int i4 = 0; i4 < 8; i4++) {
            ((TextView) holder.labels.get(i4 + 2).findViewById(R.id.textView)).setVisibility(8);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.avatar)
        public ImageView avatar;

        @BindView(R.id.label_container)
        public FlexboxLayout labelContainer;

        @BindViews({R.id.label0, R.id.label1, R.id.label2, R.id.label3, R.id.label4, R.id.label5, R.id.label6, R.id.label7, R.id.label8, R.id.label9})
        public List<FrameLayout> labels;

        @BindView(R.id.name)
        public AppCompatTextView nameView;

        @BindView(R.id.root_layout)
        public ConstraintLayout root_layout;

        @BindView(R.id.vip_badge)
        public View vipBadge;

        public SearchViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

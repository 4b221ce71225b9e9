/*
 * Feeds MatchBean rows into a list-style view. getView inflates a row or reuses one, keeps its
 * MatchViewHolder in the view tag, and fills avatar, VIP badge, nickname, city name and follow
 * state from the bean at that position. The owning fragment swaps in the public items list and
 * then calls notifyDataSetChanged. Follow taps go to SelectorClickListener with this adapter, the
 * holder and the bean, and avatar taps route to a person page with the bean's uid.
 */
package cn.renrarel.ui.match;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.core.CityUtil;
import app.core.StringUtil;

import router.Router;

import cn.renrarel.R;
import cn.renrarel.bean.MatchBean;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import listeners.SelectorClickListener;

import route.RouteBuilder;

public class Rl_MatchAdapter extends BaseAdapter {
    /**
     * getCount, getItem and getView read this list directly, so whoever assigns or changes it must
     * notify the adapter afterwards.
     */
    public List<MatchBean> items = new ArrayList<>();
    public Context context;

    public Rl_MatchAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MatchViewHolder holder;
        // Rows are inflated once and then recycled, and the holder travels in the tag so reused
        // rows skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.rl_item_match, null);
            holder = new MatchViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MatchViewHolder) convertView.getTag();
        }
        final MatchBean bean = items.get(position);

        // With a null bean the recycled row keeps whatever the previous binding left in it,
        // listeners included.
        if (bean != null) {
            Glide.with(context).load(bean.getAvatar()).into(holder.avatar);
            holder.vipBadge.setVisibility(bean.isVip() ? View.VISIBLE : View.INVISIBLE);
            holder.name.setText(bean.getNick());
            int city = bean.getCity();
            String cityName = CityUtil.getCityName(city);
            // Fall back to the enclosing region when the exact city is unknown
            if (StringUtil.isEmpty(cityName)) {
                // Integer division drops the last two digits, for example 1234 / 100 * 100 = 1200.
                cityName = CityUtil.getCityName(city / 100 * 100);
            }
            holder.location.setText(cityName);

            if (bean.isMyLove()) {
                holder.followBtn.setSelected(true);
            } else {
                holder.followBtn.setSelected(false);
            }

            // Listeners are attached again on every bind, so a recycled row never acts on the bean
            // of the row it showed before.
            holder.followBtn.setOnClickListener(new SelectorClickListener(this,holder,bean));

            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int uid = bean.getUid();
                    RouteBuilder personSpace = Router.getInstance().build("/ezdx/PersonSpaceAct");
                    personSpace.extras.putInt("uid", uid);
                    personSpace.navigate();
                }
            });
        }
        return convertView;
    }

    public class MatchViewHolder {

        @BindView(R.id.avatar)
        public ImageView avatar;
        @BindView(R.id.vip_badge)
        public View vipBadge;
        @BindView(R.id.follow_btn)
        public ImageView followBtn;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.location)
        public TextView location;

        public MatchViewHolder(View viewRoot) {
            ButterKnife.bind(this, viewRoot);
        }
    }
}

/*
 * Turns a cached gift list into item views showing each gift's image, name and price. The
 * constructor reads the GiftInfo stored under "giftInfo" through SpUtils and sorts its entries in
 * place. getView then binds one entry per position into a gift_btn_60 view, keeping a ViewHolder
 * in the view's tag so recycled views skip the lookups.
 */
package cn.renrarel.ui.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renrarel.R;
import cn.renrarel.bean.GiftInfo;

import com.bumptech.glide.Glide;

import java.util.Collections;
import java.util.List;

import app.core.SpUtils;

public class GiftAdapter extends BaseAdapter {

    public LayoutInflater inflater = null;
    /**
     * Stays null when nothing is stored under "giftInfo"; getCount then reports zero rows.
     */
    public List<GiftInfo.InfoListBean> giftList = null;
    public Context context;
    public class ViewHolder{
        @BindView(R.id.giftImg)
        public ImageView giftImg;
        @BindView(R.id.name)
        public AppCompatTextView nameView;
        @BindView(R.id.price)
        public AppCompatTextView priceView;
        public ViewHolder(View view){
            ButterKnife.bind(this,view);
        }

    }

    @Override
    public int getCount() {
        return giftList == null ? 0 : giftList.size();
    }

    @Override
    public Object getItem(int i) {
        return giftList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public GiftAdapter(Context context){
        inflater = LayoutInflater.from(context);
        if(SpUtils.get("giftInfo") != null) {
            giftList = ((GiftInfo) SpUtils.get("giftInfo")).getInfoList();
            // Sorts in place using the element type's own compareTo ordering.
            Collections.sort(giftList);
        }
        this.context = context;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new view gets its holder stored as the tag; a recycled one hands it back, so the view
        // lookups run once per created view.
        if(view==null){
            view = inflater.inflate(R.layout.gift_btn_60,null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        GiftInfo.InfoListBean gift = giftList.get(i);
        Glide.with(context).load(gift.getImgUrl()).into(holder.giftImg);
        holder.nameView.setText(gift.getGiftName());
        // Appends the coin unit to the price, so a price of 30 shows as "30金币".
        holder.priceView.setText(gift.getGiftPrice()+"金币");
        return view;
    }
}

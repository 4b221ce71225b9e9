/*
 * Shows received gifts as rows of date, gift image, gift name and sender avatar. The constructor
 * loads the gift catalogue from SpUtils and creates a UserPresenter with this adapter as its
 * ResultCallback. MyGift fills receivedGiftBeans and asks that presenter for the senders. onResult
 * joins each record with its sender and its catalogue entry into receivedGifts, drops incomplete
 * records and redraws the list; binding reads only receivedGifts. Tapping an avatar opens a
 * contact dialog for the sender.
 */
package cn.renrarel.ui.me;

import app.login.ui.ActionClickListener;
import app.ui.helpers.ItemClickListener;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.contract.ResultCallback;

import cn.renrarel.R;
import cn.renrarel.bean.GiftInfo;
import cn.renrarel.bean.MyReceiveGiftBean;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.bean.ReceivedGiftBean;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.ui.widget.ContactActionDlgBuilder;

import com.bumptech.glide.Glide;

import app.presenter.UserPresenter;

import app.core.CommonUtils;

import cn.renrarel.ui.widget.ActionCallbacks;

import listener.AdapterCallback;

import router.Router;
import route.RouteBuilder;

import app.core.SpUtils;
import app.core.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MyGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ResultCallback {
    /**
     * Holds the most recently shown contact dialog; each avatar tap replaces it.
     */
    public AlertDialog contactDialog;
    public UserPresenter presenter;
    public Context context;
    /**
     * The rows actually displayed, rebuilt in onResult; receivedGiftBeans holds the raw records
     * and giftInfos the catalogue they are matched against.
     */
    public List<MyReceiveGiftBean> receivedGifts;
    public List<GiftInfo.InfoListBean> giftInfos;
    public List<ReceivedGiftBean> receivedGiftBeans;
    public MyGiftAdapter(Context context) {
        receivedGifts = new ArrayList<>();
        giftInfos = new ArrayList<>();
        receivedGiftBeans = new ArrayList<>();
        this.context = context;
        presenter = new UserPresenter(this);

        // Without a cached catalogue giftInfos stays empty, so every gift is dropped by the filter
        // in onResult.
        if (!StringUtil.isEmpty(SpUtils.get("giftInfo"))) {
            GiftInfo info = (GiftInfo) SpUtils.get("giftInfo");
            giftInfos = info.getInfoList();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_gift_item, parent, false);
        return new GiftViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The row click listener is set before the null check, so a row that returns early still
        // reacts to clicks.
        holder.itemView.setOnClickListener(new ItemClickListener(this, position));
        MyReceiveGiftBean receivedGift = receivedGifts.get(position);
        if (receivedGift == null || receivedGift.getGiftInfo() == null) return;
        GiftViewHolder viewHolder = (GiftViewHolder) holder;
        Date sendTime = receivedGift.getReceivedGiftBean().getSendTime();
        // A missing send time shows as empty text; otherwise the date is formatted as
        // year-month-day.
        viewHolder.time.setText(sendTime == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(sendTime));
        // The gift image, gift name and avatar are filled only when the gift has an image URL.
        if (!StringUtil.isEmpty(receivedGift.getGiftInfo().getImgUrl())) {
            Glide.with(context)
                    .load(receivedGift.getGiftInfo().getImgUrl())
                    .into(viewHolder.gift);
            viewHolder.giftName.setText(receivedGift.getGiftInfo().getGiftName());
            Glide.with(context)
                    .load(receivedGift.getPersonInfo().getAvatar())
                    .error(receivedGift.getPersonInfo().getDefaultAvatarResId())
                    .into(viewHolder.avatar);
            viewHolder.avatar.setOnClickListener(new GiftClickListener(receivedGift));
        }
    }

    /** A sender's avatar: shows the sender's card, whose positive button opens the sender's space. */
    public class GiftClickListener implements View.OnClickListener {
        public final MyGiftAdapter outer = MyGiftAdapter.this;
        final MyReceiveGiftBean receivedGift;

        GiftClickListener(MyReceiveGiftBean receivedGift) {
            this.receivedGift = receivedGift;
        }

        @Override
        public void onClick(View v) {
            ContactActionDlgBuilder dlgBuilder = new ContactActionDlgBuilder(context);
            dlgBuilder.bindPerson(receivedGift.getPersonInfo());
            dlgBuilder.setNegativeButton("", null);
            dlgBuilder.setPositiveButton("", new ActionClickListener(this, receivedGift));
            // Each tap builds a new dialog and stores it in contactDialog, overwriting any earlier
            // one.
            contactDialog = dlgBuilder.show();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the joined rows, so the list stays empty until onResult has run successfully.
        return receivedGifts.size();
    }

    @Override
    public void onResult(EzdxResp resp) {
        if (resp.getCode() == 0 && resp.getData() != null) {
            List<PersonInfo> personInfoList = (List<PersonInfo>) resp.getData();
            // The list is rebuilt from scratch on each successful answer, so repeated answers
            // don't stack rows.
            receivedGifts.clear();
            // join each received gift with its sender and its gift info
            for (int i = 0; i < receivedGiftBeans.size(); i++) {
                MyReceiveGiftBean myReceiveGiftBean = new MyReceiveGiftBean();
                final ReceivedGiftBean receivedGiftBean = receivedGiftBeans.get(i);
                myReceiveGiftBean.setReceivedGiftBean(receivedGiftBean);
                for (int j = 0; j < personInfoList.size(); j++) {
                    PersonInfo personInfo = personInfoList.get(j);
                    // Every profile is compared, so if two profiles share a uid the later one
                    // wins; several gifts from one sender all get the same profile.
                    if (personInfo.getUid() == receivedGiftBean.getSender()) {
                        myReceiveGiftBean.setPersonInfo(personInfo);
                    }
                }
                for (int m = 0; m < giftInfos.size(); m++) {
                    final GiftInfo.InfoListBean infoListBean = giftInfos.get(m);
                    // Gifts are matched to the catalogue by id; an id that is not in the cached
                    // catalogue leaves the gift info null.
                    if (receivedGiftBean.getGiftId() == infoListBean.getId()) {
                        myReceiveGiftBean.setGiftInfo(infoListBean);
                    }
                }
                receivedGifts.add(myReceiveGiftBean);
            }
            // drop gifts without known gift info or sender
            Iterator<MyReceiveGiftBean> iterator = receivedGifts.iterator();
            // Removing through the iterator avoids the ConcurrentModificationException that
            // calling remove on the list during a for-each would cause.
            while (iterator.hasNext()) {
                MyReceiveGiftBean temp = iterator.next();
                if (temp.getGiftInfo() == null || temp.getPersonInfo() == null) {
                    iterator.remove();
                }
            }
            // The whole list is redrawn because rows may have been both added and dropped.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(Throwable e) {

    }


    public class GiftViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.time)
        public TextView time;
        @BindView(R.id.gift)
        public ImageView gift;
        @BindView(R.id.giftName)
        public TextView giftName;
        @BindView(R.id.avatar)
        public ImageView avatar;

        public GiftViewHolder(View v) {
            super(v);
            // Binds the four view fields from the row layout inflated in onCreateViewHolder.
            ButterKnife.bind(this, v);
        }
    }


}

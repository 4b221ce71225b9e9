/*
 * Shows today's matches as a list of avatars and fetches them itself. The constructor builds a
 * MatchPresenter with this adapter as its MatchView and starts the request at once. The request
 * runs on an IO thread, and its results are observed on the main thread through observers wrapping
 * the presenter's model and a MatchCallback. onSuccess appends the returned people and refreshes
 * the list. The user's VIP status decides, per row, whether an avatar is shown plainly or blurred.
 */
package cn.renrarel.ui.club;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import android.content.Context;

import base.FragmentHost;

import app.contract.MatchModel;
import app.contract.MatchView;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.callbacks.ForwardingObserverA;
import app.callbacks.ObserverHostA;

import app.presenter.MatchCallback;
import app.presenter.MatchPresenter;

import app.ui.listeners.PersonClickListener;

import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.BlurTransformation;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class TodayMatchAdapter extends RecyclerView.Adapter implements MatchView {
    /**
     * This host is cast to Context for inflating and for Glide, so the object passed in must also
     * be a Context, or those casts throw.
     */
    public FragmentHost context;
    public List<PersonInfo> items = new ArrayList();

    public TodayMatchAdapter(FragmentHost context) {
        this.context = context;
        MatchPresenter presenter = new MatchPresenter(this);
        MatchModel matchModel = presenter.matchModel;
        MatchCallback callback = new MatchCallback(presenter);
        // The presenter's model is cast to ObserverHostA, so this line fails unless the model is
        // of that type.
        ObserverHostA model = (ObserverHostA) matchModel;
        NetworkMgr.getRequest().getTodayMatchData().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new ForwardingObserverA(model, callback)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from((Context) this.context).inflate(R.layout.club_dalily_item, viewGroup, false);
        return new MatchHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MatchHolder holder = (MatchHolder) viewHolder;
        boolean vip = BaseApplication.userInfo.isVip();
        PersonInfo personInfo = this.items.get(position);
        // VIP users get the default avatar as an error fallback; other users get a blur of radius
        // 20 at sampling 1, with no fallback.
        RequestBuilder request = Glide.with((Context) this.context).load(personInfo.getAvatar());
        // Only VIP members see the avatar without the transform
        (vip ? (RequestBuilder) request.error(personInfo.getDefaultAvatarResId()) : request.apply(RequestOptions.bitmapTransform(new BlurTransformation(20, 1)))).into(holder.avatarImg);
        // The listener gets the same vip flag that chose the image.
        holder.avatarImg.setOnClickListener(new PersonClickListener(this, vip, personInfo));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onSuccess(EzdxResp resp) {
        // A nonzero code or null data leaves the list unchanged.
        if (resp.getCode() != 0 || resp.getData() == null) {
            return;
        }
        List<PersonInfo> list = (List) resp.getData();
        // The new people are appended rather than replacing the list, so each successful response
        // adds to the rows already shown.
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Errors are ignored, and the list keeps whatever it already holds.
     */
    @Override
    public void onError(Throwable t) {
    }

    public class MatchHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.avatar)
        public ImageView avatarImg;

        public MatchHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

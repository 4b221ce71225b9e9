/*
 * Lists the users returned by the getMyLove request, with a selectable follow button on each row.
 * loadMyLove sends a page request and resets the adapter on offset 0. onResult appends the
 * received entries whose uid is not yet in uidSet and refreshes the view, and getView binds each
 * entry into a reused FollowItemView. myLoveList and uidSet are filled and cleared together, so
 * every listed entry's uid is in the set.
 */
package cn.renrarel.ui.contact;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import c1.DataCallback;
import c1.ErrorCallback;
import c1.PresenterView;
import c1.TimeoutCallback;

import cn.renrarel.bean.FollowBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import com.bumptech.glide.Glide;

import app.callbacks.ObserverHostE;
import app.callbacks.MyLoveResponseHandler;

import app.presenter.FollowPresenter;
import app.presenter.MyLovePresenterCallback;

import app.ui.helpers.FollowButtonClickListener;
import app.ui.helpers.FollowSelectionListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.core.AgeHeightValidator;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MyLoveAdapter extends BaseAdapter implements ErrorCallback, TimeoutCallback, DataCallback {
    public List<FollowBean.MyLoveBean> myLoveList = new ArrayList<>();
    public FollowAct activity;
    /**
     * Index from the latest onResult that carried a non-empty list.
     */
    public int nextIndex = 0;
    public Set<Integer> uidSet = new HashSet<>();
    public FollowPresenter presenter;

    public MyLoveAdapter(FollowAct activity) {
        this.activity = activity;
        presenter = new FollowPresenter(this, this,this);
        // The first page is requested as soon as the adapter is built.
        loadMyLove(0);
    }

    public void loadMyLove(int offset) {
        // Offset 0 empties the rows and the uid set together, then notifies so stale rows vanish
        // at once.
        if (offset == 0) {
            myLoveList.clear();
            uidSet.clear();
            notifyDataSetChanged();
        }
        PresenterView presenterView = presenter.view;
        MyLovePresenterCallback callback = new MyLovePresenterCallback(presenter);
        ObserverHostE model = (ObserverHostE) presenterView;
        // Throws NullPointerException when the presenter has no view, before the request starts.
        Objects.requireNonNull(model);
        // The request is subscribed on an IO thread and its result is observed on the main thread.
        NetworkMgr.getRequest().getMyLove(offset).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new MyLoveResponseHandler(model, callback)));
    }

    @Override
    public int getCount() {
        return myLoveList == null ? 0 : myLoveList.size();
    }

    @Override
    public Object getItem(int position) {
        return myLoveList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowItemView view;
        // A recycled view is reused only if it is a FollowItemView.
        if (convertView != null && convertView instanceof FollowItemView) {
            view = (FollowItemView) convertView;
        } else {
            view = new FollowItemView(activity);
        }
        FollowBean.MyLoveBean myLove = myLoveList.get(position);
        // A non-empty URL falls back to the sex-based default on error; a null or empty URL loads
        // that default directly.
        if (myLove.getAvatar() != null && !myLove.getAvatar().isEmpty()) {
            Glide.with(view.context)
                    .load(myLove.getAvatar())
                    .error(AgeHeightValidator.defaultAvatarRes(myLove.getSex()))
                    .into(view.avatarView);
        } else {
            Glide.with(view.context)
                    .load(AgeHeightValidator.defaultAvatarRes(myLove.getSex()))
                    .into(view.avatarView);
        }
        view.nameView.setText(myLove.getNick());
        view.locationView.setText(myLove.getCityName());
        view.followBtn.setOnClickListener(new FollowButtonClickListener(view, 0));
        boolean followed = myLove.isFollowed();
        // Selection and visibility are set on every bind, so a recycled view does not carry over
        // the last row's button state.
        view.followBtn.setSelected(followed);
        view.followBtn.setVisibility(View.VISIBLE);
        view.setListener(new FollowSelectionListener(this, myLove));
        return view;
    }


    /**
     * The empty callbacks drop their events; the rows and nextIndex stay unchanged.
     */
    @Override
    public void onComplete(EzdxResp ezdxResp) {

    }


    @Override
    public void onError(Throwable throwable) {

    }

    @Override
    public void onFailure(Throwable throwable) {

    }

    @Override
    public void onTimeout(Throwable throwable) {

    }

    @Override
    public void onResult(EzdxResp resp) {
        if(resp.getCode() == 0 && resp.getData() != null){
            List<FollowBean.MyLoveBean> tmpList = ((FollowBean)resp.getData()).getMyLove();
            // A missing or empty list returns before nextIndex is updated.
            if(tmpList == null || tmpList.size() == 0) {
                return;
            }
            nextIndex = ((FollowBean) resp.getData()).getIndex();
            // skip users that are already in the list
            for (int i = 0; i < tmpList.size(); i++) {
                FollowBean.MyLoveBean tmp = tmpList.get(i);
                // Example: with uidSet {3} and incoming uids [3, 4, 4], only the first 4 is added,
                // so the list grows by one row.
                if (!uidSet.contains(tmp.getUid())) {
                    uidSet.add(tmp.getUid());
                    myLoveList.add(tmp);
                }
            }
            // Notifies once after the whole batch, even when every entry was a duplicate.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(EzdxResp resp) {

    }
}

/*
 * Lists the people returned by the getLoveMe request and highlights those flagged as new.
 * loadLoveMe sends a page request. onResult takes a FollowMeBean of uids, keeps the ones not yet
 * in knownIds and asks the UserPresenter for their profiles. onData turns a PersonInfo list into
 * LoveMeBean rows, flagging each row whose uid is in newLoveMeIds. The three lists are shared
 * across these callbacks and are emptied together when the first page is reloaded.
 */
package cn.renrarel.ui.contact;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import c1.DataCallback;
import c1.ErrorCallback;
import c1.PresenterView;
import c1.ResultCallback;
import c1.TimeoutCallback;

import cn.renrarel.R;
import cn.renrarel.bean.FollowMeBean;
import cn.renrarel.bean.LoveMeBean;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import com.bumptech.glide.Glide;

import app.callbacks.LoveMeResponseHandler;
import app.callbacks.ObserverHostE;

import app.presenter.FollowPresenter;
import app.presenter.LoveMePresenterCallback;
import app.presenter.UserPresenter;

import app.ui.helpers.FollowButtonClickListener;
import app.ui.helpers.PlaceholderCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.core.AgeHeightValidator;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LoveMeAdapter extends BaseAdapter implements ErrorCallback, TimeoutCallback, DataCallback, ResultCallback {
    /**
     * Rows in display order; onData only appends to it, and a first-page load empties it.
     */
    public List<LoveMeBean> loveMeList = new ArrayList<>();
    /**
     * Uids flagged as new in the latest onResult that carried a non-empty new list; onData checks
     * membership here to set each row's highlight.
     */
    public List<Integer> newLoveMeIds = new ArrayList<>();
    /**
     * Every uid already sent for profile loading since the last reset, from both the new and the
     * regular lists, so each uid is requested at most once per reset.
     */
    public List<Integer> knownIds = new ArrayList<>();
    public UserPresenter reporter;
    public FollowAct activity;
    public FollowPresenter presenter;
    /**
     * Index taken from the latest onResult response that had at least one list.
     */
    public int nextIndex = 0;
    public static final int FIRST_PAGE = 0;

    public LoveMeAdapter(FollowAct activity) {
        this.activity = activity;
        reporter = new UserPresenter(this);
        presenter = new FollowPresenter(this, this,this);
        // Building the adapter starts the first load at once.
        loadLoveMe(FIRST_PAGE);
    }

    public void loadLoveMe(int offset) {

        // A first-page load drops all rows and both id lists, then notifies so the view empties
        // before the response arrives.
        if (offset == FIRST_PAGE) {
            loveMeList.clear();
            newLoveMeIds.clear();
            knownIds.clear();
            notifyDataSetChanged();
        }
        PresenterView presenterView = presenter.view;
        LoveMePresenterCallback callback = new LoveMePresenterCallback(presenter);
        ObserverHostE model = (ObserverHostE) presenterView;
        // Throws NullPointerException if the presenter holds no view, before any request is made.
        Objects.requireNonNull(model);
        // The request runs on an IO thread and its result is observed on the Android main thread.
        NetworkMgr.getRequest().getLoveMe(offset).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new LoveMeResponseHandler(model, callback)));
    }

    @Override
    public int getCount() {
        return loveMeList == null ? 0 : loveMeList.size();
    }

    @Override
    public Object getItem(int i) {
        return loveMeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FollowItemView followItemView;
        // Only a FollowItemView is reused; any other recycled view is replaced by a new one.
        if (view != null && view instanceof FollowItemView) {
            followItemView = (FollowItemView) view;
        } else {
            followItemView = new FollowItemView(activity);
        }
        LoveMeBean bean = loveMeList.get(i);
        PersonInfo personInfo = bean.getPersonInfo();
        // A non-empty avatar URL is loaded with the sex-based default as its error image; a null
        // or empty URL loads that default directly.
        if (personInfo.getAvatar() != null && !personInfo.getAvatar().isEmpty()) {
            Glide.with(followItemView.context)
                    .load(personInfo.getAvatar())
                    .error(AgeHeightValidator.defaultAvatarRes(personInfo.getSex()))
                    .into(followItemView.avatarView);
        } else {
            Glide.with(followItemView.context)
                    .load(AgeHeightValidator.defaultAvatarRes(personInfo.getSex()))
                    .into(followItemView.avatarView);
        }
        followItemView.nameView.setText(personInfo.getNick());
        followItemView.locationView.setText(personInfo.getCityName());
        followItemView.followBtn.setOnClickListener(new FollowButtonClickListener(followItemView, 1));
        boolean newLoveMe = bean.isNewLoveMe();
        // Both branches set a color, so a recycled view never keeps the previous row's highlight.
        followItemView.bgView.setBackgroundColor(newLoveMe ? followItemView.getResources().getColor(R.color.primary) : Color.TRANSPARENT);
        // The follow button is hidden on every row here, although a click listener is still
        // attached above.
        followItemView.followBtn.setVisibility(View.GONE);
        followItemView.setListener(PlaceholderCallback.ZERO_INSTANCE);
        return followItemView;
    }

    /**
     * This and the other empty callbacks ignore the event; the rows stay as they were.
     */
    @Override
    public void onError(Throwable throwable) {

    }

    @Override
    public void onFailure(Throwable throwable) {

    }

    @Override
    public void onData(EzdxResp resp) {
        // Runs only for code 0 with data; the data is cast unchecked to a PersonInfo list, so
        // another element type fails only when an element is read.
        if(resp.getCode() == 0 && resp.getData() != null){
            List<PersonInfo> list = (List<PersonInfo>)resp.getData();
            for(int i = 0;i < list.size();i++){
                PersonInfo info = list.get(i);
                LoveMeBean bean = new LoveMeBean();
                bean.setPersonInfo(info);
                // No uid check is done here; duplicates are kept out earlier by the knownIds check
                // in onResult.
                if(newLoveMeIds.contains(info.getUid())) {
                    bean.setNewLoveMe(true);
                }else{
                    bean.setNewLoveMe(false);
                }
                loveMeList.add(bean);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onFail(Throwable throwable) {

    }

    @Override
    public void onTimeout(Throwable throwable) {

    }

    @Override
    public void onResult(EzdxResp resp) {
        List<Integer> sendList = new ArrayList<>();
        if(resp.getCode() == 0 && resp.getData() != null){
            FollowMeBean tmpData = (FollowMeBean)resp.getData();
            // A response with neither list leaves nextIndex and all lists unchanged.
            if(tmpData == null || (tmpData.getLoveMe() == null && tmpData.getNewLoveMe() == null)){
                return;
            }
            nextIndex = ((FollowMeBean)resp.getData()).getIndex();
            if(tmpData.getNewLoveMe() != null && ((FollowMeBean) resp.getData()).getNewLoveMe().size() > 0) {
                // The previous new-id list is replaced, not merged, and only when this response
                // holds at least one new id.
                newLoveMeIds = ((FollowMeBean)resp.getData()).getNewLoveMe();
                for(int i = 0;i < newLoveMeIds.size();i++){
                    // Example: with knownIds [5], new ids [5, 7] and regular ids [7, 9], this loop
                    // adds 7 and the next loop adds 9, so sendList is [7, 9] and knownIds becomes
                    // [5, 7, 9].
                    if(!knownIds.contains(newLoveMeIds.get(i))){
                        knownIds.add(newLoveMeIds.get(i));
                        sendList.add(newLoveMeIds.get(i));
                    }
                }
            }

            if(tmpData.getLoveMe() != null && ((FollowMeBean) resp.getData()).getLoveMe().size() > 0) {
                for(int i = 0;i < ((FollowMeBean) resp.getData()).getLoveMe().size();i++){
                    if(!knownIds.contains(((FollowMeBean) resp.getData()).getLoveMe().get(i))){
                        knownIds.add(((FollowMeBean) resp.getData()).getLoveMe().get(i));
                        sendList.add(((FollowMeBean) resp.getData()).getLoveMe().get(i));
                    }
                }

            }
            // request the profiles of the newly seen uids
            reporter.loadUserListInfo(sendList);
        }
    }

    @Override
    public void onComplete(EzdxResp ezdxResp) {

    }

    @Override
    public void onSuccess(EzdxResp resp) {

    }
}

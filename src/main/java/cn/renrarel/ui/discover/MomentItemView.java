/*
 * Renders one moment as a card: author avatar and name, text, publish time, like and comment
 * counts, and its photos as one large image or a grid. bindData stores the moment, the presenter
 * used for likes and two flags, and the click handlers read that state: isSelf hides the follow
 * button and stops opening the author's space, isDetailMode stops the card from opening the detail
 * screen. Navigation goes through Router paths with int extras. A like updates the card at once
 * and then calls the presenter.
 */
package cn.renrarel.ui.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import contract.FollowCallback;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.bean.DiscoverBean;
import cn.renrarel.net.response.EzdxResp;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.core.CommonUtils;
import app.core.StringUtil;
import app.presenter.DynamicListPresenter;
import app.presenter.FollowPresenter;
import app.ui.helpers.ItemClickListener;
import route.RouteBuilder;
import router.Router;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MomentItemView extends ConstraintLayout {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Kept from the constructor; Glide loads are skipped when it is null.
     */
    public Context context;

    @BindView(R.id.root_layout)
    public View rootView;

    @BindView(R.id.avatar)
    public ImageView avatarView;

    @BindView(R.id.name)
    public AppCompatTextView nameView;

    @BindView(R.id.follow_container)
    public View followContainer;

    @BindView(R.id.follow_btn)
    public View followBtn;

    @BindView(R.id.unfollow_btn)
    public View unfollowBtn;

    @BindView(R.id.like_btn)
    public LinearLayoutCompat likeBtn;

    @BindView(R.id.single_photo)
    public ImageView singlePhoto;

    @BindView(R.id.momentMsg)
    public TextView msgView;

    @BindView(R.id.post_time)
    public TextView postTime;

    @BindView(R.id.praiseCntTv)
    public TextView praiseCntTv;

    @BindView(R.id.commentCount)
    public TextView comCntTv;

    @BindView(R.id.gridLayout)
    public GridLayout gridLayout;

    /**
     * Set by bindData; the click handlers use it, so they assume a non-null moment was bound
     * first.
     */
    public DiscoverBean.DynasBean dynaBean;

    public DynamicListPresenter likePresenter;

    public MomentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The layout is inflated into this view itself, so the bound ids are its children and
        // ButterKnife binds against this.
        LayoutInflater.from(context).inflate(R.layout.moment_item, this, true);
        ButterKnife.bind(this, this);
    }

    public boolean isSelf = false;

    /**
     * Starts true, so an unbound card ignores taps on its root layout.
     */
    public boolean isDetailMode = true;

    public void bindData(DiscoverBean.DynasBean dynaBean, DynamicListPresenter presenter, boolean isSelf, boolean detailMode) {
        // A null moment leaves the previous contents and fields in place.
        if (dynaBean == null) return;
        this.dynaBean = dynaBean;
        this.likePresenter = presenter;
        this.isSelf = isSelf;
        this.isDetailMode = detailMode;

        if (StringUtil.isEmpty(dynaBean.getContentTxt())) {
            msgView.setVisibility(GONE);
        } else {
            msgView.setVisibility(VISIBLE);
            msgView.setText(dynaBean.getContentTxt());
        }

        // Minute precision, in the device's default time zone; a null publish time shows empty
        // text.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = dynaBean.getPubTime();
        postTime.setText(date == null ? "" : formatter.format(date));
        nameView.setText(dynaBean.getNick());
        likeBtn.setSelected(dynaBean.isPraised());
        // Counts are kept as text; onLikeBtnClick parses praiseCntTv back to increment it.
        praiseCntTv.setText("" + dynaBean.getPraiseCnt());
        comCntTv.setText("" + dynaBean.getComCnt());
        // Cleared on every bind so a second bind does not append to the previous grid.
        gridLayout.removeAllViews();
        // Other users' names get the linked color, since tapping them opens their space; one's own
        // uses the primary text color.
        setNameHighlighted(!isSelf);
        // One's own moments offer no follow button.
        followContainer.setVisibility(isSelf ? GONE : VISIBLE);

        if (context != null) {
            RequestBuilder req;
            // The fallback avatar differs between the signed-in user's own moments and others',
            // decided by owner id rather than by isSelf.
            if (dynaBean.getDynaOwner() == BaseApplication.userInfo.getUid()) {
                req = Glide.with(context).load(dynaBean.getAvatar()).error(BaseApplication.userInfo.getDefaultAvatarResId());
            } else {
                req = Glide.with(context).load(dynaBean.getAvatar()).error(BaseApplication.userInfo.getOtherDefaultAvatarResId());
            }
            req.into(avatarView);
        }

        // With no media both photo views are hidden and binding ends here.
        if (StringUtil.isEmpty(dynaBean.getContentResMedium())) {
            singlePhoto.setVisibility(GONE);
            gridLayout.setVisibility(GONE);
            return;
        }

        // The media field is a comma-separated URL list: "a.jpg,b.jpg,c.jpg" gives three grid
        // cells, while "a.jpg" uses singlePhoto; split drops trailing empty parts, so "a.jpg,"
        // also counts as one.
        String[] urls = dynaBean.getContentResMedium().split(",");
        if (urls.length == 1) {
            gridLayout.setVisibility(GONE);
            singlePhoto.setVisibility(VISIBLE);
            if (this.context != null) {
                Glide.with(context).load(urls[0]).centerCrop().into(singlePhoto);
            }
            return;
        }

        singlePhoto.setVisibility(GONE);
        gridLayout.setVisibility(VISIBLE);
        for (int i=0; i < urls.length; i++) {
            View viewItem = LayoutInflater.from(context).inflate(R.layout.moment_item_pic, null);
            ImageView pic = viewItem.findViewById(R.id.pic);
            if (this.context != null) {
                Glide.with(context).load(urls[i]).into(pic);
            }
            // Each cell carries its index, which reaches openPhoto as the "id" extra.
            viewItem.setOnClickListener(new ItemClickListener(this, i));
            gridLayout.addView(viewItem);
        }
    }

    /**
     * Opens the photo viewer for this moment; position is the index into the URL list, 0 for the
     * single photo.
     */
    public final void openPhoto(int position) {
        RouteBuilder build = Router.getInstance().build("/ezdx/MomentPhotoAct");
        int dynaId = dynaBean.getDynaId();
        build.extras.putInt("dynId", dynaId);
        build.extras.putInt("id", position);
        build.navigate();
    }

    @OnClick({R.id.avatar, R.id.name})
    public void onAvatarClick() {
        // One's own avatar and name do nothing.
        if (isSelf) return;
        RouteBuilder build = Router.getInstance().build("/ezdx/PersonSpaceAct");
        int dynaOwner = dynaBean.getDynaOwner();
        build.extras.putInt("uid", dynaOwner);
        build.navigate();
    }

    @OnClick(R.id.root_layout)
    public void onItemClick() {
        // When isDetailMode is true root taps are ignored; otherwise they open MomentDetailAct
        // with the "dynId" extra its injector reads.
        if (isDetailMode) return;
        RouteBuilder build = Router.getInstance().build("/ezdx/MomentDetailAct");
        int dynaId = dynaBean.getDynaId();
        build.extras.putInt("dynId", dynaId);
        build.navigate();
    }

    private void setNameHighlighted(boolean s) {
        int id = s ? R.color.linked_text : R.color.text_primary;
        nameView.setTextColor(getResources().getColor(id));
    }

    @OnClick(R.id.follow_btn)
    public void onFollowBtnClick() {
        FollowPresenter presenter = new FollowPresenter(new FollowCallback() {
            @Override
            public void onFollowSuccess(EzdxResp resp) {
                // Only code 0 swaps the buttons; other codes and errors leave the follow button
                // showing.
                if (resp.getCode() == 0) {
                    followBtn.setVisibility(GONE);
                    unfollowBtn.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onFollowError(Throwable e) {

            }
        });
        presenter.follow(dynaBean.getDynaOwner());
    }

    @OnClick(R.id.unfollow_btn)
    public void onUnfollowBtnClick() {
    }

    @OnClick(R.id.like_btn)
    public void onLikeBtnClick() {
        // Taps that CommonUtils.isFastClick flags are dropped.
        if (CommonUtils.isFastClick()) return;
        // An already-liked card ignores the tap, so a moment can only be liked from here, never
        // unliked.
        if (likeBtn.isSelected()) {
            return;
        }

        // isSelected is false at this point, so this always sets it to true.
        likeBtn.setSelected(!likeBtn.isSelected());
        String cntStr = "" + praiseCntTv.getText();
        if (StringUtil.isEmpty(cntStr)) return;
        // The count is bumped before the server answers: "12" becomes 13.
        int cntImt = Integer.parseInt(cntStr) + 1;
        praiseCntTv.setText(String.valueOf(cntImt));
        // likePresenter is the presenter given to bindData.
        likePresenter.addDynLove2(dynaBean.getDynaId());
    }

    @OnClick(R.id.single_photo)
    public void onSinglePhotoClick() {
        openPhoto(0);
    }
}

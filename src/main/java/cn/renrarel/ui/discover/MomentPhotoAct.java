/*
 * Screen for a single moment: it binds a photo pager, author, text and count views, and lets the
 * user comment, like, follow the author or go back. onCreate binds the views, builds the
 * presenters and asks for the moment by dynId. Clicks reach sendCom, addLike and addFollow through
 * the view binding, and results come back through the LikeView, CommentView and follow callbacks,
 * which update the buttons, the like count and the input. sendCom, addLike and addFollow all read
 * dyna, so it must be set before any of those clicks.
 */
package cn.renrarel.ui.discover;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.contract.CommentView;
import app.contract.LikeView;
import contract.ConfigStore;

import cn.renrarel.R;
import cn.renrarel.bean.DiscoverBean;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.ui.widget.PicViewpager;

import app.presenter.DynamicListPresenter;
import app.presenter.FollowPresenter;

import app.core.StringUtil;
import app.core.ToastUtil;

import base.BaseActivity;

import dyna.DynaCallbackView;

// 用于查看某条朋友圈图片
public class MomentPhotoAct extends BaseActivity implements LikeView, ConfigStore, CommentView {

    /**
     * Moment id from the "dynId" intent extra, 0 if absent; onCreate uses it to load the moment.
     */
    public int dynId;
    public int dynaIdExtra = 0;

    @BindView(R.id.toolbar)
    public View toolbar;
    @BindView(R.id.bottom_container)
    public View bottomContainer;
    @BindView(R.id.avatar)
    public ImageView avatar;
    @BindView(R.id.name)
    public TextView nameTv;
    @BindView(R.id.post_time)
    public TextView timeView;

    @BindView(R.id.picViewpager)
    public PicViewpager viewpager;
    @BindView(R.id.comment_btn)
    public View commentBtn;

    @BindView(R.id.contentTv)
    public TextView contentTv;
    @BindView(R.id.likeCount)
    public TextView likeCountView;
    @BindView(R.id.commentCount)
    public TextView commentCountView;
    @BindView(R.id.titleNum)
    public TextView titleNumTv;

    @BindView(R.id.input)
    public AppCompatEditText inputView;
    @BindView(R.id.sendBtn)
    public View sendBtn;
    @BindView(R.id.like_btn)
    public View likeBtn;
    /**
     * Built with this activity in both arguments, and the activity implements LikeView and
     * CommentView; it sends comment and like requests.
     */
    public DynamicListPresenter dynaPresenter;
    public String replyTo;
    @BindView(R.id.follow_btn)
    public Button followBtn;
    @BindView(R.id.unfollow_btn)
    public View unfollowBtn;
    public FollowPresenter followPresenter;

    /**
     * The moment acted on: its id goes to comment and like requests, and its owner goes to the
     * follow request.
     */
    public DiscoverBean.DynasBean dyna;
    public boolean followed;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moment_photo);
        ButterKnife.bind(this, getWindow().getDecorView());

        dynaPresenter = new DynamicListPresenter(this, this);
        followPresenter = new FollowPresenter(this);
        DynaCallbackView dynaView = new DynaCallbackView(this);
        // A second presenter, local to onCreate, reports the loaded moment to a DynaCallbackView
        // rather than to this activity.
        DynamicListPresenter dynaPresenter = new DynamicListPresenter(dynaView);
        dynaPresenter.loadDynById(dynId);

    }


    @OnClick(R.id.sendBtn)
    public void sendCom() {
        // Input that is blank after trimming shows a toast and sends nothing; replyTo is passed as
        // it stands, null unless something has set it.
        if (StringUtil.isBlank(getInputText())) {
            ToastUtil.showToast(this, "请输入评论内容");
        } else {
            dynaPresenter.sendDynCom2(dyna.getDynaId(), getInputText(), replyTo);
        }
    }

    public String getInputText() {
        // Concatenating with "" turns the Editable into a String (a null one becomes "null")
        // before trimming.
        return StringUtil.trimText("" + inputView.getText());
    }

    @OnClick(R.id.follow_btn)
    public void addFollow() {
        followPresenter.follow(dyna.getDynaOwner());
    }

    @OnClick(R.id.like_btn)
    public void addLike() {
        dynaPresenter.addDynLove2(dyna.getDynaId());
    }


    @Override
    public void onLikeSuccess(EzdxResp<Object> result) {
        // The button is marked selected even when the count label below is left unchanged. A like
        // given before (code 3) keeps the count.
        likeBtn.setSelected(true);
        // Any nonzero code stops here, so only code 0 raises the count.
        if (result.getCode() != 0) {
            return;
        }
        String txt = "" + likeCountView.getText();
        // An empty label is left empty rather than set to 1. Otherwise the text must be a plain
        // integer, because Integer.valueOf throws on anything else. For example, "12" becomes
        // "13".
        if (StringUtil.isBlank(txt)) {
            return;
        }
        int likeCount = Integer.valueOf(txt);
        likeCount += 1;
        likeCountView.setText("" + likeCount);
    }

    /**
     * Failures are ignored: no message and no change to the view.
     */
    @Override
    public void onLikeError(Throwable t) {

    }


    @Override
    public void onCommentResult(EzdxResp<Object> resp) {
        // Only code 0 clears the input. Codes 2 and 3 show a toast with their reason, and any
        // other code is dropped silently.
        if (resp.getCode() == 0) {
            inputView.setText("");
            ToastUtil.showToast(this, "评论成功");
        } else if (resp.getCode() == 2) {
            ToastUtil.showToast(this, "评论中不能含有数字");
        } else if (resp.getCode() == 3) {
            ToastUtil.showToast(this, "你已经评论过了");
        }
    }

    @Override
    public void onCommentError(Throwable t) {

    }

    @Override
    public void onFollowSuccess(EzdxResp<Object> data) {
        // On code 0 the follow button is hidden and the unfollow view shown; other codes leave
        // both as they were.
        if (data.getCode() == 0) {
            followBtn.setVisibility(View.GONE);
            unfollowBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFollowError(Throwable t) {

    }

    @OnClick(R.id.back_btn)
    public void onBackBtnClick (){
        onBackPressed();
    }

}

/*
 * Shows one moment with its comments and lets the user post a comment or delete their own moment.
 * onCreate binds the views, keeps one DynamicListPresenter for comments and deletion, and loads
 * the moment by dynId through a second presenter whose DetailLoadCallback receives the result.
 * dynaBean starts null, and both sending and the owner-only delete menu check it. Comment results
 * come back through onCommentResult.
 */
package cn.renrarel.ui.discover;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.contract.CommentView;
import app.contract.DynRepo;
import app.contract.DynamicView;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.bean.DiscoverBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;

import app.callbacks.DynamicRepository;
import app.callbacks.MomentDeleteObserver;

import app.presenter.DynCommentCallback;
import app.presenter.DynamicListPresenter;

import app.core.ToastUtil;

import base.BaseActivity;

import moment.DetailLoadCallback;
import moment.ToolbarHolder;

public class MomentDetailAct extends BaseActivity implements DynamicView, CommentView {

    @BindView(R.id.toolbar)
    public MaterialToolbar toolbar;

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    @BindView(R.id.input)
    public TextInputEditText inputView;

    /**
     * Filled from the "dynId" intent extra by the ARouter injector; stays 0 when nothing sets it.
     */
    public int dynId;

    public boolean pending = false;

    public DiscoverBean.DynasBean dynaBean;

    public ToolbarHolder commentPresenter;

    /**
     * Passed as the reply target with every comment sent from onSendBtnClick.
     */
    public String replyToId;

    public DynamicListPresenter presenter;

    public Menu menu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moment_detail_act);

        ButterKnife.bind(this, getWindow().getDecorView());
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This presenter reports to the activity through both the DynamicView and CommentView
        // interfaces and is reused for comments and deletion.
        presenter = new DynamicListPresenter(this , this);
        // A separate presenter is used for the load so its result goes to DetailLoadCallback
        // rather than to this activity.
        new DynamicListPresenter(new DetailLoadCallback(this)).loadDynById(this.dynId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.delete) {
            DynamicListPresenter presenter = this.presenter;
            // The delete item is inflated only once dynaBean is non-null, so it is set whenever
            // this branch runs.
            int dynaId = this.dynaBean.getDynaId();
            DynRepo repository = presenter.dynRepo;
            DynCommentCallback callback = new DynCommentCallback(presenter);
            // The cast assumes the presenter's repository is a DynamicRepository, the type
            // MomentDeleteObserver takes.
            DynamicRepository repositoryImpl = (DynamicRepository) repository;
            // The request runs on the IO scheduler and its response is delivered on the main
            // thread to MomentDeleteObserver through RespObserver.
            NetworkMgr.getRequest().deleteDyn(dynaId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new RespObserver(new MomentDeleteObserver(repositoryImpl, callback)));
        }
        // Other items, including the home button, fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        // Delete is offered on one's own moment once it has loaded; DetailLoadCallback asks for
        // the menu again then.
        if (dynaBean != null && dynaBean.getDynaOwner() == BaseApplication.userInfo.getUid()) {
            getMenuInflater().inflate(R.menu.moment_detail_menu, menu);
        }
        // Returning true shows the menu even when nothing was inflated.
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @OnClick(R.id.sendBtn)
    public void onSendBtnClick() {
        String content = inputView.getText().toString();
        // Nothing is sent for empty input or before the moment has loaded, since the comment needs
        // its dynaId.
        if (content == null || content.equals("")) return;
        if (this.dynaBean == null) return;
        presenter.sendDynCom2(this.dynaBean.getDynaId(), content, replyToId);
    }

    @Override
    public void onCommentResult(EzdxResp resp) {
        // Code 0 means the comment was accepted: commentPresenter is reset and the input cleared.
        if (resp.getCode() == 0) {
            commentPresenter.reset();
            inputView.setText("");
        } else {
            // Codes 2, 3 and 5 get their own text (contact details in the comment, already
            // commented, content not allowed); any other non-zero code, e.g. 4, shows the generic
            // failure text.
            String msg = "评论失败";
            if (resp.getCode() == 2) {
                msg = "评论中不能含有联系方式";
            } else if (resp.getCode() == 3) {
                msg = "你已经评论过了";
            } else if (resp.getCode() == 5) {
                msg = "评论内容非法";
            }
            ToastUtil.showToast(this, msg);
        }
    }

    @Override
    public void onCommentError(Throwable e) {

    }
}

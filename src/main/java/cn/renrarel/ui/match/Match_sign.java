/*
 * Shows the user's own sign in a header and scatters sign icons for queued match entries at random
 * positions, each opening that user's space when tapped. onCreateView binds the views, starts a
 * "head" load through MatchPresenter and subscribes to the "upTodayMatchSign" broadcast. onSuccess
 * dedupes results by uid into pendingMatches and, on the first non-empty batch, fills the header
 * and posts SignLayoutRunner. placeSign takes the queue head for one ImageView and asks for "more"
 * when fewer than 10 remain, and startScaleAnimation grows a placed icon after a random delay.
 */
package cn.renrarel.ui.match;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import base.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.bean.MatchBean;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.ui.club.SearchAct;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import listeners.FlipListener;
import listeners.ShowSignRunner;
import listeners.SignLayoutRunner;

import app.core.SpUtils;

import app.contract.MatchView;
import app.presenter.MatchPresenter;

import route.RouteBuilder;

import router.Router;

import broadcast.BroadcastObservable;

import app.core.BroadcastHelper;
import app.core.CommonUtils;
import app.core.MatchSignReceiver;
import app.core.StringUtil;

/**
 * Scatters sign icons for the queued MatchBean entries over the screen. It receives presenter
 * results as a MatchView and is also the target for the "upTodayMatchSign" broadcast.
 */
public class Match_sign extends Fragment implements MatchView, BroadcastHelper.MatchSignTarget {

    /**
     * Captured in onCreateView; placeSign and updateMySign return early while it is null.
     */
    public Activity hostActivity;

    public static final int DEFAULT_INDEX = 0;

    public MatchPresenter sectionHelper;
    /**
     * Uids already queued during this fragment's lifetime; nothing ever removes them, so a user is
     * queued at most once even across "more" loads.
     */
    public List<Integer> uids = new ArrayList<>();

    /**
     * FIFO queue of entries not yet shown; placeSign consumes the head at DEFAULT_INDEX.
     */
    public List<MatchBean> pendingMatches = new ArrayList<>();
    /**
     * Stays true until the first non-empty successful batch; it gates the one-time header fill and
     * layout pass, and refreshData treats false as "a layout pass has already run".
     */
    public boolean firstLoad = true;
    /**
     * Both screen sizes are the area placeSign picks random margins from.
     */
    public int screenWidth;
    public int screenHeight;

    @BindView(R.id.layout1)
    public LinearLayout layout1;
    @BindView(R.id.signImage1)
    public ImageView signImage;
    @BindView(R.id.signImage2)
    public ImageView signImage2;
    @BindView(R.id.signImage3)
    public ImageView signImage3;
    @BindView(R.id.signImage4)
    public ImageView signImage4;
    @BindView(R.id.toolbar)
    public MaterialToolbar toolbar;
    @BindView(R.id.signName)
    public TextView signName;
    @BindView(R.id.signImage)
    public ImageView signImageView;
    @BindView(R.id.todayMatchSignName)
    public TextView todayMatchSignName;

    @Override
    public void onSuccess(EzdxResp resp) {
        // Failed or empty responses leave the queue and firstLoad untouched, so a later response
        // can still trigger the first layout.
        if (resp.getCode() != 0 || resp.getData() == null) {
            return;
        }
        List<MatchBean> matchBeans = (List<MatchBean>) resp.getData();
        if (matchBeans != null && matchBeans.size() > 0) {
        } else {
            return;
        }
        if (matchBeans.size() > 0) {
            // Because uids is updated inside the loop, duplicates within one batch are also
            // dropped: with uids [5] and a batch of uids 5, 7, 7, only one entry for 7 is queued.
            for (int i = 0; i < matchBeans.size(); i++) { // 去重
                MatchBean matchBean = matchBeans.get(i);
                if (!uids.contains(matchBean.getUid())) {
                    pendingMatches.add(matchBean);
                    uids.add(matchBean.getUid());
                }
            }
            // Later batches only refill the queue; icons already on screen draw from it through
            // placeSign.
            if (firstLoad) {
                updateMySign();
                // Posting queues the runner on layout1's message queue, so it runs after this
                // callback returns rather than inside it.
                layout1.post(new SignLayoutRunner(this));
            }
            firstLoad = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostActivity = getActivity();
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.match_sign, container, false);
        ButterKnife.bind(this, rootView);
        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);
        ((BaseActivity) getActivity()).setTranslucentStatusBar(toolbar);
        sectionHelper = new MatchPresenter(this);
        // The initial "head" load; placeSign requests further pages with "more".
        sectionHelper.loadMatchData("head");

        // Replaces whatever subscription BroadcastHelper.momentsSubscription held, with this
        // fragment as the receiver's target.
        BroadcastHelper.momentsSubscription = BroadcastObservable.observe(getActivity(), new IntentFilter("upTodayMatchSign"))
                .subscribe(new MatchSignReceiver(this));
        return rootView;
    }

    @OnClick(R.id.search_btn)
    public void search() {
        // Without user info the tap does nothing; otherwise VIP users go to the search screen and
        // others to the membership screen.
        if (BaseApplication.userInfo == null) {
            return;
        }
        if (BaseApplication.userInfo.isVip()) {// vip用户
            Intent intent = new Intent(hostActivity, SearchAct.class);
            intent.putExtra("from", "vipClub");
            startActivity(intent);
        } else {
            RouteBuilder routeBuilder = Router.getInstance().build("/ezdx/MembershipAct");
            routeBuilder.extras.putString("type", "vip");
            routeBuilder.navigate();
        }

    }

    @OnClick(R.id.mysignInfo)
    public void changeSign() {
        Router.getInstance().build("/ezdx/RegisterSignAct").navigate();
    }

    @Override
    public void onError(Throwable e) {

    }

    public void placeSign(ImageView imageView) {
        if (hostActivity == null || pendingMatches == null || pendingMatches.size() == 0) {
            return;
        }
        final MatchBean matchBean = pendingMatches.get(DEFAULT_INDEX);
        if (matchBean == null) {
            return;
        }
        // The head is removed only once it passes the null check above.
        pendingMatches.remove(DEFAULT_INDEX);

        // Default icon bound of 80 dp, converted to pixels for the margin math below.
        int boundLength = CommonUtils.dpToPx(hostActivity, 80.0F);
        imageView.setBackgroundResource(R.drawable.sign_bg);
        String[] signNameIcons = hostActivity.getResources().getStringArray(R.array.sign_name);
        TypedArray signIconArray = hostActivity.getResources().obtainTypedArray(R.array.sing_res);
        // The sign_name and sing_res arrays are parallel by index; every name containing the
        // bean's sign sets the icon, so with several matches the last one wins.
        for (int i = 0; i < signNameIcons.length; i++) {
            String nameItem = signNameIcons[i];
            if (nameItem.contains(matchBean.getSign())) {
                imageView.setImageResource(signIconArray.getResourceId(i, 0));
            }
        }

        // The TypedArray must not be read after recycle, so this comes after the loop.
        signIconArray.recycle();

        // Without today's sign the view gets no tag, listener or position; refreshData later
        // detects this by signImage's null tag and re-runs the layout.
        if (StringUtil.isEmpty(BaseApplication.todayMatchSign)) return;
        // Signs found in BaseApplication.todayMatchSign get a 120 dp bound and the yellow background instead of
        // 80 dp.
        if (BaseApplication.todayMatchSign.contains(matchBean.getSign())) {
            boundLength = CommonUtils.dpToPx(hostActivity, 120.0F);
            imageView.setBackgroundResource(R.drawable.sign_bg_yellow);
        }

        // startScaleAnimation reads this tag back and skips views that lack it.
        imageView.setTag(matchBean);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RouteBuilder routeBuilder = Router.getInstance().build("/ezdx/PersonSpaceAct");
                routeBuilder.extras.putInt("uid", matchBean.getUid());
                routeBuilder.navigate();
            }
        });
        // Subtracting the bound keeps the icon inside the screen: a width of 1080 px with a 240 px
        // bound (80 dp at density 3) gives x in [0, 840).
        int maxWidth = screenWidth - boundLength;
        int maxHeight = screenHeight - boundLength;

        // Negative when the screen is smaller than the bound; the range then falls back to 30 px.
        if (maxWidth < 0) {
            maxWidth = 30;
        }

        if (maxHeight < 0) {
            maxHeight = 30;
        }

        int x = new Random().nextInt(maxWidth);
        int y = new Random().nextInt(maxHeight);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageView.getLayoutParams());
        // Coordinates under 60 px are pushed to 70 to keep icons off the top-left edge: x = 45
        // gives a margin of 70, x = 300 stays 300.
        layoutParams.setMargins(x < 60 ? 70 : x, y < 60 ? 70 : y, 0, 0);
        imageView.setLayoutParams(layoutParams);

        // Prefetches the next page while at least some entries remain queued.
        if (pendingMatches.size() < 10) {
            sectionHelper.loadMatchData("more");
        }
    }

    /**
     * Shows the user's own sign from the "mySign" preference with a title chosen by gender, plus
     * BaseApplication.todayMatchSign.
     */
    public final void updateMySign() {
        String mySign = SpUtils.getString("mySign", new StringBuilder(), "");
        PersonInfo myInfo = BaseApplication.userInfo;
        if (myInfo == null || hostActivity == null) {
            return;
        }

        TypedArray signIconArray;
        // The female-form title is the default and is overwritten only when isMale is true.
        signName.setText(mySign + "女士");
        if (myInfo.isMale()) {
            signName.setText(mySign + "先生");
        }
        todayMatchSignName.setText(BaseApplication.todayMatchSign);

        String[] signNameIcons = hostActivity.getResources().getStringArray(R.array.sign_name);
        signIconArray = hostActivity.getResources().obtainTypedArray(R.array.sing_res);
        for (int i = 0; i < signNameIcons.length; i++) {
            String nameItem = signNameIcons[i];
            if (nameItem.contains("" + mySign)) {
                signImageView.setImageResource(signIconArray.getResourceId(i, 0));
            }
        }
        signIconArray.recycle();
    }

    /**
     * Today's sign arrived ("upTodayMatchSign"): the header shows it, and icons that could not be
     * placed without it are placed now.
     */
    public void refreshData() {
        // A null signName means the views are not bound (before onCreateView or after unbind), so
        // the broadcast is ignored.
        if (signName == null) return;
        updateMySign();
        // Re-lays out only if an earlier pass ran and left the first icon untagged because today's
        // sign was missing then.
        if (!firstLoad && signImage.getTag() == null) layout1.post(new SignLayoutRunner(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Static helper that scales a placed icon in from zero, using the fragment only to hand to
     * ShowSignRunner and FlipListener.
     */
    public static void startScaleAnimation(Match_sign match_sign, final ImageView imageView) {
        final MatchBean matchBean = (MatchBean) imageView.getTag();
        if (matchBean == null) {
            return;
        }
        if (StringUtil.isEmpty(BaseApplication.todayMatchSign)) return;

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(imageView, "scaleX", 0.0f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(imageView, "scaleY", 0.0f, 1.0f);
        // Signs in BaseApplication.todayMatchSign grow to 1.5x, which matches the larger bound placeSign gives
        // them.
        if (BaseApplication.todayMatchSign.contains(matchBean.getSign())) {
            animatorX = ObjectAnimator.ofFloat(imageView, "scaleX", 0.0f, 1.5f);
            animatorY = ObjectAnimator.ofFloat(imageView, "scaleY", 0.0f, 1.5f);
        }

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorX).with(animatorY);
        // Both axes scale together over 2000 ms.
        animatorSet.setDuration(2000);

        /** 让多个星座图立体动画错开，错开时分别运行 **/
        new Handler().postDelayed(new ShowSignRunner(match_sign, imageView, animatorSet), new Random().nextInt(5) * 1000);

        // The listener is attached after the post yet before the posted runner executes, because
        // that runner runs later on this thread's looper after a delay of 0 to 4 whole seconds.
        animatorSet.addListener(new FlipListener(match_sign, imageView));
    }

}

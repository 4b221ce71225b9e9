/*
 * Shows another user's profile as a list: a header view of their details sits above a DynaAdapter
 * of their posts. onCreate binds views, builds the presenters and starts two loads; the user info
 * comes back in onResult, which stores personInfo and fills the header, gift icons, follow
 * buttons, main button and labels from it. The main button's text is the shared state that decides
 * what a click does, and updateMainButton is the only place shown that sets it. The follow and
 * unfollow header buttons hold the follow state, and the overflow menu copies their visibility.
 */
package cn.renrarel.ui.match;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.contract.MessageDetailView;
import app.contract.MessageModel;
import app.contract.ResultCallback;

import c1.AddLoveCallback;
import c1.DelLoveCallback;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.bean.GiftInfo;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;
import cn.renrarel.ui.contact.GiftAdapter;
import cn.renrarel.ui.widget.GiftClickListener;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import app.callbacks.ForwardingObserverH;
import app.callbacks.ObserverHostC;

import app.presenter.FollowPresenter;
import app.presenter.MessageCallback;
import app.presenter.MessagePresenter;
import app.presenter.UserPresenter;

import base.BaseActivity;

import app.ui.helpers.ReportDialogListener;

import moment.DynaAdapter;

import java.util.List;

import tasks.ActivityRunnable;
import listeners.PersonClickListener;
import listeners.PersonDialogListener;
import listeners.PersonResultCallback;
import listeners.VipInfoListener;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.chat.listener.SheetDialog;

import app.core.AgeHeightValidator;
import app.core.CityUtil;
import app.core.CommonUtils;
import app.core.SpUtils;
import app.core.StringUtil;
import app.core.ToastUtil;

import io.reactivex.schedulers.Schedulers;

import route.RouteBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;

import router.Router;

/**
 * Profile screen for the user given by uid. It loads that user's info and posts, and offers chat,
 * greeting, gifts, follow, block and report actions. Those actions arrive through the four
 * callback interfaces: the profile (ResultCallback), the greeting (MessageDetailView), follow and
 * unfollow.
 */
public class PersonAct extends BaseActivity
        implements ResultCallback, MessageDetailView, AddLoveCallback, DelLoveCallback {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Profile user's id, written from the "uid" extra by PersonAct$$ARouter$$Autowired; stays 0
     * when absent, and ids above 10000 get the overflow menu.
     */
    public int uid;

    @BindView(R.id.collapsing_toolbar_layout)
    public CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.toolbar)
    public MaterialToolbar toolbar;
    @BindView(R.id.bg_view)
    public ImageView toolbarBgView;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.bottom_bar)
    public View bottomBar;
    @BindView(R.id.main_btn)
    public MaterialButton mainBtn;
    /**
     * Read once in onCreate to show or hide the bottom bar, so the injector must write it before
     * that check for the extra to take effect.
     */
    public boolean showMsgBtn = true;
    /**
     * Null until onResult accepts a response; the chat branch of mainBtnClick, onSendSuccess,
     * updateMainButton and showLabels all dereference it.
     */
    public PersonInfo personInfo;
    public DynaAdapter adapter;
    /**
     * Header row inflated in onCreate and handed to the adapter; onResult and showLabels look up
     * its children by id each time they run.
     */
    public View infoView;
    /**
     * Exactly one of unfollowButton and followButton is visible once updateFollowButton has run,
     * and onPrepareOptionsMenu copies that state to the menu.
     */
    public MaterialButton unfollowButton;
    public MaterialButton followButton;
    @BindView(R.id.complete_info_ticker)
    public View tickerView;
    public FollowPresenter presenter;
    public LinearLayout giftLayout;
    public TextView giftTitle;
    /**
     * Supplies the MessageModel and the MessageCallback target when the main button sends a
     * greeting.
     */
    public MessagePresenter giftPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_act);
        // Must come after setContentView, because binding looks up the @BindView ids in the
        // inflated layout and throws if one is missing.
        ButterKnife.bind(this, getWindow().getDecorView());
        logEvent("PersonAct", "onCreate");
        adapter = new DynaAdapter(this, false);
        presenter = new FollowPresenter(this, this);
        giftPresenter = new MessagePresenter(this);

        setupToolbar(toolbar, true);
        // The bottom bar, and with it the main button, is hidden for the whole visit when
        // showMsgBtn is false.
        if (showMsgBtn) bottomBar.setVisibility(View.VISIBLE);
        else bottomBar.setVisibility(View.GONE);

        // Inflated with no parent because the adapter, not this activity, places it as the list
        // header.
        infoView = LayoutInflater.from(this).inflate(R.layout.person_info_item, null);
        giftLayout = infoView.findViewById(R.id.giftLayout);
        followButton = infoView.findViewById(R.id.follow_btn);
        followButton.setOnClickListener(new PersonClickListener(this, 0));
        giftTitle = infoView.findViewById(R.id.giftTitle);
        unfollowButton = infoView.findViewById(R.id.unfollow_btn);
        unfollowButton.setOnClickListener(new PersonClickListener(this, 1));
        // The header is attached before load so the posts fetched for uid appear under it.
        adapter.headerView = infoView;
        adapter.load(0, uid, 0);

        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.list_divider));
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(adapter);

        UserPresenter userPresenter = new UserPresenter(this);
        // The answer arrives asynchronously in onResult or onFailure; until then personInfo is
        // null and the header shows its inflated defaults.
        userPresenter.loadOtherUserInfo(uid);
        // A Handler made on the main thread, so the ActivityRunnable runs there about one second
        // after onCreate.
        new Handler().postDelayed(new ActivityRunnable(this), 1000L);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids at or below 10000 get no menu items, which is why onPrepareOptionsMenu repeats the
        // same bound before indexing items.
        if (uid > 10000) {
            getMenuInflater().inflate(R.menu.person_space_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (uid > 10000 && menu != null) {
            // Items 0 and 1 are shown to match the follow and unfollow header buttons, so the menu
            // offers only the action the header currently offers.
            menu.getItem(0).setVisible(followButton.getVisibility() == View.VISIBLE);
            menu.getItem(1).setVisible(unfollowButton.getVisibility() == View.VISIBLE);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @OnClick(R.id.main_btn)
    public void mainBtnClick() {
        // The branch is picked by the button's displayed text, so these three strings must match
        // updateMainButton exactly; e.g. a non-contact viewed by a male user shows "送礼物" and opens
        // the gift sheet.
        if (mainBtn.getText().toString().equals("聊天")) {
            RouteBuilder builder =
                    Router.getInstance().build("/ezdx/ChatAct");
            // The chat text is set only by updateMainButton, which runs after personInfo is
            // loaded, so personInfo is non-null on this path.
            int uid = personInfo.getUid();
            // ChatAct receives the user's id, avatar and nickname, the nickname under the key
            // "name".
            builder.extras.putInt("uid", uid);
            String avatar = personInfo.getAvatar();
            builder.extras.putString("avatar", avatar);
            String nick = personInfo.getNick();
            builder.extras.putString("name", nick);
            builder.navigate();
        } else if (mainBtn.getText().toString().equals("打招呼")) {
            MessageModel model = giftPresenter.messageModel;
            MessageCallback callback = new MessageCallback(giftPresenter);
            // Assumes the presenter's MessageModel is also an ObserverHostC; a different model
            // type throws ClassCastException here.
            ObserverHostC modelImpl = (ObserverHostC) model;
            // The request runs on an IO thread and its result is delivered on the main thread,
            // where the UI can be touched.
            NetworkMgr.getRequest().sayHi(uid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RespObserver(new ForwardingObserverH(modelImpl, callback)));
        } else if (mainBtn.getText().toString().equals("送礼物")) {
            PersonResultCallback personResultCallback = new PersonResultCallback(this, 0);
            View sheetView = LayoutInflater.from(this).inflate(R.layout.gift_dlg, null);
            GridView giftGrid = sheetView.findViewById(R.id.giftGrid);
            GiftAdapter giftAdapter = new GiftAdapter(this);
            giftGrid.setAdapter(giftAdapter);
            SheetDialog dialog = new SheetDialog(sheetView, R.style.BottomSheetDialog);
            giftGrid.setOnItemClickListener(new GiftClickListener(
                    giftAdapter,
                    dialog,
                    this,
                    personResultCallback,
                    uid
            ));
            AppCompatTextView myGold = sheetView.findViewById(R.id.my_gold);
            // BaseApplication.userInfo must be loaded; a balance of 0 hides the label, while e.g.
            // 120 shows "我有 120 金币".
            int gold = BaseApplication.userInfo.getGold();
            if (gold == 0) {
                myGold.setVisibility(View.GONE);
            } else {
                myGold.setVisibility(View.VISIBLE);
                myGold.setText("我有 " + gold + " 金币");
            }
            dialog.show(getSupportFragmentManager(), "Gift");
        }
    }

    @OnClick(R.id.complete_info_ticker)
    public void onCompleteInfoTickerClick() {
        logEvent(getClass().getSimpleName(), "TickerClick");
        Router.getInstance().build("/ezdx/MyInfoAct").navigate();
    }

    @OnClick(R.id.ticker_close_btn)
    public void onTickerCloseBtnClick() {
        logEvent(getClass().getSimpleName(), "TickerClose");
        // Hides the ticker for this screen instance only; nothing here records the dismissal.
        tickerView.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.follow:
                // The menu items reuse followOrUnfollow, so following is immediate and unfollowing
                // asks for confirmation.
                followOrUnfollow(true);
                break;
            case R.id.unfollow:
                followOrUnfollow(false);
                break;
            case R.id.block:
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
                // Blocking happens only on the positive button, through PersonDialogListener with
                // code 0; cancel just closes the dialog.
                dialogBuilder.setTitle("是否拉黑该用户？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("拉黑", new PersonDialogListener(this, 0))
                        .show();
                break;
            case R.id.report:
                TextInputEditText text = new TextInputEditText(this, null);
                // The report reason is capped at 200 characters as it is typed.
                InputFilter[] inputFilters = {
                        new InputFilter.LengthFilter(200)
                };
                text.setFilters(inputFilters);
                MaterialAlertDialogBuilder reportBuilder = new MaterialAlertDialogBuilder(this);
                // Not cancelable, so only the cancel or submit button closes it;
                // ReportDialogListener gets the text field to read the reason.
                reportBuilder.setTitle("举报")
                        .setMessage("请输入举报原因：")
                        .setView(text)
                        .setCancelable(false)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("提交", new ReportDialogListener(this, text))
                        .show();
                break;
        }
        // Every item, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    public final void followOrUnfollow(boolean follow) {
        // Follow is sent at once; unfollow first shows a confirmation whose positive button runs
        // PersonDialogListener with code 1.
        if (follow) presenter.addLove(uid);
        else {
            MaterialAlertDialogBuilder followBuilder = new MaterialAlertDialogBuilder(this);
            followBuilder.setMessage("确定不再关注Ta了吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new PersonDialogListener(this, 1))
                    .show();
        }
    }

    /**
     * Shows exactly one of the two header buttons: followed shows unfollow, not followed shows
     * follow.
     */
    public final void updateFollowButton(boolean isFollowed) {
        if (isFollowed) {
            followButton.setVisibility(View.GONE);
            unfollowButton.setVisibility(View.VISIBLE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            unfollowButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSendSuccess(EzdxResp ezdxResp) {
        // Code 0 is success and 39 is the daily limit; any other code returns early below and
        // leaves the button as it was.
        if (ezdxResp.getCode() == 0) {
            logEvent(getClass().getSimpleName(), "sayHiSuccess");
            ToastUtil.showToast(this, "打招呼成功");
        } else if (ezdxResp.getCode() == 39) {
            // Daily greeting limit reached
            logEvent(getClass().getSimpleName(), "sayHiOverNum");
            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
            dialogBuilder.setTitle("打招呼过多")
                    .setMessage("您今天打招呼的次数太多了，等等对方回信吧。\n\n问：就想联系更多人怎么办？\n答：VIP会员没有次数限制")
                    .setPositiveButton("关闭", null)
                    .setNeutralButton("了解VIP会员", VipInfoListener.INSTANCE)
                    .show();
        } else {
            // Codes other than 0 and 39 return here and leave the main button unchanged.
            return;
        }
        // a greeting makes the person a contact: the button turns to chat
        if (ezdxResp.getCode() == 0) personInfo.setContact(true);
        // After code 0 the contact flag is true, so the button turns to "聊天"; after 39 the flag is
        // unchanged and the same text is set again.
        updateMainButton();
    }

    @Override
    public void onSendFail(Throwable e) {
        // A failed greeting is only logged; the user sees no message and the button keeps its
        // text.
        logEvent(getClass().getSimpleName(), "sayHiFail" + e.getMessage());
    }

    /** Chat with a contact; otherwise a man sends a gift and a woman says hi. */
    public final void updateMainButton() {
        // The contact check wins over gender, and the gender tested is the signed-in user's from
        // BaseApplication.userInfo, not the profile's.
        if (personInfo.isContact()) {
            mainBtn.setIconResource(R.drawable.ic_chat);
            mainBtn.setText("聊天");
        } else if (BaseApplication.userInfo.isMale()) {
            mainBtn.setIconResource(R.drawable.ic_gift);
            mainBtn.setText("送礼物");
        } else {
            mainBtn.setIconResource(R.drawable.ic_hi);
            mainBtn.setText("打招呼");
        }
    }

    @Override
    public void onAddLoveResult(EzdxResp ezdxResp) {
        // Non-zero codes are ignored, so the follow button stays visible and no toast appears.
        if (ezdxResp.getCode() == 0) {
            logEvent(getClass().getSimpleName(), "addLoveSuccess");
            updateFollowButton(true);
            ToastUtil.showToast(this, "关注成功");
        }
    }

    @Override
    public void onAddLoveError(Throwable e) {
        logEvent(getClass().getSimpleName(), "addLoveFail" + e.getMessage());
    }

    @Override
    public void onDelLoveResult(EzdxResp ezdxResp) {
        // On success only the buttons switch back; there is no toast, unlike following.
        if (ezdxResp.getCode() == 0) {
            logEvent(getClass().getSimpleName(), "delLoveSuccess");
            updateFollowButton(false);
        }
    }

    @Override
    public void onDelLoveError(Throwable e) {
        logEvent(getClass().getSimpleName(), "delLoveFail" + e.getMessage());
    }

    @Override
    public void onResult(EzdxResp resp) {
        // Writes the whole response to standard output on every load.
        System.out.println("=====用户个人信息======" + resp.toString());
        // Anything but code 0 with data finishes the screen after a toast, because the rest of the
        // screen depends on personInfo.
        if (resp.getCode() == 0 && resp.getData() != null) {
            personInfo = (PersonInfo) resp.getData();
            if (personInfo == null) finish();
            else {
                toolbar.setTitle(personInfo.getNick());
                collapsingToolbarLayout.setTitle(personInfo.getNick());
                // With the collapsing layout's own title disabled, the nickname shows only as the
                // toolbar title.
                collapsingToolbarLayout.setTitleEnabled(false);
                String avatar = personInfo.getAvatar();
                // An empty avatar falls back to the profile's default avatar resource; otherwise
                // the URL is loaded into the header background.
                if (StringUtil.isEmpty(avatar)) {
                    Glide.with(this).load(personInfo.getDefaultAvatarResId())
                            .into(toolbarBgView);
                } else {
                    Glide.with(this).load(avatar)
                            .into(toolbarBgView);
                }
                List<Integer> giftList = personInfo.getReceivedGift();
                // The gift catalogue comes from the "giftInfo" entry in SpUtils; without it no
                // gift icons are added and the title is hidden.
                if (StringUtil.isEmpty(SpUtils.get("giftInfo"))) {
                    giftTitle.setVisibility(View.GONE);
                } else {
                    GiftInfo giftInfo = (GiftInfo) SpUtils.get("giftInfo");
                    List<GiftInfo.InfoListBean> infoList = giftInfo.getInfoList();
                    // A null received list hides the title; a non-null list, even empty or with no
                    // matching ids, leaves its visibility as inflated.
                    if (giftList == null) {
                        giftTitle.setVisibility(View.GONE);
                    } else {
                        // Each received id is matched against every catalogue entry, so repeats
                        // show repeatedly: received [3, 3, 7] with entries 3 and 7 adds three
                        // icons.
                        for (int i = 0; i < giftList.size(); i++) {
                            int giftId = giftList.get(i).intValue();
                            for (int j = 0; j < infoList.size(); j++) {
                                GiftInfo.InfoListBean bean = infoList.get(j);
                                if (giftId == bean.getId()) {
                                    String url = bean.getImgUrl();
                                    ImageView imageView = new ImageView(this);
                                    // Each icon is a 30 dp square with a 6 dp end margin, appended
                                    // to giftLayout in received order.
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                            CommonUtils.dpToPx(this, 30.0F),
                                            CommonUtils.dpToPx(this, 30.0F)
                                    );
                                    layoutParams.setMarginEnd(CommonUtils.dpToPx(this, 6.0F));
                                    imageView.setLayoutParams(layoutParams);
                                    Glide.with(this).asBitmap().load(url)
                                            .into(imageView);
                                    giftLayout.addView(imageView);
                                }
                            }
                        }
                    }
                }
                // The follow buttons start from the server's isMyFollow flag.
                updateFollowButton(personInfo.isMyFollow());
                updateMainButton();

                AppCompatTextView name = infoView.findViewById(R.id.name);
                name.setText(personInfo.getNick());
                AppCompatTextView age = infoView.findViewById(R.id.age_label);
                age.setText(personInfo.getAgeDesc());
                // The age badge colour follows the profile user's gender.
                age.setBackgroundResource(personInfo.isMale() ? R.drawable.label_age_male_bg : R.drawable.label_age_female_bg);
                AppCompatTextView phone = infoView.findViewById(R.id.phone_label);
                // Only the label's visibility depends on the mobile number: shown when non-null
                // and non-empty; the number itself is not put in the label.
                phone.setVisibility(personInfo.getMobile() != null && !personInfo.getMobile().equals("") ? View.VISIBLE : View.GONE);
                AppCompatTextView vip = infoView.findViewById(R.id.vip_label);
                vip.setVisibility(personInfo.isVip() ? View.VISIBLE : View.GONE);
                AppCompatTextView introduce = infoView.findViewById(R.id.introduce);
                String introduceText = personInfo.getFeeling();
                // A null or empty self-introduction hides the field instead of showing a blank
                // line.
                if (introduceText == null || introduceText.length() <= 0) introduce.setVisibility(View.GONE);
                else {
                    introduce.setText(introduceText);
                    introduce.setVisibility(View.VISIBLE);
                }

                // Starts with the tag list capped at four.
                showLabels(false);
            }
        } else {
            logEvent(getClass().getSimpleName(), "getUserInfoFail" + resp.getCode());
            Toast.makeText(this, "信息错误，请重新进入该界面。", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onFailure(Throwable e) {
        logEvent(getClass().getSimpleName(), "getUserInfoFail" + e);
        Toast.makeText(this, "信息错误，请重新进入该界面。", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * 文字标签的展示
     */
    public final void showLabels(boolean isViewAll) {
        // Clearing first lets this run again, e.g. with isViewAll true, without stacking duplicate
        // labels.
        FlexboxLayout layout = infoView.findViewById(R.id.info_container);
        layout.removeAllViews();
        View cityView = LayoutInflater.from(layout.getContext()).inflate(R.layout.label_small, null);
        AppCompatTextView textView = cityView.findViewById(R.id.textView);
        int city = personInfo.getCity();
        String province = CityUtil.getCityName(city);
        // When a code has no name, the code rounded down to a multiple of 100 is tried: 440305
        // becomes 440300.
        if (StringUtil.isEmpty(province)) province = CityUtil.getCityName(city / 100 * 100);
        textView.setText(province);
        layout.addView(cityView);

        // The height label appears only when AgeHeightValidator accepts the height; the city label
        // is always added.
        if (AgeHeightValidator.isValidHeight(personInfo.getHeight())) {
            View heightView = LayoutInflater.from(layout.getContext()).inflate(R.layout.label_small, null);
            AppCompatTextView heightTextView = heightView.findViewById(R.id.textView);
            heightTextView.setText(personInfo.getHeightDesc());
            layout.addView(heightView);
        }

        String[] tags = new String[0];
        if (personInfo.getInterest() != null) {
            // Interests are one comma-separated string; null gives no tags.
            tags = personInfo.getInterest().split(",");
        }
        int needTagLength = tags.length;
        // With six tags and isViewAll false, four are shown and the more button is added; with
        // isViewAll true all six show and no button is added.
        if (!isViewAll && tags.length > 4) {
            needTagLength = 4;
        }
        for (int i = 0; i < needTagLength; i++) {
            String tag = tags[i];
            // The first empty tag stops the loop instead of being skipped: "a,,b" shows only "a".
            if (StringUtil.isEmpty(tag)) break;
            View tagView = LayoutInflater.from(layout.getContext()).inflate(R.layout.label_small, null);
            AppCompatTextView tagTextView = tagView.findViewById(R.id.textView);
            tagTextView.setText(tag);
            layout.addView(tagView);
        }
        // The more button depends only on the cap, so it appears whenever tags were cut, even if
        // an empty tag ended the loop early.
        if (needTagLength < tags.length) {
            View moreButton = LayoutInflater.from(layout.getContext()).inflate(R.layout.label_small_more, null);
            moreButton.setOnClickListener(new PersonClickListener(this, 2));
            layout.addView(moreButton);
        }
    }
}

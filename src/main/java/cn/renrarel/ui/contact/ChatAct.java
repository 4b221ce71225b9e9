/*
 * Runs a one-to-one chat screen: it reads the contact's uid, avatar, name and lock code from the
 * launching intent, loads messages through MessagePresenter and shows them through ChatAdapter,
 * and turns input panel events into text, audio, gift, photo and call actions. Network results
 * come back through the callback methods it implements, which reload the list, mark the
 * conversation read on the server and in the local greenDAO store, or change the lock state that
 * swaps the input for a lock panel and footer. Photos go through permission results, a picker or
 * camera, an upload, and then a picture message.
 */
package cn.renrarel.ui.contact;

import app.ui.listeners.ViewClickListener;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import app.core.SpUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import contract.DeleteMsgCallback;
import contract.GetMsgCallback;
import contract.GiftCallback;
import app.contract.MessageModel;
import contract.SendMsgCallback;
import app.contract.UploadCallback;
import app.contract.UploadView;
import contract.UploadStartCallback;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.bean.BadgeNoticeBean;
import cn.renrarel.bean.GiftInfo;
import cn.renrarel.bean.MsgBean;
import cn.renrarel.bean.RefreshContactBean;
import cn.renrarel.bean.SendMsgBean;
import cn.renrarel.bean.UpFileBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;
import cn.renrarel.ui.widget.ChatInputView;
import cn.renrarel.ui.widget.ComproView;
import cn.renrarel.ui.widget.PhoneDlgBuilder;
import cn.renrarel.ui.widget.ActionCallbacks;
import app.db.MsgBeanDao;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;

import app.callbacks.ChatReadObserver;
import app.callbacks.ObserverHostC;

import app.presenter.MessagePresenter;
import app.presenter.MessageHolder;
import app.presenter.UploadPresenter;

import base.BaseActivity;
import base.JsonUtils;

import app.ui.helpers.InputTouchListener;
import app.ui.helpers.EmptyCallback;
import app.ui.helpers.ChatAdapter;
import app.ui.helpers.ChatActionListener;
import app.ui.helpers.ReportDialogListener;
import app.ui.helpers.MeMenuClickListener;


import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


import app.chat.listener.AvatarPicker;

import membership.pay.GoldSheet;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import app.db.DaoMaster;

import app.core.ToastUtil;
import app.core.BroadcastHelper;
import app.core.FileUtil;
import app.core.UnreadManager;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import route.RouteBuilder;
import router.Router;

/**
 * The activity is passed to MessagePresenter for each of its callback roles and to UploadPresenter
 * as its view, so every network result lands in one of the methods below.
 */
public class ChatAct extends BaseActivity implements SendMsgCallback, DeleteMsgCallback,
        GetMsgCallback, GiftCallback, UploadStartCallback, UploadCallback, UploadView, BroadcastHelper.IntentListener {
    @BindView(R.id.toolbar)
    public MaterialToolbar toolbar;
    @BindView(R.id.listView) public ListView listView;
    @BindView(R.id.inputView) public ChatInputView inputView;
    @BindView(R.id.lock_panel) public View lockPanel;
    @BindView(R.id.contentLayout)
    public LinearLayout contentLayout;
    public ComproView comproView;
    public String avatarUrl;
    public String contactName;
    public int contactUid;
    /**
     * Lock code from the intent or from a send result; 0 is unlocked, and any positive value hides
     * the input, as updateLockState shows.
     */
    public int lockType = LOCK_NONE;

    public MessagePresenter chatPresenter;
    public ChatAdapter chatAdapter;
    public UnreadManager msgDbManager;
    /**
     * Gift last chosen in the input panel, kept so onGiftResult can name it and play its animation
     * once the server answers.
     */
    public GiftInfo.InfoListBean giftInfo;
    public UploadPresenter picUploader;
    public View lockFooterView;
    /**
     * Carries the contact uid in the refreshContact broadcasts sent on back and after a delete.
     */
    public RefreshContactBean refreshBean;

    /**
     * Bridges the input widget's events to the presenter; each send first hides the adapter's time
     * menu.
     */
    public final ChatInputView.ChatInputListener inputListener = new ChatInputView.ChatInputListener() {
        @Override
        public void onPanelStateChanged(int state) {
            if (state != ChatInputView.PANEL_INPUT)
                chatAdapter.hideTimeMemu();
        }

        @Override
        public void onCallPhone() {
            // Shown on every tap, with no VIP check; its positive button opens the gold purchase
            // sheet.
            AlertDialog.Builder builder = new AlertDialog.Builder(ChatAct.this)
                    .setTitle("去充值")
                    .setMessage("充值即可查看到对方的微信、音频等隐私信息。")
                    .setPositiveButton("去充值", (dialog, which) -> new GoldSheet(ChatAct.this).show())
                    .setNegativeButton("取消", (dialog, which) -> {

                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        @Override
        public void onSendClick(String content) {
            chatAdapter.hideTimeMemu();
            chatPresenter.sendMsg2(contactUid, ChatAdapter.TYPE_TEXT, content);
        }

        @Override
        public void onAudioSendClick(String content) {
            chatAdapter.hideTimeMemu();
            chatPresenter.sendMsg2(contactUid, ChatAdapter.TYPE_AUDIO, content);
        }

        @Override
        public void onGiftSendClick(GiftInfo.InfoListBean gift) {
            chatAdapter.hideTimeMemu();
            giftInfo = gift;
            chatPresenter.sendGift(contactUid, String.valueOf(gift.getGiftId()));
        }

        @Override
        public void onPhotoSelectClick() {
            chatAdapter.hideTimeMemu();
            // A new picker is made on each tap, and photoPicker is what the permission and
            // activity result handlers below read, so those paths expect this to have run first.
            photoPicker = new AvatarPicker(ChatAct.this);
            photoPicker.showAvatarDialog("上传照片", "", false);
        }

        @Override
        public void onCallVideoClick() {
            // Calls need VIP; other users are routed to the membership screen with type vip
            // instead.
            if (BaseApplication.userInfo.isVip()) {

                chatPresenter.callVideoId(contactUid);
            } else {
                RouteBuilder builder = Router.getInstance().build("/ezdx/MembershipAct");
                builder.extras.putString("type", "vip");
                builder.navigate();
            }
        }

        @Override
        public void onCallAudioClick() {
            if (BaseApplication.userInfo.isVip()) {

                chatPresenter.callAudioId(contactUid);
            } else {
                RouteBuilder builder = Router.getInstance().build("/ezdx/MembershipAct");
                builder.extras.putString("type", "vip");
                builder.navigate();
            }
        }
    };

    public AvatarPicker photoPicker;
    /**
     * 0 is the only unlocked value; every positive code counts as locked.
     */
    public static final int LOCK_NONE;

    static {
        LOCK_NONE = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_act);
        // Binding has to come before any use of toolbar, listView, inputView or contentLayout
        // below; ChatAct_ViewBinding fills those fields from the decor view.
        ButterKnife.bind(this, this.getWindow()
                .getDecorView());
        // Subscribes to paySuccess broadcasts, handled in onBroadcast.
        BroadcastHelper.subscribeListener(this, "paySuccess", this);
        Intent parameter = getIntent();
        // A missing uid reads as 0, and a missing lockType reads as LOCK_NONE.
        contactUid = parameter.getIntExtra("uid", 0);
        avatarUrl = parameter.getStringExtra("avatar");
        contactName = parameter.getStringExtra("name");
        refreshBean = new RefreshContactBean();
        lockType = parameter.getIntExtra("lockType", LOCK_NONE);
        refreshBean.setContactUid(contactUid);
        // VIP users are never locked here, whatever lockType the intent carried; the check further
        // down also clears the stored lock for this contact.
        if (BaseApplication.userInfo.isVip()) {
            lockType = LOCK_NONE;
        }
        msgDbManager = UnreadManager.getInstance(this);
        chatPresenter = new MessagePresenter(this, this, this, this);
        picUploader = new UploadPresenter(this);
        if (BaseApplication.userInfo.isVip()) {
            msgDbManager.clearLock(contactUid);
        }
        // The answer arrives in getMsgSuccess or getMsgFail, and both of them mark the
        // conversation read.
        chatPresenter.loadMsgList();
        // Only contact 1000 gets a ComproView, inserted above the list at index 0; onSendSuccess
        // fills it only when it exists.
        if (contactUid == 1000) {
            comproView = new ComproView(this);
            contentLayout.addView(comproView, 0);
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(contactName);
        }
        // The toolbar opens the contact's space, without its message button.
        toolbar.setOnClickListener(new ViewClickListener(this));
        chatAdapter = new ChatAdapter(this);
        chatAdapter.contactUid = contactUid;
        chatAdapter.avatarUrl = avatarUrl;
        // contactUid and avatarUrl are set on the adapter before its first refresh.
        chatAdapter.refresh(false);
        listView.setAdapter(chatAdapter);
        listView.setOnTouchListener(new InputTouchListener(this));
        inputView.setListener(inputListener);
        // Runs last because it toggles the input view and adds or removes a list footer, so both
        // must already be set up.
        updateLockState(lockType);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 10001 gates photo access: pickMode 2 opens the picture selector for a single
        // picture, which answers in onActivityResult as request 2, and pickMode 1 goes on to the
        // picker's camera permission check.
        if (requestCode == 10001) {
            boolean has = false;
            // Only the first grant result is looked at; an empty result array counts as refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                has = true;
            }
            if (has) {
                if (AvatarPicker.pickMode == 2) { //取图

                    RouteBuilder builder = Router.getInstance().build("/ezdx/SelectPicAct");
                    builder.extras.putInt("maxSelection", 1);
                    builder.extras.putBoolean("isRatio", true);
                    builder.extras.putBoolean("isCutting", false);
                    builder.navigateForResult(this, 2);

                } else if (AvatarPicker.pickMode == 1) {
                    photoPicker.checkCameraPermission();
                }


            } else {
                ToastUtil.showToast(this, "您没有授权SD卡的权限，无法发送照片。");
            }
        } else if (requestCode == 10002) {
            boolean has = false;
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                has = true;
            }
            if (has) {
                if (AvatarPicker.pickMode == 1)
                    photoPicker.openCamera();
            } else
                ToastUtil.showToast(this, "您没有授权拍照权限，无法发送照片。");
        }
    }

    public final void updateLockState(int lockType) {
        // A code above 0 hides the input and shows the lock panel; 0 or below does the reverse.
        this.inputView.setVisibility(lockType > 0 ? View.GONE : View.VISIBLE);
        this.lockPanel.setVisibility(lockType > 0 ? View.VISIBLE : View.GONE);
        this.lockType = lockType;
        String msg = "";
        // Codes without a case, 0 among them, leave the reason text empty.
        switch (lockType) {
            case 30:
                msg = "当日发信次数已用完";
                break;
            case 31:
                msg = "只有VIP会员才能发送联系方式";
                break;
            case 32:
                msg = "私信中含有联系方式";
                break;
            case 33:
                msg = "免费读信次数已用完";
                break;
            case 34:
                msg = "只有VIP会员才能发送照片";
                break;
            case 35:
                msg = "只有VIP会员才能接收照片";
                break;
            case 36:
                msg = "该用户已加锁";
                break;
            case 2:
                msg = "您需要先进行短信认证才能发信";
                break;
        }
        // The footer is inflated once and reused, so later calls only change its text; tapping it
        // uses the shared VIP click handler.
        if (lockFooterView == null) {
            lockFooterView = LayoutInflater.from(this).inflate(R.layout.chat_footer_lock, null, false);
            lockFooterView.setOnClickListener(MeMenuClickListener.vipClick);
        }
        AppCompatTextView msgTextView = lockFooterView.findViewById(R.id.lock_reason);
        msgTextView.setText(msg);
        // Locked states attach the footer below the messages, and unlocking detaches that same
        // view.
        if (lockType > 0) {
            listView.addFooterView(lockFooterView);
        } else {
            listView.removeFooterView(lockFooterView);
        }
    }

    @OnClick(R.id.vipBtn)
    public void vipBtnClick() {
        RouteBuilder builder = Router.getInstance().build("/ezdx/MembershipAct");
        builder.extras.putString("type", "vip");
        builder.navigate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Contacts with uid 10000 or below get no menu, so delete, block and complain are offered
        // only above that.
        if (contactUid > 10000)
            this.getMenuInflater().inflate(R.menu.chat_menu, menu);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AlertDialog.Builder builder;
        switch (item.getItemId()) {
            // ChatActionListener gets 0 for delete and 1 for block, which keeps the two confirmed
            // actions apart.
            case R.id.delete:
                builder = new MaterialAlertDialogBuilder(this);
                builder.setTitle("删除聊天记录").setMessage("删除和此人的所有聊天记录，并从消息列表中移除此人。").
                        setNegativeButton("取消", null).
                        setPositiveButton("删除", new ChatActionListener(this, 0)).
                        show();
                break;
            case R.id.block:
                builder = new MaterialAlertDialogBuilder(this);
                builder.setTitle("拉黑").setMessage("拉黑后将不会再收到此人的消息。").
                        setNegativeButton("取消", null).
                        setPositiveButton("拉黑", new ChatActionListener(this, 1)).
                        show();
                break;
            case R.id.complain:
                final TextInputEditText et = new TextInputEditText(this, null);
                // The report reason is capped at 200 characters, and the dialog can't be dismissed
                // by tapping outside it.
                et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
                AlertDialog.Builder builder2 = new MaterialAlertDialogBuilder(this)
                        .setTitle("举报")
                        .setMessage("请输入举报原因：")
                        .setCancelable(false)
                        .setView(et)
                        .setNegativeButton("取消", null)
                        .setPositiveButton("提交", new ReportDialogListener(this, et));
                builder2.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Back sends refreshBean as JSON with type updateItem, so the contact list can update this
        // contact's row, and then finishes.
        refreshBean.setRefreshType("updateItem");
        BroadcastHelper.sendLocalBroadcast(this, "refreshContact", new Gson().toJson(refreshBean));
        finish();
    }


    @Override
    public void onSendFail(Throwable e) {
        System.out.println("=========发信======" + e);
    }

    @Override
    public void onSendSuccess(EzdxResp e) {
        System.out.println("=========发信======" + e.toString());
        // Only a code 0 reply with data is read for a QA list, which goes to the ComproView when
        // there is one.
        if (e.getCode() == 0 && e.getData() != null) {
            SendMsgBean sendMsgBean = (SendMsgBean) e.getData();
            if (sendMsgBean.getQaList() != null && sendMsgBean.getQaList().size() > 0) {
                if (comproView != null) {
                    comproView.setListData(sendMsgBean.getQaList());
                }
            }
        }
        // Clearing the input, resetting the panel and reloading the list happen for every reply,
        // whatever its code.
        inputView.inputView.setText("");
        inputView.setPanelState(1);
        chatPresenter.loadMsgList();
        // Code 2 opens a non-cancelable phone dialog instead of a lock. 0 and the lock codes 30-36
        // go to updateLockState, so 0 unlocks and the lock codes show their reason; other codes
        // (a refused message) leave the input as it is.
        if (e.getCode() == 2) {
            PhoneDlgBuilder phoneDlgBuilder = new PhoneDlgBuilder(this);
            AlertDialog.Builder dialogBuilder = phoneDlgBuilder.builder;
            dialogBuilder.setCancelable(false);
            phoneDlgBuilder.dialog = dialogBuilder.show();
        } else if (e.getCode() == 0 || (e.getCode() >= 30 && e.getCode() <= 36)) {
            updateLockState(e.getCode());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 with RESULT_OK comes back from the camera, and the photo is read from
        // photoPicker.imageUri; request 2 comes from the picture selector, which signals success
        // with result code 2345 and a piclist extra of paths.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String imagePath = FileUtil.getFile(this, photoPicker.imageUri).getPath();
            ArrayList<String> imgList = new ArrayList<>();
            imgList.add(imagePath);
            sendPictures(imgList);
        } else if (requestCode == 2 && resultCode == 2345) {
            if (data == null) return;
            ArrayList<String> piclist = data.getStringArrayListExtra("piclist");
            sendPictures(piclist);
        }
    }

    public final void sendPictures(ArrayList<String> paths) {
        // A null or empty list sends nothing.
        if (paths == null || paths.size() == 0)
            return;
        ArrayList<File> list = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            list.add(FileUtil.getFile(this, paths.get(i)));
        }
        // Uploads run under the type msgJpg; the reply reaches handleResult and from there
        // onUploadSuccess.
        if (list.size() > 0)
            picUploader.uploadImages("msgJpg", list);
    }

    // Marks the conversation as read on the server and in the local database
    public final void markMessagesRead() {
        MessagePresenter presenter = chatPresenter;
        int uid = contactUid;
        MessageModel model = presenter.messageModel;
        MessageHolder holder = new MessageHolder(presenter);
        ObserverHostC modelImpl = (ObserverHostC) model;
        // The server call runs on the io scheduler and reports back on the main thread through
        // ChatReadObserver; the local update below runs straight away on the calling thread
        // without waiting for it.
        NetworkMgr.getRequest().readMsgById(uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new ChatReadObserver(modelImpl, holder)));
        String ownerUid = SpUtils.getString("userId", new StringBuilder(), "");
        AbstractDao dao = new DaoMaster(msgDbManager.getReadableDb()).newSession().msgBeanDao;
        QueryBuilder builder = dao.queryBuilder();
        // Selects this owner's messages to or from the contact whose MsgSt is not 3 and sets each
        // to 3, so a repeat call only touches rows that arrived since.
        builder.whereOr(MsgBeanDao.Properties.FromUid.eq(uid), MsgBeanDao.Properties.ToUid.eq(uid))
                .where(MsgBeanDao.Properties.OwnerUid.eq(ownerUid)).where(MsgBeanDao.Properties.MsgSt.notEq(3));
        List list = builder.list();
        for (int i = 0; i < list.size(); i++) {
            ((MsgBean) list.get(i)).setMsgSt(3);
        }
        dao.updateInTx(list);
    }

    @Override
    public void onDeleteResult(EzdxResp e) {
        // Only a code 0 answer removes this owner's local messages with the contact, tells the
        // contact list to drop the row and closes the chat; any other code changes nothing.
        if (e.getCode() == 0) {
            String ownerUid = SpUtils.getString("userId", new StringBuilder(), "");
            AbstractDao dao = new DaoMaster(msgDbManager.getWritableDb()).newSession().msgBeanDao;
            QueryBuilder builder = dao.queryBuilder();
            builder.where(MsgBeanDao.Properties.OwnerUid.eq(ownerUid))
                    .whereOr(MsgBeanDao.Properties.FromUid.eq(contactUid), MsgBeanDao.Properties.ToUid.eq(contactUid));
            dao.deleteInTx(builder.list());
            refreshBean.setRefreshType("delete");
            BroadcastHelper.sendLocalBroadcast(this, "refreshContact", new Gson().toJson(refreshBean));
            ChatAct.this.finish();
        }
    }

    @Override
    public void getMsgFail(Throwable e) {
        // The conversation is marked read even when loading failed.
        markMessagesRead();
    }

    @Override
    public void onUploadStart(EzdxResp e) {

    }

    @Override
    public void onUploadSuccess(EzdxResp e) {
        System.out.println("============upSuccess==========" + e.toString());
        if (e.getCode() == 0 && e.getData() != null) {
            // The file URLs from the upload reply go into a JSON body of the form {"picurl": ...},
            // which is sent as a jpg message.
            UpFileBean file = (UpFileBean) e.getData();
            if (file == null) return;
            Map<String, Object> params = new HashMap<>();
            params.put("picurl", file.getFileUrls());
            chatPresenter.sendMsg2(contactUid, "jpg", new Gson().toJson(params));
        }
    }

    @Override
    public void onUploadFail(Throwable e) {
        System.out.println("============upFail==========" + e);
    }

    /** UploadPresenter tells its view so: the upload's answer goes to onUploadSuccess. */
    @Override
    public void handleResult(EzdxResp resp) {
        onUploadSuccess(resp);
    }

    @Override
    public void handleError(Throwable e) {
        onUploadFail(e);
    }

    @Override
    public void onGiftResult(EzdxResp e) {
        System.out.println("=======sendGift====" + e.toString());
        // Code 2 offers a gold purchase, code 0 confirms the gift locally, and any other code is
        // ignored.
        if (e.getCode() == 2) {
            showConfirmDialog("金币不足", "购买金币", "取消", "去购买", new DialogCallback() {
                @Override
                public void onConfirm() {
                    new GoldSheet(ChatAct.this).show();
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (e.getCode() == 0) {
            // giftInfo is the gift stored by onGiftSendClick just before sendGift.
            chatAdapter.addSystemMsg("请接收我送给你的礼物：" + giftInfo.getGiftName(), "gift");
            inputView.setPanelState(1);
            markMessagesRead();
            ((BaseApplication) (ChatAct.this.getApplicationContext())).refreshUserInfo();
            // Plays the gift's animation from its SVGA URL.
            ActionCallbacks.play(this, giftInfo.getSvgaUrl(), EmptyCallback.INSTANCE);
        }

    }

    @Override
    public void getMsgSuccess(EzdxResp e) {
        // The list refreshes only on code 0, but reading is marked either way.
        if (e.getCode() == 0) {
            chatAdapter.refresh(false);
        }
        markMessagesRead();
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Only a paySuccess whose keyValue is "success" unlocks: the stored lock is cleared,
        // messages are marked read and the input comes back.
        if ("paySuccess".equals(intent.getAction()) && "success".equals(intent.getStringExtra("keyValue"))) {

            msgDbManager.clearLock(contactUid);
            markMessagesRead();
            updateLockState(LOCK_NONE);
        }
    }

    @Override
    public void handleBadge(Intent intent) {
        String type = intent.getAction();
        if (type.equals("badgeType")) {
            // keyValue is parsed as BadgeNoticeBean JSON; an unparsable value or a missing badge
            // leaves the count at 0.
            BadgeNoticeBean badgeBean = JsonUtils.fromJson(intent.getStringExtra("keyValue"), BadgeNoticeBean.class);
            int newCount = 0;
            if (badgeBean != null && badgeBean.getBadge() != null)
                newCount = badgeBean.getBadge().getMsgCnt();

            // Only a nonzero message count reloads the list and marks it read.
            if (newCount != 0) {
                chatAdapter.refresh(false);
                markMessagesRead();
            }
        }
    }
}

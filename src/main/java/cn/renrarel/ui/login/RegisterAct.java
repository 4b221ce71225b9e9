/*
 * Runs registration as a chat. addChatMessage appends bubbles to contentLayout and, a second
 * later, hands the step number to UiActionRunnable, while showStepView and hideSelector track the
 * current answer view in selectorView. Avatar pictures come back through onActivityResult, are
 * echoed as the user's bubble and are uploaded. handleResult then saves the uploaded filenames to
 * the profile through submitProfile and posts the hobbies prompt. onCreate raises
 * BaseApplication.isRegistering.
 */
package cn.renrarel.ui.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.bean.UpFileBean;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.ui.widget.ChatItem;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.MaterialToolbar;
import com.yalantis.ucrop.UCrop;

import app.contract.UploadView;
import app.contract.UserListModel;
import app.presenter.RegisterPresenter;
import app.presenter.UploadPresenter;
import app.presenter.UserPresenter;

import base.BaseActivity;

import app.ui.helpers.UiActionRunnable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.login.ui.MultiTaskRunnable;

import app.core.ToastUtil;
import core.ResUtil;
import app.core.FileUtil;
import app.core.StringUtil;

public class RegisterAct extends BaseActivity implements UploadView {
    public static final int NONE_TYPE = 0;

    @BindView(R.id.content)
    public LinearLayout contentLayout;
    @BindView(R.id.toolbar)
    public MaterialToolbar toolbar;

    /**
     * Set from the "token" extra by the ARouter injector, which leaves it unchanged when the extra
     * is missing.
     */
    public String token;
    /**
     * Set the same way from the "bindtype" extra.
     */
    public String bindType;
    @BindView(R.id.scrollView)
    public ScrollView scrollView;
    public UploadPresenter uploadPresenter;
    /**
     * Passed to FileUtil.cropImage when a request-1 result comes back with RESULT_OK (-1).
     */
    public Uri cameraUri;
    /**
     * When empty, setAvatar is skipped for the user's own bubbles; otherwise ResUtil.resIdOf turns
     * it into a drawable id.
     */
    public String avatarKey = "";
    public RegisterPresenter chatPresenter;
    /** The current step's answer view at the end of the chat; null when none is up. */
    public View selectorView;
    /**
     * Holds only the latest dialog from showLoading.
     */
    public AlertDialog loadingDialog;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_register);
        log("RegisterAct", "onCreate");
        ButterKnife.bind(this, getWindow().getDecorView());
        initToolbar(this.toolbar, true);
        this.chatPresenter = new RegisterPresenter(this);
        this.uploadPresenter = new UploadPresenter(this);
        // First bot prompt, asking for gender; its follow-up step is 1.
        addChatMessage(false, 0, "您好！我们是婚恋交友平台，性别是会员的首要特征。\n请问您是男神还是女神？", 1);
        BaseApplication.isRegistering = true;
    }

    /**
     * self picks ChatItem style 2 with the avatarKey picture, otherwise style 1 with the kefu
     * drawable; nextStep is scheduled whichever side speaks.
     */
    public final void addChatMessage(boolean self, int type, Object content, int nextStep) {
        ChatItem chatItem;
        if (self) {
            chatItem = new ChatItem(this, 2);
            if (!StringUtil.isEmpty(this.avatarKey)) {
                chatItem.setAvatar(getResources().getDrawable(ResUtil.resIdOf(this.avatarKey)));
            }
        } else {
            chatItem = new ChatItem(this, 1);
            chatItem.setAvatar(getResources().getDrawable(R.drawable.kefu));
        }
        // 8 is View.GONE, so no timestamp is shown.
        chatItem.setTimeVisibility(8);
        // type 1 shows a picture instead of a text bubble
        if (type == 1) {
            // content must be something Glide can load, such as the Uri passed from
            // onActivityResult; 8 hides the text bubble and 0 (View.VISIBLE) shows the picture.
            Glide.with(this).asBitmap().load(content).into(chatItem.getPicView());
            chatItem.bubbleGroup.setVisibility(8);
            chatItem.picView.setVisibility(0);
        } else {
            // String concatenation turns a null content into the text "null".
            chatItem.setMsg("" + content);
        }
        // the user's own messages appear at once, the other side's after a short delay
        if (self) {
            this.contentLayout.addView(chatItem);
        } else {
            // The item is not added here; MultiTaskRunnable receives it and runs 500 ms later.
            new Handler().postDelayed(new MultiTaskRunnable(this, chatItem), 500);
        }
        // Runs 1000 ms after this call, so for a bot message the step's action follows the bubble
        // posted at 500 ms; for example handleResult's hobbies prompt is handed over at 500 ms and
        // step 4 runs at 1000 ms.
        Runnable nextStepTask = new UiActionRunnable(this, nextStep);
        new Handler().postDelayed(nextStepTask, 1000);
    }

    /** Puts a step's answer view at the end of the chat, in place of the previous one. */
    public void showStepView(View view, boolean animate, boolean keepPrevious) {
        // Every step passes false for both: the view appears at once and replaces the last one.
        if (!keepPrevious) hideSelector();
        // Recorded so that the next showStepView or hideSelector can remove it.
        selectorView = view;
        this.contentLayout.addView(view);
    }

    public void hideSelector() {
        // Does nothing when no answer view is up.
        if (selectorView != null) {
            this.contentLayout.removeView(selectorView);
            selectorView = null;
        }
    }

    public void showLoading() {
        // Not cancelable, so back presses and outside taps leave it up until hideLoading.
        loadingDialog = new AlertDialog.Builder(this).setView(new ProgressBar(this)).setCancelable(false).show();
    }

    public void hideLoading() {
        // The null check covers hideLoading before any showLoading.
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * Errors are shown as a toast. refreshSession runs only when the response code is 0.
     */
    public void submitProfile(Map<String, String> map) {
        UserListModel callback = new UserListModel() {
            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast(RegisterAct.this, "保存失败，请稍后重试。");
            }

            @Override
            public void onSuccess(EzdxResp resp) {
                // Prints the response code to standard output before branching.
                System.out.println(new StringBuilder("================").append(resp.getCode()).toString());
                if (resp.getCode() == 0) {
                    ((BaseApplication) RegisterAct.this.getApplicationContext()).refreshSession();
                } else {
                    ToastUtil.showToast(RegisterAct.this, "保存失败，请稍后重试。");
                }
            }
        };
        // The presenter reports back through the callback above; setUserInfo2 receives the map,
        // which here is the "avatar" filenames.
        UserPresenter userPresenter = new UserPresenter(callback);
        userPresenter.setUserInfo2(map);
    }

    @Override
    public void handleError(Throwable th) {
        // Upload failures are only logged under the activity's simple name as "upFileError" plus
        // the message; the chat shows nothing.
        String name = getClass().getSimpleName();
        StringBuilder message = new StringBuilder("upFileError");
        message.append(th.getMessage());
        log(name, message.toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 2 returns a custom result code 1234 with the picture's Uri as the "uri" string
        // extra.
        if (requestCode == 2 && resultCode == 1234) {
            Uri uri = Uri.parse(intent.getStringExtra("uri"));
            // The picture is echoed as the user's bubble; this also schedules step 4.
            addChatMessage(true, 1, uri, 4);
            // FileUtil.getFile resolves the Uri to a File for the one-element upload list.
            File file = FileUtil.getFile(this, uri);
            ArrayList arrayList = new ArrayList();
            arrayList.add(file);
            // Uploaded under the "avatar" key. The outcome arrives in handleResult or
            // handleError.
            this.uploadPresenter.uploadImages("avatar", arrayList);
        } else if (requestCode == 1 && resultCode == -1) {
            // A camera result with RESULT_OK (-1) sends the photo at cameraUri to
            // FileUtil.cropImage instead of uploading it directly.
            FileUtil.cropImage(this.cameraUri, this);
        } else if (requestCode == 69 && resultCode == -1) {
            // Request 69 with RESULT_OK carries a UCrop result; its output Uri is echoed and
            // uploaded just like the request-2 picture.
            Uri output = UCrop.getOutput(intent);
            addChatMessage(true, 1, output, 4);
            File croppedFile = FileUtil.getFile(this, output);
            ArrayList arrayList2 = new ArrayList();
            arrayList2.add(croppedFile);
            this.uploadPresenter.uploadImages("avatar", arrayList2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String str;
        if (requestCode == 10001) {
            // An empty grantResults, as when the request is interrupted, counts as denied, like a
            // non-zero (not granted) first entry.
            if (grantResults.length <= 0 || grantResults[0] != 0) {
                str = "您未授权内存卡权限，不能上传头像。";
            } else {
                // Storage granted: no toast.
                return;
            }
        } else if (requestCode == 10002 && (grantResults.length <= 0 || grantResults[0] != 0)) {
            str = "您未授权拍照权限，不能上传头像。";
        } else {
            // Any other request code, or camera granted, ends without a toast.
            return;
        }
        // Only the two denial cases above reach the toast.
        ToastUtil.showToast(this, str);
    }

    @Override
    public void handleResult(EzdxResp iResponse) {
        // A non-zero code or missing data is dropped silently: no toast and no next prompt.
        if (iResponse.getCode() == 0 && iResponse.getData() != null) {
            log(getClass().getSimpleName(), "upFileSuccess");
            UpFileBean upFileBean = (UpFileBean) iResponse.getData();
            if (upFileBean != null) {
                HashMap hashMap = new HashMap();
                // The upload's filenames become the profile's "avatar" field.
                hashMap.put("avatar", upFileBean.getFilenames());
                submitProfile(hashMap);
                // The hobbies prompt is posted right after the save request, without waiting for
                // its outcome.
                addChatMessage(false, 0, "兴趣爱好是最好的聊天话题。\n请选择一下您的兴趣爱好吧。", 4);
            }
        }
    }
}

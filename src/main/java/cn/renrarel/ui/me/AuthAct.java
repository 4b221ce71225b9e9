/*
 * Runs an identity verification screen where the user accepts the agreement, enters a name and an
 * ID number, and adds an ID photo from the camera or a picture selector. onCreate binds the views,
 * builds the upload and auth presenters, and asks the server for the current verification state.
 * onActivityResult adds each chosen photo path to imagePaths. auth then checks the inputs, turns
 * those paths into files and uploads them, and handleResult sends the ID number, name and returned
 * file URLs to be verified.
 */
package cn.renrarel.ui.me;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrarel.R;
import cn.renrarel.bean.UpFileBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.MaterialToolbar;

import contract.AuthIdModel;
import contract.AuthStateView;
import contract.AuthView;
import app.contract.UploadView;

import java.io.File;
import java.util.ArrayList;

import model.AuthIdObserver;
import model.AuthModel;
import model.AuthStateObserver;

import presenter.AuthIdCallback;
import presenter.AuthPresenter;
import presenter.AuthStateCallback;
import app.presenter.UploadPresenter;

import app.core.FileUtil;
import app.core.StringUtil;
import app.core.ToastUtil;

import app.chat.listener.AvatarPicker;

import route.RouteBuilder;
import router.Router;

public class AuthAct extends BaseActivity implements UploadView, AuthStateView, AuthView {
    @BindView(R.id.toolbar)
    public MaterialToolbar toolbar;
    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.btn)
    public Button btn;
    @BindView(R.id.addBtn)
    public LinearLayout addBtn;
    /**
     * Inflated from its own layout in onCreate and placed inside addBtn, so it is null before
     * that; it is hidden once a photo result arrives.
     */
    public View addButtonView = null;
    @BindView(R.id.nameEdt)
    public EditText nameEdt;
    @BindView(R.id.idEdit)
    public EditText idEdit;
    @BindView(R.id.agree_check)
    public CheckBox checkBox;
    /**
     * Both are copied from the text fields in auth and read later by handleResult, so they hold
     * what was entered at the last submit.
     */
    public String userName = "";
    public String idNumber = "";
    /**
     * Each picked or taken photo appends its path here, and auth uploads every entry in the list.
     */
    public ArrayList<String> imagePaths=new ArrayList<>();
    public AuthPresenter presenter;
    @BindView(R.id.img)
    public ImageView img;

    public UploadPresenter uploader;

    /**
     * Set from the upload reply in handleResult and sent as the photo reference in the
     * verification request.
     */
    public String fileUrls="";

    @OnClick(R.id.btn)
    public void auth() {
        // The checks run in the order agreement, name, ID number, photo, and the first one that
        // fails shows its toast and ends the method.
        if (!checkBox.isChecked()) {
            ToastUtil.showToast(this, "请勾选并同意认证协议后再进行认证");
            return;
        }
        // Appending an empty string turns the Editable into a String snapshot.
        this.userName = nameEdt.getText() + "";
        this.idNumber = idEdit.getText() + "";
        if (StringUtil.isEmpty(this.userName)) {
            ToastUtil.showToast(this, "请输入姓名");
            return;
        }
        if (StringUtil.isEmpty(this.idNumber)) {
            ToastUtil.showToast(this, "请输入身份证号");
            return;
        }
        if (imagePaths.size()<=0)
        {
            ToastUtil.showToast(this,"请上传身份证照片");
            return;
        }
        if (this.imagePaths == null || this.imagePaths.size() == 0) {
            return;
        }
        // A path that fails to convert is skipped after its stack trace is printed. If none
        // convert, nothing is uploaded and a toast asks for the photo again.
        ArrayList<File> files = new ArrayList<>();
        for (int j = 0; j < imagePaths.size(); j++) {
            try {
                files.add(FileUtil.getFile(this, imagePaths.get(j)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (files.size() > 0) {
            // handleResult sends userName and idNumber as they stand now. They must therefore be
            // set before this call.
            uploader.uploadImages("auth", files);
        } else {
            ToastUtil.showToast(this, "照片读取失败，请重新上传身份证照片");
        }
    }

    /**
     * A new picker is created on each tap of the add button; the camera branches below dereference
     * it, so they depend on such a tap having happened first.
     */
    public AvatarPicker photoPicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_auth);
        // Binding has to come after setContentView, because each required id is looked up in the
        // inflated layout.
        ButterKnife.bind(this, getWindow().getDecorView());
        this.initToolbar(this.toolbar, true);

        addButtonView = LayoutInflater.from(this).inflate(R.layout.auth_add_btn, null);
        this.addBtn.addView(addButtonView);

        uploader = new UploadPresenter(this);
        presenter = new AuthPresenter(this, this);
        // 查询认证状态
        AuthStateCallback stateCallback = new AuthStateCallback(presenter);
        AuthModel stateModel = (AuthModel) presenter.authStateModel;
        // The request runs on the IO scheduler and its reply comes back on the main thread, where
        // AuthStateObserver hands it to the callback built on the auth presenter.
        NetworkMgr.getRequest().getAuthState().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new AuthStateObserver(stateModel, stateCallback)));
        // The ID field accepts only digits and the letter x in either case.
        idEdit.setKeyListener(DigitsKeyListener.getInstance("0123456789xX"));
        addButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoPicker = new AvatarPicker(AuthAct.this);
                // Every photo taken through this picker uses the same file name.
                photoPicker.fileName = "authid.jpg";
                photoPicker.showAvatarDialog("上传照片", "", false);
            }
        });



    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 10001: if granted, mode 2 opens the picture selector for one picture with request
            // code 2, and mode 1 takes a photo.
            case 10001:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (AvatarPicker.pickMode == 2) {
                        RouteBuilder postcard = Router.getInstance().build("/ezdx/SelectPicAct");
                        postcard.extras.putBoolean("selectMore", false);
                        postcard.navigateForResult(this, 2);
                    } else if (AvatarPicker.pickMode == 1) {
                        photoPicker.checkCameraPermission();
                    }

                } else {
                    /** Fail **/
                    ToastUtil.showToast(this, "拒绝了内存卡权限，无法进行正常拍照。");
                }
                break;
            // 10002: if the permission is granted and the picker is in mode 1, the camera opens; a
            // refusal shows a toast in any mode.
            case 10002:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    /** Success Camera **/
                    if (AvatarPicker.pickMode == 1) {
                        photoPicker.openCamera();
                    }
                } else {
                    /** Fail **/
                    ToastUtil.showToast(this, "拒绝了拍照权限。");
                }
                break;
        }
    }


    /**
     * 身份证照片上传结果，上传成功后提交实名认证
     *
     * @param resp
     */
    @Override
    public void handleResult(EzdxResp resp) {

        // Only code 0 goes on to submit; any other code, a null payload or null URLs end the
        // method without a message.
        if (resp.getCode() == 0) {
            if (resp.getData() == null) {
                return;
            }

            // The payload is cast to UpFileBean, so the upload reply must carry that type or this
            // line throws ClassCastException.
            UpFileBean uploadFileRsp = (UpFileBean) resp.getData();

            if (uploadFileRsp.getFileUrls() == null) {
                return;
            }

            fileUrls = uploadFileRsp.getFileUrls();
            if (!StringUtil.isEmpty(fileUrls)) {
                AuthPresenter pre=this.presenter;
                String idNumber=this.idNumber;
                String userName=this.userName;
                String fileUrls=this.fileUrls;
                AuthIdModel model = pre.authIdModel;
                AuthIdCallback callback = new AuthIdCallback(pre);
                // The verification reply comes back on the main thread and reaches an
                // AuthIdCallback on the same presenter through AuthIdObserver.
                NetworkMgr.getRequest().authId(idNumber, userName, fileUrls).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new RespObserver(new AuthIdObserver((AuthModel) model, callback)));
            }
        }
    }

    /**
     * Errors are shown to the user as a toast.
     */
    @Override
    public void handleError(Throwable error) {
        ToastUtil.showToast(this, "照片上传失败，请重试");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the one used to open the picture selector in
        // onRequestPermissionsResult; its paths come back under the key piclist.
        if (requestCode == 2 && resultCode == 2345) {
            if (data == null) {
                return;
            }
            ArrayList<String> picList = data.getStringArrayListExtra("piclist");
            // The views switch before the list is checked; only the first picture is previewed,
            // but every path is appended to imagePaths.
            addButtonView.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            if (picList != null && picList.size() > 0) {
                Glide.with(this).load(picList.get(0)).into(img);
                imagePaths.addAll(picList);
            }
        } else if (requestCode == 1 && resultCode == -1) {
            addButtonView.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            Glide.with(this).load(photoPicker.imageUri).into(img);
            String filePath = FileUtil.getFile(this, photoPicker.imageUri).getPath();
            // Only a non-empty path is added.
            if (!StringUtil.isEmpty(filePath)) {
                imagePaths.add(filePath);
            }
        }
    }
}

/*
 * Shows the signed-in user's profile as rows of setting items and handles edits to the avatar,
 * nickname, self-description and weixin text. onCreate fills the rows from
 * BaseApplication.userInfo. Each edit comes back through onActivityResult, chosen by both request
 * code and result code. An avatar change goes through storage and camera permission checks, then
 * the picker or the camera, then a crop for camera shots, and finally an upload. onFileSuccess
 * passes the uploaded file name to infoUpdater, and a code-0 reply in onSuccess refreshes the
 * cached user info. pickType steers both the permission callbacks and the branch taken after a
 * grant.
 */
package cn.renrarel.ui.me;

import app.login.ui.ActionClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import callback.FileCallback;
import callback.ResultCallback;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.bean.UpFileBean;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.ui.widget.SettingItem;

import com.google.android.material.appbar.MaterialToolbar;
import com.yalantis.ucrop.UCrop;

import app.presenter.UploadPresenter;
import app.presenter.UserPresenter;

import base.BaseActivity;

import app.ui.helpers.MeMenuClickListener;
import router.Router;
import route.RouteBuilder;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import app.core.AgeHeightValidator;
import app.core.FileUtil;
import app.core.CameraPermission;
import app.core.SpUtils;
import app.core.StringUtil;
import app.core.ToastUtil;

import listener.ClickAction;
import listener.InfoFieldClickListener;

public class MyInfoAct extends BaseActivity implements ResultCallback, FileCallback
{
	public static final int defaultValue = 0;

    @BindView(R.id.toolbar)
    public MaterialToolbar toolbar;
    @BindView(R.id.group1)
    public LinearLayoutCompat group1;
    @BindView(R.id.group2)
    public LinearLayoutCompat group2;
    @BindView(R.id.introduce_item)
    public SettingItem introduceItem;
    @BindView(R.id.detail_item)
    public SettingItem detailItem;
    @BindView(R.id.target_item)
    public SettingItem targetItem;

	/**
	 * When this is true at the end of onCreate, the avatar sheet opens at once instead of waiting
	 * for a tap.
	 */
	public boolean isClickAddPhoto = false;

    /**
     * Kept as a field, unlike the avatar and ID rows built in onCreate, because onActivityResult
     * rewrites its footer after a nickname edit.
     */
    public SettingItem nicknameItem;
    /**
     * The image inside the avatar row; the picker and crop branches draw the new picture here
     * before the upload reply arrives.
     */
    public ImageView avatarView;
    // 照相要存放照片的本地路径
    public Uri photoUri;
    // 上传文件Presenter
    public UploadPresenter fileUploader;
    // 设置信息Presenter
    public UserPresenter infoUpdater;

    /**
     * 选择图片的类型，当前有(1)拍照，(2)从相册选择图片
     */
    public int pickType = 0;
    /**
     * Starts as userInfo's nick and is replaced by the 'nickname' extra when an edit returns under
     * request 3.
     */
    public String nickname;
    /**
     * Starts as userInfo's feeling and is replaced by the 'introduce' extra when an edit returns
     * under request 4.
     */
    public String feeling;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_info_act);

        // 初始化视图
        ButterKnife.bind(this);
        setupToolbar(toolbar, true);
        // Both presenters are handed this activity, which implements ResultCallback and
        // FileCallback, so their replies come back to the callback methods at the end of this
        // class.
        fileUploader = new UploadPresenter(this);
        infoUpdater = new UserPresenter(this);

        // userInfo is used without a null check, so it must already be loaded when this screen
        // starts.
        final PersonInfo personInfo = BaseApplication.userInfo;
        nickname = personInfo.getNick();
        feeling = personInfo.getFeeling();

        // 头像
        SettingItem avatarItem = new SettingItem(this);
        avatarItem.setTitle("头像");
        View bigAvatar = LayoutInflater.from(this).inflate(R.layout.avatar_big, null);
        avatarItem.setFooterSlot(bigAvatar);
        // while a new avatar is under review it cannot be changed again
        avatarItem.setOnClickListener(new ActionClickListener(this, personInfo));
        avatarView = bigAvatar.findViewById(R.id.avatar);
        Glide.with(this)
                .load(personInfo.getAvatar())
                .placeholder(AgeHeightValidator.defaultAvatarRes(personInfo.getSex()))
                .into(avatarView);
        // When a pending new avatar exists, this second load into the same view replaces the
        // first, so the pending picture is the one shown.
        if (!StringUtil.isEmpty(personInfo.getNewAvatar()))
        {
            Glide.with(this)
                    .load(personInfo.getNewAvatar())
                    .placeholder(AgeHeightValidator.defaultAvatarRes(personInfo.getSex()))
                    .into(avatarView);
        }
        group1.addView(avatarItem);

        // 昵称
        nicknameItem = new SettingItem(this);
        nicknameItem.setTitle("昵称");
        nicknameItem.setFooter(nickname);
        // The second argument selects the action inside InfoFieldClickListener: 0 here, 1 for the
        // introduce row, and 2 and 3 for the camera and album buttons on the avatar sheet.
        nicknameItem.setOnClickListener(new InfoFieldClickListener(this, 0));
        group1.addView(nicknameItem);

        // ID
        SettingItem idItem = new SettingItem(this);
        idItem.setTitle(getResources().getString(R.string.app_name) + "ID:");
        // Appending "" turns whatever SpUtils returns into text, so a null result shows as the
        // word null.
        idItem.setFooter(SpUtils.get("userId") + "");
        idItem.setOnClickListener(null);
        group1.addView(idItem);

        // 说点什么
        introduceItem.setFooter(feeling);
        introduceItem.setOnClickListener(new InfoFieldClickListener(this, 1));

        // 微信号
        ((SettingItem) findViewById(R.id.weixin_item)).setFooter(personInfo.getText());

        // 详细信息
        detailItem.setOnClickListener(ClickAction.DETAIL);
        // 情感目标
        targetItem.setOnClickListener(MeMenuClickListener.targetClick);

        // Runs after every row is built, so the sheet opens over a filled screen.
        if (isClickAddPhoto){
            showAvatarDialog();
        }
    }

    /** Closes the avatar sheet before the picture source opens. */
    public void preparePick() {
        // bottomSheet comes from BaseActivity; the null check lets this run when no sheet was ever
        // shown.
        if (bottomSheet != null) bottomSheet.dismiss();
    }

    // 更换头像对话框
    public final void showAvatarDialog()
    {
        // The buttons are wired on the same view object passed to showBottomSheet, so their
        // listeners act inside the visible sheet.
        View dlgView = LayoutInflater.from(this).inflate(R.layout.set_avatar_dlg, null);
        showBottomSheet(dlgView, true, true);
        dlgView.findViewById(R.id.take_pic_btn).setOnClickListener(new InfoFieldClickListener(this, 2));
        dlgView.findViewById(R.id.album_btn).setOnClickListener(new InfoFieldClickListener(this, 3));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        String value;
        // 修改昵称返回
        if (requestCode == 3 && resultCode == RESULT_OK)
        {
            // Each OK branch reads data without a null check, so the returning screen must set a
            // result intent; MyNicknameAct returns its own intent with 'nickname'. Any other
            // result code for a known request matches no branch and changes nothing.
            nickname = data.getStringExtra("nickname");
            value = nickname;
            nicknameItem.setFooter(value);
        }else if (requestCode == 4 && resultCode == RESULT_OK) {
            // 修改自我描述返回
            feeling = data.getStringExtra("introduce");
            value = feeling;
            introduceItem.setFooter(value);
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            // 修改微信号返回
            ((SettingItem) findViewById(R.id.weixin_item)).setFooter(data.getStringExtra("text"));
            ((BaseApplication) getApplicationContext()).refreshUserInfo();
        } else if (requestCode == 2 && resultCode == 1234) {
            // 选择图片返回
            Uri u = Uri.parse(data.getStringExtra("uri"));
            // Request 2 is accepted only with result code 1234, not RESULT_OK, and the image
            // arrives as the string extra 'uri'. Skipping both caches makes Glide decode the file
            // again instead of showing an older bitmap cached under the same URI.
            RequestOptions options = new RequestOptions();
            options.skipMemoryCache(true);
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(this).asBitmap().load(u).apply(options).into(avatarView);
            // The picture is sent as a one-element list under the key 'avatar'; the chain
            // continues in onFileSuccess.
            File file = FileUtil.getFile(this, u);
            ArrayList<File> files = new ArrayList<>();
            files.add(file);
            fileUploader.uploadImages("avatar", files);
        } else if (requestCode == 1 && resultCode == RESULT_OK)
		{
			// photoUri is the file launchCamera told the camera to write, so it must have been set
			// before this result arrives.
			FileUtil.cropImage(photoUri, this);
        } else if (requestCode == 69 && resultCode == RESULT_OK)
        {
            // Same display and upload steps as the picker branch, using the cropped file's URI
            // from UCrop.
            Uri resultUri = UCrop.getOutput(data);
            RequestOptions options = new RequestOptions();
            options.skipMemoryCache(true);
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(this).asBitmap().load(resultUri).apply(options).into(avatarView);
            File file = FileUtil.getFile(this, resultUri);
            ArrayList<File> files = new ArrayList<>();
            files.add(file);
            fileUploader.uploadImages("avatar", files);
        }
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        ((BaseApplication) getApplicationContext()).refreshUserInfo();
        // Returning true marks up navigation as handled, since onBackPressed already closes the
        // screen.
        onBackPressed();
        return true;
    }

    @OnClick(R.id.weixin_item)
    public void weixinItemClick() {
        // The current text goes along as 'text', and the request-5 branch reads the edited value
        // back under the same key.
        RouteBuilder route = Router.getInstance().build("/ezdx/WeixinAct");
        route.extras.putString("text", BaseApplication.userInfo.getText());
        route.navigateForResult(this, 5);
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 10001 is the storage request sent by pickAvatar; the grant resumes the choice stored in
		// pickType.
		if (requestCode == 10001)
		{
			// 0 is PackageManager.PERMISSION_GRANTED. An empty array, as happens when the request
			// is interrupted, counts as a denial and shows the toast.
			if (grantResults.length > 0 && grantResults[0] == 0)
			{
				if (pickType == 2)
				{
					// request 2, as onActivityResult reads the picked picture under it
					RouteBuilder route = Router.getInstance().build("/ezdx/SelectPicAct");
					route.extras.putBoolean("selectMore", false);
					route.extras.putBoolean("isCutting", true);
					route.navigateForResult(this, 2);
				}
				else if (pickType == 1)
				{
					// For the camera, storage is only the first permission; the camera permission
					// is checked next.
					checkCameraPermission();
				}
			}
			else
			{
				ToastUtil.showToast(this, "您未授权内存卡权限，不能上传头像。");
			}
		}
		else if (requestCode == 10002)
		{
			// After a camera grant, only pickType 1 starts the camera; any other type does
			// nothing.
			if (grantResults.length > 0 && grantResults[0] == 0)
			{
				if (pickType == 1) launchCamera();
			}
			else
			{
				ToastUtil.showToast(this, "您未授权拍照权限，不能上传头像。");
			}
		}
	}

	public final void pickAvatar()
	{
		// A result of 0 is PERMISSION_GRANTED. With storage already granted the flow continues at
		// once; otherwise it resumes in onRequestPermissionsResult under 10001.
		boolean hasWrite = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;

		if (hasWrite)
		{
			if (pickType == 2)
			{
				RouteBuilder route = Router.getInstance().build("/ezdx/SelectPicAct");
				route.extras.putBoolean("selectMore", false);
				route.extras.putBoolean("isCutting", true);
				route.navigateForResult(this, 2);
			}
			else if (pickType == 1 || pickType == 3)
			{
				// Types 1 and 3 both reach the camera check, but only type 1 launches the camera
				// from there.
				checkCameraPermission();
			}
		}
		else
		{
			ActivityCompat.requestPermissions(this,
					new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
					10001);
		}
	}

	public final void checkCameraPermission()
	{
		// When the permission is already held, the camera opens only for pickType 1; otherwise
		// CameraPermission is asked to request it.
		if (CameraPermission.hasPermission(this))
		{
			if (pickType == 1) launchCamera();
		}
		else
		{
			CameraPermission.requestPermission(this);
		}
	}

	/**
	 * 启动相机拍照
	 */
	public final void launchCamera()
	{
		// The name uses the last 8 digits of the millisecond clock: 1234567890123 gives
		// "67890123", so the file is AV67890123.jpg.
		String second = "" + System.currentTimeMillis();
		String tempName = "AV" + second.substring(second.length() - 8) + ".jpg";
		// The file sits in the app's external cache directory. photoUri is kept in a field because
		// the request-1 branch needs it to start the crop.
		File tempFile = FileUtil.createFile(getExternalCacheDir().getPath(), tempName);
		photoUri = FileUtil.getUri(this, tempFile);
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
		// Request code 1 sends the finished shot to the crop step in onActivityResult.
		startActivityForResult(intent, 1);
	}

    @Override
    public void onFailure(Throwable e) {
        // The failure is only logged; the avatar view keeps the new picture already drawn into it.
        logEvent(getClass().getSimpleName(), "upAvatarFail" + e.getMessage());
    }

    @Override
    public void onSuccess(EzdxResp ezdxResp) {
        // Only code 0 counts as success, and only then is the cached user info refreshed.
        if (ezdxResp.getCode() == 0) {
            logEvent(getClass().getSimpleName(), "upAvatarSuccess");
            ((BaseApplication) getApplicationContext()).refreshUserInfo();
        } else {
            logEvent(getClass().getSimpleName(), "upAvatarFail" + ezdxResp.getCode());
        }
    }

    @Override
    public void onFileFailure(Throwable throwable) {
        logEvent(getClass().getSimpleName(), "upFileFail" + throwable.getMessage());
    }

    @Override
    public void onFileSuccess(EzdxResp resp) {
        // Only a code-0 reply that carries data continues; other codes do nothing.
        if (resp.getCode() == 0 && resp.getData() != null) {
            logEvent(getClass().getSimpleName(), "upFileSuccess");
            UpFileBean fileBean = (UpFileBean) resp.getData();

            if (fileBean == null){
                return;
            }

            HashMap<String, String> params = new HashMap<>();
            // The server's filenames value, not the local file, becomes the 'avatar' field of the
            // profile update.
            params.put("avatar", fileBean.getFilenames());
            infoUpdater.setUserInfo2(params);
        }
    }
}

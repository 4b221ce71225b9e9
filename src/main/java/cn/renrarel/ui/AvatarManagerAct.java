/*
 * Lets the user replace their avatar by showing the current one, taking a new image from the
 * camera or the gallery, sending it through a crop screen, keeping a scaled copy and uploading it.
 * The camera returns under request code 3023 and the gallery under 3025; both go on to the crop
 * screen, which returns under 3026, and only that crop result moves the screen into the picked
 * state. The upload threads and the loader callback don't change views themselves; they post
 * numeric messages to AvatarHandler, which updates views, dialogs and the state field on the main
 * thread. The state field decides what Back does: confirm abort while uploading, offer to save
 * after a pick, otherwise close at once.
 */
package cn.renrarel.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.BaseApplication;
import cn.renrarel.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import util.AvatarLoader;
import util.BitmapUtil;
import util.UploadHelper;
import p.Logger;

public class AvatarManagerAct extends BaseAct implements View.OnClickListener
{

    private static final String TAG = "AvatarManagerAct";

    private Button saveButton;

    private ImageView avatarView;

    private ProgressBar progressBar;

    private final int STATE_IDLE = 0;

    private final int STATE_PICKED = 1;

    private final int STATE_UPLOADING = 2;

    private final int STATE_UPLOADED = 3;

    /**
     * Moves from idle to picked when a crop result is handled, from picked to uploading in
     * saveAvatar, then to uploaded on message 100 or back to picked on message 101 so the upload
     * can be retried.
     */
    private int state = STATE_IDLE;

    /**
     * First gets the path of a gallery pick, then after a crop is pointed at temp_avatar.jpg in
     * the temp dir; UploadPicThread reads it after a successful avatar upload and clears it.
     */
    private String picturePath;

    /**
     * The scaled copy in the image dir made from the crop output; saveAvatar uploads it only while
     * the file exists, and message 100 deletes it and sets it back to null.
     */
    private File avatarFile;

    /**
     * Shared by both upload threads; each one clears it and adds its single file before passing
     * the list to UploadHelper.upload.
     */
    private ArrayList<File> uploadFiles = new ArrayList<File>();

    private Uri cameraUri;// 相机拍摄后的图片保存地址

    private ContentResolver contentResolver;

    private final Uri tempAvatarUri = Uri.parse("file:///"
            + AppConfig2.getInstance().getTempDir() + "temp_avatar.jpg");

    /**
     * Runs when the loader finishes a request; it posts 1912 with the loader's flag in arg1 and 1
     * or 0 for success in arg2, so the redraw happens on the handler's thread and not on the
     * loader's.
     */
    private AvatarLoader.LoadCallback uploadCallback =
            new AvatarLoader.LoadCallback()
            {
                @Override
                public void onLoaded(int flag, boolean bLoaded)
                {
                    Message msg = handler.obtainMessage(
                            1912, flag,
                            bLoaded ? 1 : 0);
                    handler.sendMessage(msg);
                }
            };

    /**
     * Built during field initialisation with the temp dir as its directory; its callback reads
     * handler only when a load finishes, and loads are started from refreshContent, which runs
     * after onCreate assigns the handler.
     */
    private AvatarLoader avatarUploader = new AvatarLoader(
            AppConfig2.getInstance().getTempDir(), uploadCallback);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_avatarmanager);
        applyStatusBarPadding();
        // Must be assigned before refreshContent below, because a download started there reports
        // back through this handler; the no-argument Handler constructor binds it to the looper of
        // the thread running onCreate, the main thread.
        handler = new AvatarHandler();

        contentResolver = this.getContentResolver();

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("上传头像");
        findViewById(R.id.btn_left).setOnClickListener(this);

        avatarView = (ImageView) findViewById(R.id.avatar_mng_iv_avatar);
        // Placeholder picture until refreshContent draws the real avatar.
        avatarView.setImageResource(AppConfig2.getInstance().getDefaultAvatarRes());

        saveButton = (Button) findViewById(R.id.avatar_mng_btn_save);
        // Stays disabled until a cropped image decodes in onActivityResult, or until a failed
        // upload re-enables it.
        saveButton.setEnabled(false);

        progressBar = (ProgressBar) findViewById(R.id.avatar_mng_pb);

        avatarView.setOnClickListener(this);
        findViewById(R.id.avatar_mng_btn_camera).setOnClickListener(this);
        findViewById(R.id.avatar_mng_btn_gallery).setOnClickListener(this);
        findViewById(R.id.avatar_mng_btn_save).setOnClickListener(this);

        refreshContent();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * 更新显示的内容
     */
    private void refreshContent()
    {
        // Uses newAvatar as the file name when set, otherwise avatar, and looks for that file in
        // the temp dir. A loaded bitmap is drawn with rounded corners; a name with no loadable
        // file draws the default image and queues a type 2 download whose callback redraws through
        // 1912; with no name the default stays.
        Logger.d(TAG, "refreshContent....");
        if (AppConfig.avatarDisabled)
        {
            return;
        }
        Bitmap defBmp = BitmapFactory.decodeResource(this.getResources(),
                AppConfig2.getInstance().getDefaultAvatarRes());

        String avatarFile = "";
        if (!TextUtils.isEmpty(AppConfig.newAvatar))
        {
            Logger.d(TAG, "show new sNewavatar " + AppConfig.newAvatar);

            avatarFile = AppConfig.newAvatar;
        } else if (!TextUtils.isEmpty(AppConfig.avatar))
        {
            avatarFile = AppConfig.avatar;
            Logger.d(TAG, "show old avatar =" + avatarFile);
        }

        // iconScale and textScale are passed as the last two arguments; a null result means no
        // usable bitmap was found under that name.
        Bitmap myhead = BitmapUtil.loadBitmap(AppConfig2.getInstance().getTempDir(),
                avatarFile, iconScale, textScale);

        if (myhead != null)
        {
            avatarView.setImageBitmap(BitmapUtil.toRoundCorner(myhead, 10));
        } else
        {
            if (!TextUtils.isEmpty(avatarFile))
            {
                Logger.d(TAG, "down load avatar =" + avatarFile);
                avatarView.setImageBitmap(BitmapUtil.toRoundCorner(defBmp, 10));
                Logger.d(TAG, "show default avatar");
                // Both uid and tag are set from AppConfig2's uid, because the second assignment
                // replaces the value taken from AppConfig.
                AvatarLoader.LoadRequest rActH = new AvatarLoader.LoadRequest();
                rActH.fileName = avatarFile;
                rActH.uid = AppConfig.uid;
                rActH.uid = AppConfig2.getInstance().getUid();
                rActH.tag = AppConfig2.getInstance().getUid();
                rActH.type = 2;
                avatarUploader.load(rActH);
            } else
            {
                avatarView.setImageBitmap(BitmapUtil.toRoundCorner(defBmp, 10));

            }

        }

    }

    /**
     * 更新显示的内容
     */
    private void refreshBmpByTag(int loadtag, int difWidth)
    {
        // Reached through message 1912 after the loader finishes. It repeats refreshContent's
        // choice of file name with a third fallback of uid as the name, passes iconScale for both
        // scale arguments, and replaces the picture only when a bitmap loads, so a failed download
        // leaves the default image showing. The first argument is used only in this log line and
        // the second not at all.
        Logger.d(TAG, "refreshBmpByTag=" + loadtag);
        if (AppConfig.avatarDisabled)
        {
            return;
        }

        Bitmap myhead = null;
        if (!TextUtils.isEmpty(AppConfig.newAvatar))
        {
            myhead = BitmapUtil.loadBitmap(AppConfig2.getInstance().getTempDir(),
                    AppConfig.newAvatar, iconScale, iconScale);
            Logger.d(TAG, "refreshBmpByTag   Me.sInfo.newavatar="
                    + AppConfig.newAvatar);
        } else if (!TextUtils.isEmpty(AppConfig.avatar))
        {
            myhead = BitmapUtil.loadBitmap(AppConfig2.getInstance().getTempDir(),
                    AppConfig.avatar, iconScale, iconScale);

            Logger.d(TAG, "refreshBmpByTag   Me.sInfo.avatar="
                    + AppConfig.avatar);
        } else
        {
            myhead = BitmapUtil.loadBitmap(AppConfig2.getInstance().getTempDir(),
                    AppConfig.uid, iconScale, iconScale);

            Logger.d(TAG, "refreshBmpByTag   Me.sInfo.uid="
                    + AppConfig.uid);
        }

        if (myhead != null)
        {
            avatarView.setImageBitmap(BitmapUtil.toRoundCorner(myhead, 10));
        }
    }

    /**
     * Dispatches the activity's numeric messages on the main thread: 1911 and 1912 redraw the
     * avatar, 100 and 101 end an upload, 102 and 103 show or hide the progress bar, 104 and 105
     * ask before leaving, 1918 opens the gallery picker, and the other codes show a toast or a
     * dialog.
     */
    @SuppressLint("HandlerLeak")
    private class AvatarHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Opens the same image picker as pickFromGallery but without its
                // ACTION_GET_CONTENT fallback; the choice returns under 3025.
                case 1918:
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(intent,
                            3025
                    );
                    break;
                case 1912:
                    // arg1 carries the loader's flag and arg2 is 1 when the load succeeded;
                    // refreshBmpByTag receives them in that order.
                    int difWidth = msg.arg1;
                    int loadtag = msg.arg2;
                    refreshBmpByTag(difWidth, loadtag);
                    break;
                case 1911:
                    refreshContent();
                    break;
                // Upload success: Save stays disabled so the same file is not sent again, its text
                // switches to the theme colour, and the dialog cannot be dismissed with Back.
                case 100:
                    state = STATE_UPLOADED;
                    saveButton.setEnabled(false);
                    saveButton.setTextColor(getResources().getColor(
                            R.color.app_theme_color));
                    AlertDialog dialog = showDialog(
                            "头像已上传",
                            "您的头像已上传，一般会在30分钟内审核完成。",
                            "确定", true);
                    if (dialog != null)
                    {
                        dialog.setCancelable(false);
                    }
                    ((BaseApplication) AvatarManagerAct.this
                            .getApplicationContext())
                            .refreshMyInfo();
                    progressBar.setVisibility(View.GONE);
                    // After a successful upload the scaled copy is deleted, and setting it to null
                    // makes saveAvatar do nothing until a new crop produces another copy.
                    if (avatarFile != null && avatarFile.exists())
                    {
                        avatarFile.delete();
                        avatarFile = null;
                    }

                    // A second upload follows, sending the file at picturePath with type 2 from
                    // its own thread.
                    UploadPicThread uplogPicThread = new UploadPicThread();
                    uplogPicThread.start();

                    break;
                case 101:

                    // Failure returns to the picked state and re-enables Save with white text, so
                    // the same avatarFile can be sent again.
                    state = STATE_PICKED;
                    saveButton.setEnabled(true);
                    saveButton.setTextColor(getResources().getColor(
                            R.color.white));
                    showDialog(
                            "提示",
                            "头像上传失败。请您检查手机是否联网，或者过几分钟后再试一下。",
                            "确定", false);
                    progressBar.setVisibility(View.GONE);
                    break;
                case 105:
                    // Shown when Back is pressed during an upload; confirming finishes with
                    // RESULT_CANCELED, while the toast below is shown whichever button is chosen.
                    showTwoButtonDialog("是否终止？",
                            "头像上传中，是否终止？", "取消", "确定",
                            new BaseAct.ConfirmCallback()
                            {
                                @Override
                                public void onResult(boolean confirm)
                                {
                                    if (confirm)
                                    {
                                        setResult(RESULT_CANCELED);
                                        finish();
                                    }
                                }
                            });
                    showToast("头像上传中，请稍后!");
                    break;
                case 102:
                    progressBar.setVisibility(View.VISIBLE);
                    break;

                case 103:
                    progressBar.setVisibility(View.GONE);
                    break;
                case 1913:
                    showToast("不能访问存储卡");
                    break;

                case 1914:
                    showToast("不能启动照相机。");
                    break;

                case 1915:
                    showToast("不能启动图库程序。");
                    break;

                case 1917:

                    showDialog(
                            "提示",
                            "头像审核中，暂时不能编辑。审核完成后，会通知您审核结果。",
                            "确定", false);
                    break;

                case 1923:

                    showDialog(
                            "提示",
                            "您的手机系统目前还不支持\"从相册选\"，请选用\"拍照\"上传。",
                            "确定", false);
                    break;

                case 104:
                    // Shown when Back is pressed after a pick; confirming starts the upload
                    // through saveAvatar, declining drops the pick and finishes with
                    // RESULT_CANCELED.
                    showTwoButtonDialog("是否保存？",
                            "您已经更改了头像，是否保存？", "取消",
                            "确定", new BaseAct.ConfirmCallback()
                    {

                        @Override
                        public void onResult(boolean confirm)
                        {
                            if (confirm)
                            {

                                saveAvatar();
                            } else
                            {

                                setResult(RESULT_CANCELED);
                                finish();

                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    private void applyStatusBarPadding()
    {
        // On API 19 and above the ll_bar strip is made visible and given the status bar's height;
        // when that height can't be read, the strip gets height 0.
        if (Build.VERSION.SDK_INT >= 19)
        {
            LinearLayout viewBar = (LinearLayout) findViewById(R.id.ll_bar);
            viewBar.setVisibility(View.VISIBLE);
            int statusBarHeight = getStatusBarHeight();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewBar
                    .getLayoutParams();
            layoutParams.height = statusBarHeight;
            viewBar.setLayoutParams(layoutParams);
        }
    }

    /**
     * 通过反射读取系统状态栏高度，失败时返回0
     */
    private int getStatusBarHeight()
    {
        try
        {
            // The field's value is a resource id; it is read through an instance of the class,
            // converted to a string and parsed back to an int before being resolved to pixels. Any
            // failure along the way, such as a missing class or field, ends in the catch.
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimenObject = dimenClass.newInstance();
            int resId = Integer.parseInt(dimenClass.getField("status_bar_height")
                    .get(dimenObject).toString());
            return getResources().getDimensionPixelSize(resId);
        } catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void onClick(View v)
    {
        // The camera path requires mounted external storage and then WRITE_EXTERNAL_STORAGE;
        // without the permission a request goes out under 3028 and onRequestPermissionsResult
        // carries on, while unmounted storage only posts the 1913 toast.
        if (v.getId() == R.id.avatar_mng_btn_camera)
        {
            // camera
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED))
            {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            3028);

                } else
                {
                    startCamera();
                }

            } else
            {
                handler.sendEmptyMessage(1913);
            }

        } else if (v.getId() == R.id.avatar_mng_btn_gallery)
        {
            pickFromGallery();
        } else if (v.getId() == R.id.btn_left)
        {
            onBackPressed();
        } else if (v.getId() == R.id.avatar_mng_btn_save)
        {
            saveAvatar();
        }
    }

    private void saveAvatar()
    {
        // Only a copy produced by a crop and not yet deleted can be uploaded; otherwise the tap
        // does nothing. Save is disabled and given the theme colour before the thread starts, so
        // repeated taps don't start a second upload thread.
        if (avatarFile != null && avatarFile.exists())
        {
            state = STATE_UPLOADING;
            saveButton.setEnabled(false);
            saveButton.setTextColor(getResources().getColor(
                    R.color.app_theme_color));
            UploadAvatarThread uplogAvatarThread = new UploadAvatarThread();
            uplogAvatarThread.start();
        }

    }

    @Override
    public void onBackPressed()
    {

        // During an upload and after an unsaved pick, Back asks first through 105 or 104; in the
        // idle and uploaded states it closes at once.
        if (state == STATE_UPLOADING)
        {
            handler.sendEmptyMessage(105);

        } else if (state == STATE_PICKED)
        {
            handler.sendEmptyMessage(104);
        } else
        {
            finish();
            super.onBackPressed();
        }
    }

    /**
     * 请求权限
     */
    private void requestCameraPermission()
    {
        // Reached after any answer under 3029; on API 23 and above, when CAMERA is not yet
        // granted, it asks for it under 3028, so a grant comes back into the 3028 branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.CAMERA},
                    3028);

        }
    }

    private void requestStoragePermissionThenCamera()
    {
        // Reached after a grant under 3028; it starts the camera when CAMERA is already granted or
        // the device is below API 23, and otherwise sends a WRITE_EXTERNAL_STORAGE request under
        // 3029.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    3029);

        } else
        {
            startCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {

        // Only a grant under 3028 moves on; any answer under 3029 goes to requestCameraPermission,
        // and every other request code is passed to the superclass.
        if (requestCode == 3028)
        {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                requestStoragePermissionThenCamera();
            }
        }else if(requestCode == 3029){
            requestCameraPermission();
        } else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * 通过照相机获取图片
     */
    private void startCamera()
    {
        System.gc();
        // A non-null cameraUri means a capture is already under way, so further taps are ignored
        // until onActivityResult or a failed launch clears it.
        if (cameraUri != null)
            return;
        Date curDate = new Date(System.currentTimeMillis());
        // The name is img_ followed by the date and the time to the second plus .jpg, formatted
        // with the US locale so the digits are ASCII, and the file lives in the image dir.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'img_'yyyyMMdd'_'HHmmss", Locale.US);
        String picName = dateFormat.format(curDate) + ".jpg";
        try
        {
            cameraUri = Uri.fromFile(new File(AppConfig2.getInstance()
                    .getImageDir(), picName));
            Logger.i(TAG, "mCameraUri.getEncodedPath()="
                    + cameraUri.getEncodedPath());
            Logger.i(TAG, "mCameraUri.getPath()=" + cameraUri.getPath());
            Intent intentFromCapture = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE, null);

            // With EXTRA_OUTPUT the camera writes the full image to cameraUri, and the result
            // returns under 3023.
            if (cameraUri != null && !TextUtils.isEmpty(cameraUri.getPath()))
            {
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            }
            startActivityForResult(intentFromCapture, 3023);
        } catch (ActivityNotFoundException e)
        {
            // No camera app is available: the 1914 toast is shown and cameraUri is cleared so the
            // next tap can try again.
            handler.sendEmptyMessage(1914);
            cameraUri = null;
        }
    }

    /**
     * 从相册获取图片
     */
    protected void pickFromGallery()
    {
        System.gc();
        try
        {
            prepareGallery();
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            startActivityForResult(intent,
                    3025);
        } catch (ActivityNotFoundException e)
        {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 3025);
        }

    }

    private void prepareGallery()
    {

    }

    /*
     * 从相册获取图片
     */
    private void handlePickResult(Intent data)
    {
        // A result without data is ignored. picturePath takes the URI's path, which the later crop
        // result replaces, and the URI itself goes to the crop screen under 3026.
        if (data == null)
        {
            return;
        }

        Uri uri = data.getData();

        if (uri != null)
        {
            picturePath = uri.getPath();
            startClip(uri, null, 3026);

        }

    }

    /**
     * 剪切图片
     */
    private void startClip(Uri uri, String registerUrl, int resultCode)
    {
        // The crop screen reads its source under the extra key iamge_uri; the third argument
        // becomes the request code, so the crop result reaches onActivityResult as 3026 in every
        // call shown.
        Intent intent = new Intent(AvatarManagerAct.this,
                ClipPicture2Activity.class);
        intent.putExtra("iamge_uri", uri);
        startActivityForResult(intent, resultCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent)
    {
        if (resultCode != RESULT_OK)
        {
            // Clearing cameraUri on a cancelled capture or crop lets the next camera tap start a
            // new capture.
            if (requestCode == 3023
                    || requestCode == 3022
                    || requestCode == 3026)
            {
                cameraUri = null;
            }
            return;
        }
        switch (requestCode)
        {

            case 3021:
            case 3022:
            case 3026:
                // Crop finished: picturePath is pointed at temp_avatar.jpg in the temp dir and
                // scaleAndSave gets that path with displayWidth for both dimensions. The name it
                // returns, a file in the image dir, becomes avatarFile for saveAvatar; an empty
                // name leaves avatarFile null.
                picturePath = AppConfig2.getInstance().getTempDir()
                        + "temp_avatar.jpg";
                String bmpName = BitmapUtil.scaleAndSave(picturePath,
                        displayWidth, displayWidth);
                if (!TextUtils.isEmpty(bmpName))
                {
                    avatarFile = new File(AppConfig2.getInstance().getImageDir(),
                            bmpName);
                } else
                {
                    avatarFile = null;
                }
                // Decodes the saved copy for display; only a successful decode enables Save and
                // turns its text white.
                Bitmap bmp = BitmapUtil.decodeScaled(
                        AppConfig2.getInstance().getImageDir()
                                + bmpName, iconScale,
                        textScale);

                if (bmp != null)
                {

                    avatarView.setImageBitmap(BitmapUtil.toRoundCorner(
                            bmp, 10));

                    // 得到bitmap后才启用保存按钮
                    saveButton.setEnabled(true);
                    saveButton
                            .setTextColor(getResources().getColor(R.color.white));
                }

                // The state becomes picked even when decoding fails, so Back will still show the
                // save prompt.
                state = STATE_PICKED;
                // Cleared here so a later camera tap can start a new capture.
                cameraUri = null;
                break;

            case 3025:
                handlePickResult(intent);
                break;

            case 3023:
                Logger.d(TAG, "onActivityResult FROM_CAMERA mCameraUri = "
                        + cameraUri);
                // When cameraUri is set, the camera wrote the full image there and it goes
                // straight to cropping.
                if (cameraUri != null)
                {
                    startClip(cameraUri, null,
                            3026);
                }else{
                    // Fallback when cameraUri is null: first a file path from the returned data
                    // URI is decoded, then the data extra bitmap is tried; if neither gives a
                    // bitmap the result is dropped.
                    if (intent == null)
                    {
                        Logger.i(TAG, "result data is null");
                        return;
                    }

                    Uri uri = intent.getData();
                    Bitmap bimtphoto = null;
                    if (uri != null && !TextUtils.isEmpty(uri.getPath()))
                    {
                        Logger.i(TAG, "result data contains uri:"+uri.getPath());
                        bimtphoto = BitmapFactory.decodeFile(uri.getPath());
                    } else {
                        Logger.i(TAG, "result data NOT contains uri");
                    }
                    if (bimtphoto != null) {
                        Logger.i(TAG, "get photo from uri:" + uri.getPath());
                    } else {
                    bimtphoto = (Bitmap) intent.getParcelableExtra("data");
                    if (bimtphoto == null) {
                        Logger.i(TAG, "failed to get photo from data");
                        return;
                    } else {
                        Logger.i(TAG, "get photo from data");
                    }
                    }
                    // saveBitmap returns a file name that is joined to the image dir to build a
                    // file URI for the crop screen.
                    String bitmapName = BitmapUtil.saveBitmap(bimtphoto);
                    Uri rawUri = Uri.parse("file:///" + AppConfig2.getInstance().getImageDir() + bitmapName);
                    if (rawUri != null && !TextUtils.isEmpty(rawUri.getPath()))
                    {
                        Logger.i(TAG, "rawUri="+rawUri.getPath());
                        startClip(rawUri, null, 3026);
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Started from message 100; it uploads the file at picturePath as type 2 and returns quietly
     * when the path is empty or the file does not exist. It runs off the main thread and passes
     * the activity's handler to UploadHelper.upload.
     */
    private class UploadPicThread extends Thread
    {
        @Override
        public void run()
        {
            Logger.d(TAG, "UploadPicThread thread run .....");
            if (TextUtils.isEmpty(picturePath))
            {
                return;
            }
            File pictureFile = null;
            pictureFile = new File(picturePath);
            // Sent once: the 100 that its own upload posts would start this thread again.
            picturePath = null;
            if (pictureFile == null || !pictureFile.exists())
            {
                return;
            } else
            {
                uploadFiles.clear();
                uploadFiles.add(pictureFile);

            }

            UploadHelper.upload(AvatarManagerAct.this, handler,
                    uploadFiles,
                    2);
            Logger.d(TAG, "UploadPicThread thread end .....");
        }
    }

    /**
     * Started by saveAvatar; it posts 102 to show the progress bar, then uploads avatarFile as
     * type 1 with the activity's handler, whose 100 and 101 cases handle the end of the upload.
     */
    private class UploadAvatarThread extends Thread
    {
        @Override
        public void run()
        {
            Logger.i(TAG, "Upload Avatar thread run .....");
            handler.sendEmptyMessage(102);

            if (avatarFile.exists())
            {
                uploadFiles.clear();
                uploadFiles.add(avatarFile);
            }

            UploadHelper.upload(AvatarManagerAct.this, handler,
                    uploadFiles,
                    1);
            Logger.d(TAG, "Upload Avatar thread end .....");
        }
    }

}

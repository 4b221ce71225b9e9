/*
 * Lets the user set an avatar from a camera shot or from the album. showAvatarDialog opens a
 * bottom sheet whose buttons, through PicSourceClickListener, set the static pickMode (1 camera, 2
 * album) and then call checkPermissionAndPick. That method needs the storage permission first.
 * With it, album mode routes to the picture selector, and camera mode checks the camera permission
 * before openCamera. The request codes are 1 for the camera, 2 for the album and 10001 for the
 * storage permission.
 */
package app.chat.listener;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.CameraPermission;
import app.core.FileUtil;
import app.core.StringUtil;

import cn.renrarel.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import permissioncheck.PermissionChecker;

import permissionrequest.PermissionRequester;

import route.RouteBuilder;

import router.Router;

import java.io.File;

public class AvatarPicker {
    public Activity activity = null;
    /**
     * Static, so it holds the last choice made through any instance; it must be set before
     * checkPermissionAndPick, which reads it. Values other than 1 and 2 start nothing.
     */
    public static int pickMode;

    public Uri imageUri;
    public int maxSelection = 1;
    public String fileName = "UserIcon.jpg";

    public TextView titleView;
    public TextView contentView;


    public AvatarPicker(Activity activity) {
        this.activity = activity;
    }

    public final void checkPermissionAndPick() {
        // Without the storage permission, only the request (code 10001) goes out; picking starts
        // only when this method is called again.
        boolean hasPermission = PermissionChecker.check(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
            if (pickMode == 2) {
                // At most maxSelection pictures are allowed, with isRatio on and isCutting off.
                RouteBuilder route = Router.getInstance().build("/ezdx/SelectPicAct");
                route.extras.putInt("maxSelection", maxSelection);
                route.extras.putBoolean("isRatio", true);
                route.extras.putBoolean("isCutting", false);
                route.navigateForResult(activity, 2);
            } else if (pickMode == 1) {
                checkCameraPermission();
            }
        } else {
            // 请求存储权限
            PermissionRequester.request(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10001);
        }
    }

    public void showAvatarDialog(String title, String description, boolean showPicture) {
        View view = LayoutInflater.from(activity).inflate(R.layout.set_avatar_dlg, null);
        titleView = view.findViewById(R.id.title);
        contentView = view.findViewById(R.id.content);
        ImageView imgView = view.findViewById(R.id.exampleImg);

        if (!showPicture) {
            imgView.setVisibility(View.GONE);
        }

        // 弹框标题内容描述
        if (StringUtil.isEmpty(description)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(description);
        }
        titleView.setText(title);

        BottomSheetDialog dialog = new BottomSheetDialog(activity, 0);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();

        view.findViewById(R.id.take_pic_btn).setOnClickListener(new PicSourceClickListener(this, dialog, 0));
        view.findViewById(R.id.album_btn).setOnClickListener(new PicSourceClickListener(this, dialog, 1));
    }

    public void checkCameraPermission() {
        boolean hasPermission = CameraPermission.hasPermission(activity);
        if (hasPermission) {
            if (pickMode == 1) {
                openCamera();
            }
        } else {
            // 请求相机权限
            CameraPermission.requestPermission(activity);
        }
    }


    public void openCamera() {
        long nd = System.currentTimeMillis();
        String tmp = nd + "";
        // The last eight digits of the millisecond clock prefix fileName: 1234567890123 gives
        // 67890123UserIcon.jpg. Shots taken at different times get different files unless they are
        // a multiple of 100,000,000 ms apart.
        tmp = tmp.substring(tmp.length() - 8);

        File imgFile = FileUtil.createFile(activity.getExternalCacheDir().getPath(), tmp + fileName);
        // Kept on the instance because the camera writes the photo to this Uri, so this is where
        // the image is found when the code 1 result arrives.
        this.imageUri = FileUtil.getUri(activity, imgFile);

        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        activity.startActivityForResult(intent, 1);
    }

}

/*
 * Tests the avatar flow: the picker's source dialog with its permission requests, the SelectPicAct
 * album grid in multi-select and crop modes, and RegisterAct uploading the chosen or cropped
 * picture to the profile. Before each test, three fresh JPEG files are written to the cache
 * directory and listed in PICTURES. The Media provider, registered under the media authority,
 * serves them both as cursor rows and as files. Requests go to the local API server, and the user
 * is signed out after each test.
 */
package cn.renrarel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.chat.listener.AvatarPicker;
import cn.renrarel.ApiServer;
import cn.renrarel.R;
import cn.renrarel.Screens;
import cn.renrarel.ui.login.RegisterAct;
import cn.renrarel.ui.widget.SelectPicAct;

/** The picture pieces: the source sheet, the album grid, the crop, the avatar upload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest {

    /**
     * Paths of the JPEGs made in setup, in creation order. Media's row id is the list index plus
     * one, so row 1 is album0.jpg.
     */
    static final List<String> PICTURES = new ArrayList<>();

    /** The device's media store, with the pictures made for the test. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each row holds _id, display name and file path. A selection argument, when given,
            // keeps only the picture whose file name equals args[0]; with null args every picture
            // is returned.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA});
            for (int i = 0; i < PICTURES.size(); i++) {
                String name = new File(PICTURES.get(i)).getName();
                if (args == null || args[0].equals(name)) cursor.addRow(new Object[]{i + 1, name, PICTURES.get(i)});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports image/jpeg, which matches the files jpeg() writes.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The last path segment is read as the 1-based row id, so a uri ending in /2 opens
            // PICTURES.get(1). A non-numeric segment throws NumberFormatException, and an id past
            // the list throws IndexOutOfBoundsException.
            File file = new File(PICTURES.get(Integer.parseInt(uri.getLastPathSegment()) - 1));
            return android.os.ParcelFileDescriptor.open(file, android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Before
    public void pictures() throws Exception {
        ApiServer.start();
        Login.freshClicks();
        // The static list outlives each test instance, so it is cleared before refilling;
        // otherwise old paths would stay as extra rows.
        PICTURES.clear();
        int[] colours = {0xFFE53935, 0xFF43A047, 0xFF1E88E5};
        for (int i = 0; i < colours.length; i++) PICTURES.add(jpeg("album" + i + ".jpg", colours[i]).getPath());
        // Once the provider is registered under the media authority, queries against that
        // authority are answered from PICTURES.
        Robolectric.setupContentProvider(Media.class, "media");
    }

    @After
    public void signOut() {
        Login.signOut();
    }

    static File jpeg(String name, int colour) throws Exception {
        // Fills a 120 by 80 ARGB bitmap with one colour and writes it as a JPEG at quality 90 into
        // the app cache. A file with that name is overwritten, and the file is returned.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void sourceSheetAsksForPermissionsThenOpensTheAlbumOrTheCamera() {
        RegisterAct host = Robolectric.buildActivity(RegisterAct.class).setup().get();
        AvatarPicker picker = new AvatarPicker(host);
        // Without storage permission, the album button asks for it with code 10001. A denied
        // result of -1 ends in the no-permission toast instead of the album.
        picker.showAvatarDialog("上传头像", "", true);
        Login.click(ShadowDialog.getLatestDialog().findViewById(R.id.album_btn));
        assertEquals(10001, shadowOf(host).getLastRequestedPermission().requestCode);
        host.onRequestPermissionsResult(10001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertEquals("您未授权内存卡权限，不能上传头像。", ShadowToast.getTextOfLatestToast());

        // With storage granted, a newly shown dialog's album button goes straight to SelectPicAct
        // for a result with code 2, limited to one picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        picker.showAvatarDialog("上传头像", "", true);
        Login.click(ShadowDialog.getLatestDialog().findViewById(R.id.album_btn));
        ShadowActivity.IntentForResult album = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(SelectPicAct.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(2, album.requestCode);
        assertEquals(1, album.intent.getIntExtra("maxSelection", 0));

        // The camera button first asks for the camera permission with code 10002. Once that is
        // granted, it starts image capture with code 1 and an output uri from the app's
        // FileProvider ending in UserIcon.jpg, and the picker keeps that uri in imageUri for the
        // result.
        picker.showAvatarDialog("上传头像", "", true);
        Login.click(ShadowDialog.getLatestDialog().findViewById(R.id.take_pic_btn));
        assertEquals(10002, shadowOf(host).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        picker.showAvatarDialog("上传头像", "", true);
        Login.click(ShadowDialog.getLatestDialog().findViewById(R.id.take_pic_btn));
        ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(1, camera.requestCode);
        Uri target = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(target.toString(), target.toString().startsWith("content://cn.renrarel.fileprovider/camera/"));
        assertTrue(target.toString().endsWith("UserIcon.jpg"));
        assertEquals(target, picker.imageUri);
    }

    @Test
    public void albumGridPicksUpToTheMaximumOrCropsTheOnePicture() {
        // With maxSelection 2, the grid lists all three pictures, and its first item is the last
        // path in PICTURES.
        Intent several = new Intent(RuntimeEnvironment.getApplication(), SelectPicAct.class).putExtra("maxSelection", 2);
        SelectPicAct select = Robolectric.buildActivity(SelectPicAct.class, several).setup().get();
        Screens.report(select);
        GridView grid = select.gridView;
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(PICTURES.get(2), grid.getAdapter().getItem(0));
        // Confirming with nothing chosen only toasts. Clicking all three cells selects two and
        // refuses the third with the limit toast, leaving the button at 2/2.
        Login.click(select.okBtn);
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 3; i++) Login.click(grid.getAdapter().getView(i, null, grid));
        assertEquals("已选择最多数量的照片", ShadowToast.getTextOfLatestToast());
        assertEquals("确定2/2", select.okBtn.getText().toString());
        Login.click(select.okBtn);
        // The selection comes back with result code 2345 and a piclist extra. Comparing it
        // reversed with PICTURES.subList(1, 3) means piclist holds PICTURES index 2 and then 1,
        // which are the first two grid items in click order.
        assertEquals(2345, shadowOf(select).getResultCode());
        assertEquals(PICTURES.subList(1, 3), reversed(shadowOf(select).getResultIntent().getStringArrayListExtra("piclist")));

        // In isCutting mode the confirm button is hidden, and one cell click starts UCropActivity
        // with UCrop.REQUEST_CROP. A successful crop is passed back with result code 1234 and the
        // cropped uri as a string extra named uri.
        Intent crop = new Intent(RuntimeEnvironment.getApplication(), SelectPicAct.class).putExtra("isCutting", true);
        SelectPicAct one = Robolectric.buildActivity(SelectPicAct.class, crop).setup().get();
        assertEquals(View.GONE, one.okBtn.getVisibility());
        Login.click(one.gridView.getAdapter().getView(0, null, one.gridView));
        ShadowActivity.IntentForResult cropping = shadowOf(one).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), cropping.intent.getComponent().getClassName());
        assertEquals(UCrop.REQUEST_CROP, cropping.requestCode);
        Uri cropped = Uri.fromFile(new File(one.getCacheDir(), "cropped.jpg"));
        shadowOf(one).receiveResult(cropping.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        assertEquals(1234, shadowOf(one).getResultCode());
        assertEquals(cropped.toString(), shadowOf(one).getResultIntent().getStringExtra("uri"));
    }

    @Test
    public void avatarFromTheAlbumOrTheCameraIsUploadedAndSavedToTheProfile() throws Exception {
        int uid = Login.registeredUser(Login.newPhone(), "female");
        RegisterAct register = Robolectric.buildActivity(RegisterAct.class).setup().get();
        Uri picked = Uri.fromFile(new File(PICTURES.get(0)));
        // Request code 2 with result 1234, the shape crop mode returns, makes RegisterAct upload
        // the picture. String.valueOf turns a null avatar into "null", so the separate null check
        // is what rejects a missing avatar.
        register.onActivityResult(2, 1234, new Intent().putExtra("uri", picked.toString()));
        Login.await("the avatar in the profile", () -> !"".equals(String.valueOf(Login.profile(uid).getAvatar())) && Login.profile(uid).getAvatar() != null);
        String first = Login.profile(uid).getAvatar();
        // After the upload the wizard has moved on to the hobbies step, and its prompt is among
        // the texts in contentLayout.
        Login.await("the hobbies step", () -> register.selectorView != null && register.selectorView.findViewById(R.id.mutiLabelSelector) != null);
        assertTrue(Screens.texts(register.contentLayout).contains("兴趣爱好是最好的聊天话题。\n请选择一下您的兴趣爱好吧。"));

        // the camera photo goes to the crop first, and the cropped picture is uploaded
        register.cameraUri = Uri.fromFile(new File(PICTURES.get(1)));
        // An OK result for request code 1 does not upload that photo; it starts the crop with
        // cameraUri as the input uri.
        register.onActivityResult(1, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult cropping = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, cropping.requestCode);
        assertEquals(register.cameraUri, cropping.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // The crop output is a new JPEG in a different colour, so uploading it has to change the
        // avatar away from the first one. No finish and no toast show the step went through
        // without an error message.
        Uri cropped = Uri.fromFile(jpeg("cropped.jpg", 0xFF8E24AA));
        register.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        Login.await("the new avatar", () -> !first.equals(Login.profile(uid).getAvatar()));
        assertFalse(register.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns a reversed copy and leaves the argument as it is, so a subList view of PICTURES is
     * never reordered.
     */
    static List<String> reversed(List<String> list) {
        List<String> out = new ArrayList<>(list);
        java.util.Collections.reverse(out);
        return out;
    }
}

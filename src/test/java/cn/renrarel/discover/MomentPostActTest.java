/*
 * Exercises the moment composer and its picture preview under Robolectric. Pictures enter through
 * the same path a user takes: the add cell opens a sheet, the album button starts SelectPicAct for
 * a result, and that result is delivered back by hand. The tests check the nine-picture limit, the
 * storage permission request, deleting a picture from the preview, and sending. Sending is checked
 * both on success and on each kind of refusal, with every outcome confirmed through the server's
 * list of the user's moments.
 */
package cn.renrarel.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.renrarel.R;
import cn.renrarel.bean.DiscoverBean;
import cn.renrarel.ui.discover.MomentPostAct;
import cn.renrarel.ui.discover.MomentPostReviewPic;
import cn.renrarel.ui.widget.SelectPicAct;

@RunWith(RobolectricTestRunner.class)
public class MomentPostActTest {

    /**
     * Writes count solid-colour PNGs to the cache directory and returns their paths.
     */
    private static ArrayList<String> pictures(int count) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        ArrayList<String> paths = new ArrayList<>();
        // The red component is 40 * i, so i = 6 gives 240; a count above 7 would give 280 and make
        // Color throw, because each component must lie in 0..255.
        for (int i = 0; i < count; i++) paths.add(Moments.picture(dir, "p" + i + ".png", new Color(40 * i, 120, 200)));
        return paths;
    }

    /** Picks pictures the way a user does: add cell, album, the album screen's answer. */
    static void pickFromAlbum(MomentPostAct post, ArrayList<String> paths) {
        Moments.click(post.addPicView);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        Moments.click(sheet.findViewById(R.id.album_btn));
        ShadowActivity.IntentForResult album = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(SelectPicAct.class.getName(), album.intent.getComponent().getClassName());
        // The album is asked for only the slots that remain: 9 when the grid is empty, 2 after
        // seven pictures.
        assertEquals(9 - post.picPaths.size(), album.intent.getIntExtra("maxSelection", 0));
        // The result code 2345 is passed as given; the activity is judged only on what it does
        // with the "piclist" paths.
        shadowOf(post).receiveResult(album.intent, 2345, new Intent().putStringArrayListExtra("piclist", paths));
    }

    static MomentPostAct open() {
        // Storage is granted up front so that the album opens directly, without the permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MomentPostAct.class).setup().get();
    }

    @Test
    public void nineAtMostFromTheAlbum() throws Exception {
        MomentPostAct post = open();
        pickFromAlbum(post, pictures(7));
        assertEquals(7, post.picPaths.size());
        // seven pictures and the add cell
        assertEquals(8, post.picAdapter.getCount());
        pickFromAlbum(post, pictures(2));
        assertEquals(9, post.picPaths.size());

        // With nine pictures, a tap on the add cell only shows a toast: the latest dialog is still
        // the old sheet, and nothing is started.
        Dialog before = ShadowDialog.getLatestDialog();
        Moments.click(post.addPicView);
        assertEquals("最多上传9张照片", ShadowToast.getTextOfLatestToast());
        assertTrue(before == ShadowDialog.getLatestDialog());
        assertNull(shadowOf(post).getNextStartedActivityForResult());
    }

    @Test
    public void albumOpensOnceStorageIsGranted() {
        // Storage is not granted here, so the album button first starts the permission request,
        // with request code 10001.
        Activity post = Robolectric.buildActivity(MomentPostAct.class).setup().get();
        Moments.click(((MomentPostAct) post).addPicView);
        Moments.click(ShadowDialog.getLatestDialog().findViewById(R.id.album_btn));
        // without storage the system is asked first
        assertEquals(10001, shadowOf(post).getNextStartedActivityForResult().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the grant is reported for 10001, the album is started with request code 2.
        post.onRequestPermissionsResult(10001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult album = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(SelectPicAct.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(2, album.requestCode);
    }

    @Test
    public void previewDeletesAPicture() throws Exception {
        MomentPostAct post = open();
        ArrayList<String> paths = pictures(3);
        pickFromAlbum(post, paths);

        // Position 1 is the second picture, so the preview receives that picture's path and is
        // allowed to delete it.
        post.gridView.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult preview = shadowOf(post).getNextStartedActivityForResult();
        assertEquals(MomentPostReviewPic.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals(paths.get(1), preview.intent.getStringExtra("picUrl"));
        assertTrue(preview.intent.getBooleanExtra("showDelete", false));

        // the preview confirms and answers with the picture's index
        MomentPostReviewPic review = Robolectric.buildActivity(MomentPostReviewPic.class, preview.intent).setup().get();
        // Deleting asks for confirmation; a positive answer finishes the preview with result code
        // 1.
        Moments.click(review.findViewById(R.id.delete_btn));
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        Moments.click(confirm.getButton(Dialog.BUTTON_POSITIVE));
        assertTrue(review.isFinishing());
        assertEquals(1, shadowOf(review).getResultCode());
        // The preview's result intent is fed back to the composer as the answer to the request it
        // started.
        shadowOf(post).receiveResult(preview.intent, 1, shadowOf(review).getResultIntent());

        List<String> left = new ArrayList<>(paths);
        left.remove(1);
        // Only the second path is removed, with the order kept, and the adapter shows two pictures
        // plus the add cell.
        assertEquals(left, post.picPaths);
        assertEquals(3, post.picAdapter.getCount());
    }

    @Test
    public void previewWithoutDeleteOnlyGoesBack() {
        // Without "showDelete" the delete button stays hidden, and back simply finishes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentPostReviewPic.class).putExtra("picUrl", "x.png");
        MomentPostReviewPic review = Robolectric.buildActivity(MomentPostReviewPic.class, intent).setup().get();
        assertFalse(review.findViewById(R.id.delete_btn).isShown());
        Moments.click(review.findViewById(R.id.back_btn));
        assertTrue(review.isFinishing());
    }

    @Test
    public void sendUploadsThenPostsAndCloses() throws Exception {
        Moments.signIn(Moments.register("female"));
        MomentPostAct post = open();
        pickFromAlbum(post, pictures(2));
        post.editInput.setText("周末去爬山");
        // the loading layer shows until the answers come
        app.core.CommonUtils.lastClickTime = 0;
        // performClick is called directly rather than through Moments.click, so the main looper
        // does not run yet and the loading layer can be seen before any answer is handled.
        post.findViewById(R.id.save_btn).performClick();
        assertEquals(android.view.View.VISIBLE, post.loadingLayout.getVisibility());

        // Finishing the screen marks a successful post; the newest moment on the server then
        // carries the text.
        Moments.await("posted", post::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        DiscoverBean.DynasBean moment = Moments.moments(cn.renrarel.BaseApplication.userInfo.getUid()).get(0);
        assertEquals("周末去爬山", moment.getContentTxt());
        // The picture names are stored comma-separated, one per uploaded picture.
        assertEquals(2, moment.getContentResMedium().split(",").length);
    }

    @Test
    public void refusedPostsShowWhyAndStay() {
        Moments.signIn(Moments.register("male"));
        MomentPostAct post = open();

        // a text-only post needs text
        Moments.click(post.findViewById(R.id.save_btn));
        // Each refusal is read from the latest toast, and the screen stays open.
        post.editInput.setText("加我qq");
        Moments.click(post.findViewById(R.id.save_btn));
        Moments.await("contact refused", () -> "不能发送联系方式".equals(ShadowToast.getTextOfLatestToast()));
        post.editInput.setText("收购枪支");
        Moments.click(post.findViewById(R.id.save_btn));
        Moments.await("illegal refused", () -> "内容含有非法信息".equals(ShadowToast.getTextOfLatestToast()));
        // picture names the server does not know, and a post with nothing in it
        post.postPresenter.sendDyn2("看图", "manual", "f0-nothing.png");
        // sendDyn2 is called on the presenter directly, to send a picture name that was never
        // uploaded and then an empty post.
        Moments.await("picture refused", () -> "图片非法".equals(ShadowToast.getTextOfLatestToast()));
        post.postPresenter.sendDyn2("", "manual", "");
        Moments.await("failed", () -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(post.isFinishing());
        // No refused attempt left a moment on the server.
        assertEquals(0, Moments.moments(cn.renrarel.BaseApplication.userInfo.getUid()).size());
    }
}

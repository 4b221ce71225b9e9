/*
 * Walks one chat screen through sending pictures from the picture sheet's album and camera
 * buttons. The album path answers the launched picker with a result intent carrying file paths;
 * the camera path answers with RESULT_OK and a file written at the screen's imageUri. Each upload
 * is counted on the server by pictures(), and the lock the server's answer sets is read from the
 * screen's lockType, lock panel and footer.
 */
package cn.renrarel.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import cn.renrarel.R;
import cn.renrarel.bean.MsgBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.ui.contact.ChatAct;

/**
 * A picture in the chat: the picture sheet, the album or the camera, the upload, the "jpg"
 * message; a non-VIP sender is locked (34) and the lock leads to the membership screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPictureTest {

    /**
     * Writes a small fixed byte sequence to the file and returns it, so an upload has real content
     * on disk.
     */
    private static File picture(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9});
        }
        return file;
    }

    /**
     * Counts, in the server's message list for whoever is signed in, the jpg messages from one uid
     * to the other; other directions and other types are not counted.
     */
    private static long pictures(int from, int to) {
        return NetworkMgr.getRequest().getAllMsgList().blockingFirst().getData().stream()
                .filter(m -> m.getFromUid() == from && m.getToUid() == to && "jpg".equals(m.getMsgTp())).count();
    }

    /**
     * Opens the picture sheet and presses one of its buttons; the looper is idled after each click
     * so the dialog and the launch that follows have happened before the caller checks them.
     */
    private static void pick(ChatAct chat, int button) {
        chat.inputView.picBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void albumAndCameraPicturesAreUploadedAndSentAndANonVipIsLockedTowardsMembership() throws IOException {
        int a = Users.register("male");
        int b = Users.register("female");
        Users.signIn(a);
        // Both permissions are granted before the screen starts, so the test does not have to
        // answer a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ChatAct chat = Robolectric.buildActivity(ChatAct.class, new Intent(RuntimeEnvironment.getApplication(), ChatAct.class)
                .putExtra("uid", b)).setup().get();

        // the album: one picture, its path comes back under "piclist" (result 2345)
        pick(chat, R.id.album_btn);
        ShadowActivity.IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals("cn.renrarel.ui.widget.SelectPicAct", album.intent.getComponent().getClassName());
        // The album is launched with request code 2 and maxSelection 1; its answer below uses
        // result code 2345 rather than RESULT_OK.
        assertEquals(2, album.requestCode);
        assertEquals(1, album.intent.getIntExtra("maxSelection", 0));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture(new File(chat.getCacheDir(), "album.jpg")).getPath());
        shadowOf(chat).receiveResult(album.intent, 2345, new Intent().putStringArrayListExtra("piclist", paths));
        // the server keeps a non-VIP's picture locked (34) and the chat says why
        Users.await(() -> chat.lockType == 34);
        // The locked picture is still stored on the server: exactly one jpg from A to B.
        assertEquals(1, pictures(a, b));
        assertEquals(View.VISIBLE, chat.lockPanel.getVisibility());
        assertEquals("只有VIP会员才能发送照片", ((TextView) chat.lockFooterView.findViewById(R.id.lock_reason)).getText().toString());

        // the lock leads to the membership screen
        chat.lockFooterView.performClick();
        Intent membership = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cn.renrarel.ui.membership.MembershipAct", membership.getComponent().getClassName());
        assertEquals("vip", membership.getStringExtra("type"));

        // the camera writes to a file of the app's own provider (request 1)
        chat.updateLockState(0);
        pick(chat, R.id.take_pic_btn);
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(1, camera.requestCode);
        Uri target = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The screen keeps the same uri it handed to the camera, and the result is read back from
        // that field.
        assertEquals(target, chat.photoPicker.imageUri);
        // (the provider's file, read as a file: Robolectric cannot open provider files on this JDK)
        chat.photoPicker.imageUri = Uri.fromFile(picture(new File(chat.getExternalCacheDir(), target.getLastPathSegment())));
        // No data intent comes back: the picture is taken from imageUri.
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The second upload is locked as well, and the server now holds two pictures from A to B.
        Users.await(() -> chat.lockType == 34 && pictures(a, b) == 2);
    }
}

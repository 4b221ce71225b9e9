/*
 * Covers the profile screen MyInfoAct and the identity check screen AuthAct. Profile rows start
 * field screens for a result and show what comes back. The WeChat id round trip runs through a
 * real MyWeixinAct via EditFieldTest.save, then reappears from the reloaded profile. The avatar
 * row opens a sheet whose album choice starts the cropping picker, and the returned picture is
 * uploaded. The auth test walks AuthAct's checks in order: the agreement box, then the ID photo,
 * then the submit.
 */
package cn.renrarel.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.Screens;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.bean.AuthStateBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.ui.me.AuthAct;
import cn.renrarel.ui.me.MyInfoAct;
import cn.renrarel.ui.me.MyNicknameAct;
import cn.renrarel.ui.me.MyWeixinAct;
import cn.renrarel.ui.widget.SettingItem;
import cn.renrarel.ui.widget.SelectPicAct;
import router.Router;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyInfoTest {

    @Test
    public void infoScreenOpensTheFieldScreensAndShowsTheirResults() {
        PersonInfo me = Session.signUp("female");
        MyInfoAct screen = (MyInfoAct) EditFieldTest.open(Router.getInstance().build("/ezdx/MyInfoAct"));
        Screens.save(screen);
        List<String> texts = Screens.texts(screen.getWindow().getDecorView());
        // The screen's texts must include the nickname and uid of the signed-up profile.
        assertTrue(texts.toString(), texts.contains(me.getNick()) && texts.contains(String.valueOf(me.getUid())));

        screen.nicknameItem.rootLayout.performClick();
        Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MyNicknameAct.class.getName(), next.getComponent().getClassName());
        // The current nickname goes to the nickname screen under "nick", the key that screen
        // reads.
        assertEquals(me.getNick(), next.getStringExtra("nick"));
        // A RESULT_OK carrying a "nickname" extra is shown straight away as the row's footer.
        shadowOf(screen).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra("nickname", "小红"));
        assertEquals("小红", screen.nicknameItem.getFooter());

        screen.introduceItem.rootLayout.performClick();
        next = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra("introduce", "你好呀"));
        assertEquals("你好呀", screen.introduceItem.getFooter());

        screen.detailItem.rootLayout.performClick();
        screen.targetItem.rootLayout.performClick();
        // Idling between taps lets the click debouncer re-arm before the WeChat row is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.findViewById(R.id.weixin_item).findViewById(R.id.rootLayout).performClick();
        // each row opens its screen by its route
        List<String> opened = new java.util.ArrayList<>();
        // Rows may start their screen through the application or through the screen itself, so
        // both queues are gathered.
        for (Intent i; (i = shadowOf(BaseApplication.instance).getNextStartedActivity()) != null; ) opened.add(i.getComponent().getClassName());
        for (Intent i; (i = shadowOf(screen).getNextStartedActivity()) != null; ) opened.add(i.getComponent().getClassName());
        assertTrue(opened.toString(), opened.contains("cn.renrarel.ui.me.MyWeixinAct"));
    }

    @Test
    public void aSavedWeChatIdShowsInItsRowAndTheScreenReopensWithIt() {
        Session.signUp("male");
        MyInfoAct screen = (MyInfoAct) EditFieldTest.open(Router.getInstance().build("/ezdx/MyInfoAct"));
        SettingItem row = screen.findViewById(R.id.weixin_item);
        row.rootLayout.performClick();
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Builds the id screen from the exact intent the row started, so it sees the extras the
        // row passes.
        Activity idScreen = Robolectric.buildActivity(MyWeixinAct.class, open).setup().get();
        Intent result = EditFieldTest.save(idScreen, R.id.text, "wx_lin2024");
        // Hands the id screen's real result code and data back to the profile screen, as a return
        // from that screen would.
        shadowOf(screen).receiveResult(open, shadowOf(idScreen).getResultCode(), result);
        assertEquals("wx_lin2024", row.getFooter());

        // the profile brings it back: the screen reopened shows it and hands it to the id screen
        Session.waitFor(() -> "wx_lin2024".equals(BaseApplication.userInfo.getText()));
        screen = (MyInfoAct) EditFieldTest.open(Router.getInstance().build("/ezdx/MyInfoAct"));
        row = screen.findViewById(R.id.weixin_item);
        assertEquals("wx_lin2024", row.getFooter());
        row.rootLayout.performClick();
        idScreen = Robolectric.buildActivity(MyWeixinAct.class, shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        // The reopened id screen starts prefilled with the saved value, which the row passed in
        // its intent.
        assertEquals("wx_lin2024", ((EditText) idScreen.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void newAvatarIsPickedCroppedUploadedAndUnderReviewItCannotBeChanged() throws Exception {
        Session.signUp("male");
        // Grants storage and camera beforehand so the avatar flow does not stop at a permission
        // request.
        shadowOf(BaseApplication.instance).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MyInfoAct screen = (MyInfoAct) EditFieldTest.open(Router.getInstance().build("/ezdx/MyInfoAct"));
        ((android.view.ViewGroup) screen.group1).getChildAt(0).findViewById(R.id.rootLayout).performClick();
        // The first row of group1 is the avatar row. Tapping it creates and shows the bottom
        // sheet.
        assertNotNull("the avatar sheet is open", screen.bottomSheet);
        assertTrue(screen.bottomSheet.isShowing());
        screen.bottomSheet.findViewById(R.id.album_btn).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SelectPicAct.class.getName(), pick.getComponent().getClassName());
        // The picker is asked to crop (isCutting true), and choosing the album dismisses the
        // sheet.
        assertTrue(pick.getBooleanExtra("isCutting", false));
        assertFalse(screen.bottomSheet.isShowing());

        // the picker answers with the cropped picture; it is uploaded and set as the avatar
        File picture = new File(screen.getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // Result code 1234 with a file Uri string under "uri" is the picker's answer. The screen
        // uploads that file, and the server then reports a non-empty avatar.
        shadowOf(screen).receiveResult(pick, 1234, new Intent().putExtra("uri", Uri.fromFile(picture).toString()));
        Session.waitFor(() -> !Session.fromServer().getAvatar().isEmpty());

        // while a new avatar is under review the row only says so
        java.lang.reflect.Field field = PersonInfo.class.getDeclaredField("newAvatar");
        field.setAccessible(true);
        field.set(BaseApplication.userInfo, "pending.jpg");
        screen = (MyInfoAct) EditFieldTest.open(Router.getInstance().build("/ezdx/MyInfoAct"));
        // Clears the sheet reference so the check below proves the tap created no new sheet.
        screen.bottomSheet = null;
        ((android.view.ViewGroup) screen.group1).getChildAt(0).findViewById(R.id.rootLayout).performClick();
        // Under review, the tap only shows this toast and opens nothing.
        assertEquals("头像审核中", ShadowToast.getTextOfLatestToast());
        assertEquals(null, screen.bottomSheet);
    }

    @Test
    public void authScreenAsksTheStateUploadsTheIdPhotoAndSubmitsNameAndNumber() throws Exception {
        Session.signUp("female");
        AuthAct screen = Robolectric.buildActivity(AuthAct.class).setup().get();
        // The presenter asks the server for the auth state when the screen is created. A new user
        // has state "0".
        Session.waitFor(() -> screen.presenter.authState != null);
        assertEquals("0", screen.presenter.authState.getAuthzSt());
        screen.nameEdt.setText("李四");
        screen.idEdit.setText("11010519491231002X");
        // The first submit must stop at the unchecked agreement box.
        screen.btn.performClick();
        assertEquals("请勾选并同意认证协议后再进行认证", ShadowToast.getTextOfLatestToast());
        screen.checkBox.setChecked(true);
        shadowOf(android.os.Looper.getMainLooper()).idle(); // lets the click debouncer re-arm
        // With the box checked, the next check is the ID photo, and none is chosen yet.
        screen.btn.performClick();
        assertEquals("请上传身份证照片", ShadowToast.getTextOfLatestToast());

        // the album answers with the ID photo; it is uploaded, then the name and number go out with its URL
        File picture = new File(screen.getCacheDir(), "id.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        java.util.ArrayList<String> picked = new java.util.ArrayList<>();
        picked.add(picture.getPath());
        // Calls onActivityResult directly with request code 2 and result code 2345, the pair the
        // screen takes as the album's answer, passing the file path in "piclist". The preview
        // image turns visible.
        screen.onActivityResult(2, 2345, new Intent().putStringArrayListExtra("piclist", picked));
        assertEquals(android.view.View.VISIBLE, screen.img.getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Submitting now uploads the photo, then sends name, number and the uploaded URL. The
        // presenter records the server's answer code.
        screen.btn.performClick();
        Session.waitFor(() -> screen.presenter.authCode != null);
        assertEquals(0, (int) screen.presenter.authCode);
        AuthStateBean state = NetworkMgr.getRequest().getAuthState().blockingFirst().getData();
        // After the submit the state is "1", and the stored image URL equals the screen's
        // fileUrls.
        assertEquals("1", state.getAuthzSt());
        assertEquals("李四", state.getName());
        assertEquals(screen.fileUrls, state.getImgurl());
    }
}

/*
 * Robolectric tests, run with native graphics so bitmaps really encode and decode, that drive the
 * profile editing, picture picking and cropping, certification and video screens against the local
 * API server. signIn registers a user, stores its id in SpUtils and waits until
 * BaseApplication.userInfo has been reloaded for that id, so screens that read the profile see
 * that user. Results between screens are passed by hand. choose runs ChoiceMyinfoAct and feeds its
 * result back, takePicture answers a camera intent with a written JPEG, and upload posts a
 * multipart file and returns the name the server kept.
 */
package cn.renrarel.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.SpUtils;

import cn.renrarel.ApiServer;
import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.ui.AvatarManagerAct;
import cn.renrarel.ui.CertificationEduAct;
import cn.renrarel.ui.CertificationIDcardAct;
import cn.renrarel.ui.ChoiceMyinfoAct;
import cn.renrarel.ui.ClipPicture2Activity;
import cn.renrarel.ui.MyLifeStylesAct;
import cn.renrarel.ui.MyLocationAct;
import cn.renrarel.ui.MyTermsAct;
import cn.renrarel.ui.NameManagerAct;
import cn.renrarel.ui.PickPhotoFormGalleryAct;
import cn.renrarel.ui.VideoPlayerAct;

/**
 * The older version's profile, photo, certification and video screens, tried as a new user: the
 * user registers through the program's requests and is signed in as the program stores it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileAndPhotosTest {

    @Test
    public void nicknameIsRefusedEmptyOrTakenAndShownAgainAfterSaving() throws Exception {
        // Another user takes the name first, so that saving it later must be refused as already
        // used.
        int other = Old.register("male");
        int me = signIn("female");
        NameManagerAct act = open(NameManagerAct.class);
        // Blank input counts as empty: three spaces produce the empty-nickname toast.
        save(act, "   ");
        assertEquals("昵称不能为空 !", ShadowToast.getTextOfLatestToast());
        // The nickname is URL-encoded because it travels as a query parameter.
        Old.request("PUT", other, "usr/" + other + "?nick=" + java.net.URLEncoder.encode("阿明", "UTF-8"));
        save(act, "阿明");
        // The taken-name answer comes from the server asynchronously, so the test waits for the
        // alert dialog.
        Old.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("昵称[阿明]已经被别人使用，换一个吧",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Neither refused save reached the server, which still holds the default nick built from
        // the uid.
        assertTrue(Old.request("GET", me, "usr/" + me).contains("\"nick\": \"用户" + me + "\""));
        // Two names in turn show that a later save also takes effect and that the reopened screen
        // shows the latest one.
        for (String name : new String[] {"小雨", "晴天"}) {
            act = open(NameManagerAct.class);
            save(act, name);
            NameManagerAct saved = act;
            Old.await(saved::isFinishing);
            // Saving also refreshes the cached profile in BaseApplication.userInfo; the test waits
            // until it holds the new nick.
            Old.await(() -> BaseApplication.userInfo != null && name.equals(BaseApplication.userInfo.getNick()));
            assertTrue(Old.request("GET", me, "usr/" + me).contains("\"nick\": \"" + name + "\""));
            act = open(NameManagerAct.class);
            assertEquals(name, ((EditText) act.findViewById(R.id.mydetail_et_name)).getText().toString());
        }
    }

    /** Opens a screen as Android does; it has the window's focus (BaseAct shows messages only then). */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().windowFocusChanged(true).get();
    }

    @Test
    public void searchTermsChosenInTheRangeDialogsAreSavedAndShownAgain() throws Exception {
        int me = signIn("male");
        MyTermsAct act = open(MyTermsAct.class);
        TextView age = act.findViewById(R.id.tv_myterms_age);
        // A new user's age terms show as 16-16 once loaded; waiting for this makes sure loading
        // has finished before anything is edited.
        Old.await(() -> "16-16".equals(age.getText().toString()));
        // List positions map to ages by adding 16: position 4 gives 20 and position 14 gives 30.
        choose(act, R.id.myterms_ll_age, 4, 14);
        assertEquals("20-30", age.getText().toString());
        // Height positions are saved as 140 plus 5 per step: position 2 gives 150 and position 8
        // gives 180.
        choose(act, R.id.myterm_ll_height, 2, 8);
        ((Spinner) act.findViewById(R.id.myterm_sp_province)).setSelection(3);
        ((Spinner) act.findViewById(R.id.myterm_sp_income)).setSelection(2);
        // The right title button saves, and the screen finishes once the server has accepted the
        // save.
        act.findViewById(R.id.btn_right).performClick();
        Old.await(act::isFinishing);
        String profile = Old.request("GET", me, "usr/" + me);
        // The server holds the converted ages and heights, not the list positions.
        assertTrue(profile, profile.contains("\"agefrom\": 20, \"ageto\": 30, \"heightfrom\": 150, \"heightto\": 180"));

        // Reopening checks the round trip: the values reload from the server into the labels and
        // spinner positions.
        MyTermsAct again = open(MyTermsAct.class);
        Old.await(() -> "20-30".equals(((TextView) again.findViewById(R.id.tv_myterms_age)).getText().toString()));
        assertEquals("150-180", ((TextView) again.findViewById(R.id.tv_myterms_height)).getText().toString());
        assertEquals(3, ((Spinner) again.findViewById(R.id.myterm_sp_province)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) again.findViewById(R.id.myterm_sp_income)).getSelectedItemPosition());
    }

    @Test
    public void searchTermsThatCannotLoadOrSaveSaySoAndTheirRowsWait() throws Exception {
        // a user the server does not know: the terms never load, and the rows wait for them
        Old.register("male");
        // An id the server has no user for, so the terms never load.
        SpUtils.put("userId", 987654321);
        MyTermsAct act = open(MyTermsAct.class);
        // With nothing loaded, neither tapping a row nor saving starts a screen, which the null
        // from getNextStartedActivity shows.
        act.findViewById(R.id.myterms_ll_age).performClick();
        act.findViewById(R.id.btn_right).performClick();
        assertEquals(null, shadowOf(act).getNextStartedActivity());

        // Loading works for a real user; switching userId after loading makes only the save fail.
        signIn("female");
        MyTermsAct again = open(MyTermsAct.class);
        Old.await(() -> "16-16".equals(((TextView) again.findViewById(R.id.tv_myterms_age)).getText().toString()));
        SpUtils.put("userId", 987654321);
        again.findViewById(R.id.btn_right).performClick();
        Old.await(() -> "个人资料更新失败，请稍后再试。".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed save the screen stays open.
        assertEquals(false, again.isFinishing());
    }

    @Test
    public void lifestyleIsSavedAndShownAgain() throws Exception {
        int me = signIn("female");
        MyLifeStylesAct act = open(MyLifeStylesAct.class);
        ((Spinner) act.findViewById(R.id.mydetail_sp_part)).setSelection(2);
        ((Spinner) act.findViewById(R.id.mydetail_st_remote)).setSelection(1);
        ((android.widget.CheckBox) act.findViewById(R.id.mydetail_cb_smoke)).setChecked(true);
        act.findViewById(R.id.mydetail_btn_hobby).performClick();
        AlertDialog hobbies = ShadowAlertDialog.getLatestAlertDialog();
        // Positions 0 and 2 are ticked, and they are stored 1-based as "1,3".
        hobbies.getListView().performItemClick(null, 0, 0);
        hobbies.getListView().performItemClick(null, 2, 2);
        hobbies.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs work posted by the dialog, so the chosen hobbies reach the screen before it
        // saves.
        shadowOf(Looper.getMainLooper()).idle();
        act.findViewById(R.id.btn_right).performClick();
        Old.await(act::isFinishing);
        // old/usr returns the lifestyle fields of the user named in the uid header.
        String saved = Old.request("GET", me, "old/usr");
        assertTrue(saved, saved.contains("\"charmparts\": 2") && saved.contains("\"remotelove\": 1")
                && saved.contains("\"smoke\": 1") && saved.contains("\"interest\": \"1,3\""));

        // AppConfig.charmparts is refreshed after the save; waiting for it makes the reopened
        // screen read the new values.
        Old.await(() -> AppConfig.charmparts == 2);
        MyLifeStylesAct again = open(MyLifeStylesAct.class);
        assertEquals(2, ((Spinner) again.findViewById(R.id.mydetail_sp_part)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) again.findViewById(R.id.mydetail_st_remote)).getSelectedItemPosition());
        assertTrue(((android.widget.CheckBox) again.findViewById(R.id.mydetail_cb_smoke)).isChecked());
        String[] hobby = again.getResources().getStringArray(R.array.hobby);
        // Hobbies are shown by their names from R.array.hobby, joined with commas.
        assertEquals(hobby[0] + "," + hobby[2], ((TextView) again.findViewById(R.id.mydetail_tv_hobby)).getText().toString());
    }

    @Test
    public void placePickerStartsAtTheResidenceAndReturnsTheChosenCodes() {
        // Residence codes 1300 and 1302 must preselect the matching province and city in the
        // spinners.
        AppConfig.residenceProvince = 1300;
        AppConfig.residenceCity = 1302;
        MyLocationAct act = Robolectric.buildActivity(MyLocationAct.class, new Intent().putExtra("type", 1)).setup().get();
        // The spinners are filled with a delay, so a second of main-looper time is run before they
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Spinner province = act.findViewById(R.id.provinceSpinner);
        Spinner city = act.findViewById(R.id.citySpinner);
        assertEquals("河北", province.getSelectedItem());
        assertEquals("唐山", city.getSelectedItem());
        // Position 0 is the province's first city, which is returned as code 1301.
        city.setSelection(0);
        act.findViewById(R.id.action_go).performClick();
        Intent result = shadowOf(act).getResultIntent();
        assertEquals(1300, result.getIntExtra("sProvince", 0));
        assertEquals(1301, result.getIntExtra("sCity", 0));
        // The place text joins province and city with a dash and ends in a space.
        assertEquals("河北—石家庄 ", result.getStringExtra("place"));
    }

    @Test
    public void picturesTickedInTheGalleryGridAreHandedBack() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        String first = picture(app, 60, 60).getAbsolutePath();
        String second = picture(app, 60, 60).getAbsolutePath();
        // The two files become the device's pictures: registering Gallery under
        // MediaStore.AUTHORITY routes the picker's MediaStore queries to it.
        Gallery.paths = new String[] {first, second};
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        PickPhotoFormGalleryAct act = open(PickPhotoFormGalleryAct.class);
        android.widget.GridView grid = act.findViewById(R.id.gridView);
        Old.await(() -> grid.getAdapter().getCount() == 2);
        // getView builds the second cell, whose child at index 1 is the tick box.
        android.widget.FrameLayout cell = (android.widget.FrameLayout) grid.getAdapter().getView(1, null, grid);
        ((android.widget.CheckBox) cell.getChildAt(1)).setChecked(true);
        act.findViewById(R.id.confirm_button).performClick();
        // Only the ticked picture is handed back, under "dataList".
        assertEquals(java.util.Collections.singletonList(second), shadowOf(act).getResultIntent().getSerializableExtra("dataList"));
    }

    /** The device's picture store: the given files, as MediaStore lists them. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * Set by the test before the provider is registered, and read again on each query.
         */
        static String[] paths;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] {"_data"});
            for (String p : paths) c.addRow(new Object[] {p});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens the range dialog from a row, picks the two list positions and hands the result back. */
    private static void choose(Activity act, int row, int min, int max) {
        // The row starts ChoiceMyinfoAct for a result; Robolectric does not run it, so its intent
        // is taken and the dialog is built by hand.
        act.findViewById(row).performClick();
        Intent range = shadowOf(act).getNextStartedActivityForResult().intent;
        ChoiceMyinfoAct dialog = Robolectric.buildActivity(ChoiceMyinfoAct.class, range).setup().get();
        // The dialog's spinners are filled after a delay, so a second of looper time runs before
        // positions are chosen.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ((Spinner) dialog.findViewById(R.id.search_filter_min)).setSelection(min);
        ((Spinner) dialog.findViewById(R.id.search_filter_max)).setSelection(max);
        // The window is measured and laid out at 480 by 800 so that its views have a size before
        // OK is tapped.
        View root = dialog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        dialog.findViewById(R.id.btn_ok).performClick();
        // The dialog's result code and intent are delivered to the calling screen as Android would
        // deliver them.
        shadowOf(act).receiveResult(range, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    @Test
    public void avatarPickedFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
        int me = signIn("male");
        AvatarManagerAct act = open(AvatarManagerAct.class);
        // The gallery button must start ACTION_PICK; the reply is a file Uri to a 300 by 200 JPEG.
        act.findViewById(R.id.avatar_mng_btn_gallery).performClick();
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = picture(act, 300, 200);
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picked picture goes on to the crop screen, which is started by hand with the same
        // intent.
        Intent clip = shadowOf(act).getNextStartedActivityForResult().intent;
        ClipPicture2Activity crop = Robolectric.buildActivity(ClipPicture2Activity.class, clip).setup().get();
        crop.findViewById(R.id.btn_right).performClick();
        assertTrue(crop.isFinishing());
        // The crop is written to temp_avatar.jpg in the temp folder, and the 300 by 200 source
        // comes out as a 200 by 200 square.
        Bitmap cropped = BitmapFactory.decodeFile(AppConfig2.getInstance().getTempDir() + "temp_avatar.jpg");
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        // A RESULT_OK from cropping is what enables the save button.
        shadowOf(act).receiveResult(clip, Activity.RESULT_OK, null);
        assertTrue(act.findViewById(R.id.avatar_mng_btn_save).isEnabled());

        act.findViewById(R.id.avatar_mng_btn_save).performClick();
        // The upload answers asynchronously; the test waits for the dialog saying the avatar is
        // under review.
        Old.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "您的头像已上传，一般会在30分钟内审核完成。".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // AppConfig.newAvatar holds the uploaded name, and the server profile must contain that
        // name.
        Old.await(() -> AppConfig.newAvatar != null);
        assertTrue(Old.request("GET", me, "usr/" + me).contains(AppConfig.newAvatar));

        // reopened, the screen fetches the avatar under review from the file host and shows it
        File cached = new File(AppConfig2.getInstance().getTempDir(), AppConfig.newAvatar);
        // Deleting the cached copy makes the reopened screen fetch the file again, and the wait on
        // exists shows that it did.
        cached.delete();
        AvatarManagerAct again = open(AvatarManagerAct.class);
        Old.await(cached::exists);
        ImageView shown = again.findViewById(R.id.avatar_mng_iv_avatar);
        // The drawable is read again on each try because it may still be a placeholder; the pixel
        // test matches picture()'s green, rgb(60, 200, 90), with room for JPEG loss.
        Old.await(() -> {
            int pixel = ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(40, 40);
            return Color.green(pixel) > 150 && Color.blue(pixel) < 140;
        });
        Bitmap avatar = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(avatar.getWidth(), avatar.getHeight());
    }

    @Test
    public void theCameraOpensAgainAfterCroppingItsPictureWasCancelled() throws Exception {
        signIn("female");
        // External storage is reported as mounted and write permission is granted before the
        // camera button is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AvatarManagerAct act = open(AvatarManagerAct.class);
        act.findViewById(R.id.avatar_mng_btn_camera).performClick();
        Intent camera = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes its photo to the EXTRA_OUTPUT file, so the test puts a 640 by 480 JPEG
        // there itself.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(act, 640, 480).renameTo(new File(out.getPath()));
        shadowOf(act).receiveResult(camera, Activity.RESULT_OK, null);
        Intent clip = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(ClipPicture2Activity.class.getName(), clip.getComponent().getClassName());
        // Cancelling the crop must leave the screen able to start the camera again.
        shadowOf(act).receiveResult(clip, Activity.RESULT_CANCELED, null);
        act.findViewById(R.id.avatar_mng_btn_camera).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult again = shadowOf(act).getNextStartedActivityForResult();
        // A null here means the second tap started nothing.
        assertTrue("the camera did not open again", again != null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, again.intent.getAction());
    }

    @Test
    public void certificationPicturesAreUploadedAndShownAsPending() throws Exception {
        int me = signIn("female");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // an approved avatar, set through the program's own requests: the ID card screen wants one
        String name = uploadToFileHost(me, picture(RuntimeEnvironment.getApplication(), 100, 100));
        Old.request("PUT", me, "usr/" + me + "?avatar=" + name);
        ((BaseApplication) RuntimeEnvironment.getApplication()).refreshMyInfo();
        Old.await(() -> name.equals(AppConfig.avatar));

        CertificationIDcardAct id = open(CertificationIDcardAct.class);
        takePicture(id, R.id.iv_idcard_no_upload);
        // idCardStatus becomes 2 once the upload is accepted, and the reopened screen then shows
        // its checking label.
        Old.await(() -> AppConfig.idCardStatus == 2);
        assertEquals("您的身份证已上传，一般会在30分钟内审核完成。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, open(CertificationIDcardAct.class).findViewById(R.id.tv_idcard_chking).getVisibility());

        // the diploma needs a certified ID: the review nobody does here
        CertificationEduAct edu = open(CertificationEduAct.class);
        // Before the ID is certified, the tap shows a refusal dialog instead of the picture
        // choice.
        edu.findViewById(R.id.iv_edu_no_upload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("进行学历认证前您必须进行身份认证", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Setting idCardStatus to 3 in AppConfig lets the diploma upload go ahead.
        AppConfig.idCardStatus = 3;
        takePicture(edu, R.id.iv_edu_no_upload);
        Old.await(() -> AppConfig.eduStatus == 2);
        assertEquals(View.VISIBLE, open(CertificationEduAct.class).findViewById(R.id.tv_edu_chking).getVisibility());
    }

    @Test
    public void uploadedVideoIsFetchedAndPlayedInThePlayer() throws Exception {
        int author = Old.register("male");
        signIn("female");
        // the recording: under Robolectric (no camera) a given file, sent as the recorder sends it
        File video = File.createTempFile("rec", ".mp4", RuntimeEnvironment.getApplication().getCacheDir());
        // A short fixed file; the test only compares its bytes after the download.
        java.nio.file.Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // The file is uploaded with type 7 for the author, and the name the server keeps, joined
        // to the file host's files path, becomes the URL given to the player.
        String url = NetworkMgr.uploadHost() + "files/" + upload("old/upload?type=7&uid=" + author, video);
        java.util.List<ShadowMediaPlayer> players = new java.util.ArrayList<>();
        // Every MediaPlayer created from here on gets an 8000 ms duration with no preparation
        // delay, and is recorded so its state can be read.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
            players.add(shadow);
        });
        VideoPlayerAct player = Robolectric.buildActivity(VideoPlayerAct.class,
                new Intent().putExtra("movieUrl", url).putExtra("uid", author)).setup().get();
        Old.await(() -> !players.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // The player plays a local copy: the path from DateUtil.getVideoPath(url, 52) must be its
        // data source and must hold the uploaded bytes.
        File fetched = new File(util.DateUtil.getVideoPath(url, 52));
        assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(fetched.getAbsolutePath()), players.get(0).getDataSource());
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(video.toPath()), java.nio.file.Files.readAllBytes(fetched.toPath())));
        // The loading indicator is hidden once playback has started.
        assertEquals(View.GONE, player.findViewById(R.id.videoplay_pb_loading).getVisibility());
    }

    /** Taps the picture, chooses the camera in the dialog and hands back a photo as the camera would. */
    private static void takePicture(Activity act, int picture) throws Exception {
        // Tapping the picture opens a choice dialog whose positive button picks the camera.
        act.findViewById(picture).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // renameTo moves the new JPEG to where the camera would write, so the screen reads it as
        // the photo.
        picture(act, 640, 480).renameTo(new File(out.getPath()));
        shadowOf(act).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** A JPEG of the given size in the app's cache folder. */
    private static File picture(android.content.Context context, int w, int h) throws Exception {
        // The whole picture is one flat colour, so a single pixel check still finds it after JPEG
        // compression.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(60, 200, 90));
        // createTempFile gives each call a new name, so pictures made in one test do not overwrite
        // one another.
        File f = File.createTempFile("pic", ".jpg", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Uploads a file to the file host as the program does (its picture screens); its name there. */
    private static String uploadToFileHost(int uid, File file) throws Exception {
        return upload(NetworkMgr.uploadHost() + "UpV3?uid=" + uid, file);
    }

    /** A multipart upload of one file to the stand-in; the name it keeps it under. */
    private static String upload(String url, File file) throws Exception {
        // A path without a scheme is taken relative to the API server; full URLs, such as the file
        // host's, are used as given.
        if (!url.startsWith("http")) url = ApiServer.start() + url;
        okhttp3.RequestBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), okhttp3.RequestBody.create(null, file)).build();
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(url).post(body).build()).execute()) {
            // The kept name is read from data.filenames in the JSON reply.
            return new org.json.JSONObject(r.body().string()).getJSONObject("data").getString("filenames");
        }
    }

    /**
     * Types the name, taps save, then idles the looper so posted work such as the empty-name toast
     * has run.
     */
    private static void save(Activity act, String name) {
        ((EditText) act.findViewById(R.id.mydetail_et_name)).setText(name);
        act.findViewById(R.id.btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new user, signed in on this device as the program stores it, with the profile loaded. */
    private static int signIn(String sex) {
        int me = Old.register(sex);
        // The cached profile is cleared first so the wait below cannot pass on what an earlier
        // user left there.
        BaseApplication.userInfo = null;
        SpUtils.put("userId", me);
        ((BaseApplication) RuntimeEnvironment.getApplication()).refreshMyInfo();
        // refreshMyInfo fills userInfo asynchronously; the uid check makes sure the loaded profile
        // is this user's.
        Old.await(() -> BaseApplication.userInfo != null && BaseApplication.userInfo.getUid() == me);
        return me;
    }

}

package app.core;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Picture files: camera targets, picked or cropped pictures as files for upload, cropping. */
public class FileUtil {

    /** The FileProvider (res/xml/file_paths) that hands camera targets to other apps. */
    public static String authority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    /** A file name in dir (made when missing); the file itself is not created. */
    public static File createFile(String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) folder.mkdirs();
        return new File(folder, name);
    }

    /** A content URI that another app may write to (the camera) or read (the installer). */
    public static Uri getUri(Context context, File file) {
        return FileProvider.getUriForFile(context, authority(context), file);
    }

    /** The file at a path from the media store. */
    public static File getFile(Context context, String path) {
        return new File(path);
    }

    /**
     * The file behind a URI: a file URI as it is, any other one copied into the cache first.
     * Null when it cannot be read.
     */
    public static File getFile(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return new File(uri.getPath());
        File copy = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return copy;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Crops the picture to a square; the result comes back as request UCrop.REQUEST_CROP. */
    public static void cropImage(Uri uri, Activity activity) {
        File out = createFile(activity.getCacheDir().getPath(), "crop_" + System.currentTimeMillis() + ".jpg");
        UCrop.of(uri, Uri.fromFile(out)).withAspectRatio(1, 1).start(activity);
    }
}

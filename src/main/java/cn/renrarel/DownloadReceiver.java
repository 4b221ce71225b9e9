/*
 * Reacts to the system's download-complete broadcast. When the finished download's id matches the
 * pending download recorded in AppConfig2, it clears that record, builds the apk path inside the
 * app's external Downloads directory and opens the package installer on it. Any failed check
 * (missing id, unusable directory, id mismatch, missing file) ends the handling with at most a log
 * line, so nothing is launched.
 */
package cn.renrarel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import app.core.FileUtil;
import p.Logger;

import java.io.File;

public final class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("android.intent.action.DOWNLOAD_COMPLETE")) {
            Logger.info("DownloadReceiver", "... ACTION_DOWNLOAD_COMPLETE ...");
            // The extra defaults to -1, so a broadcast without an id falls into the empty branch
            // and does nothing.
            long downloadId = intent.getLongExtra("extra_download_id", -1);
            if(downloadId == -1) {
            } else {
                Logger.info("DownloadReceiver", "EXTRA_DOWNLOAD_ID=" + downloadId);
                File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if(downloadDir == null) {
                    Logger.info("DownloadReceiver", "cancel, invalid download dir");
                    return;
                }
                if(!downloadDir.exists()) {
                    Logger.info("DownloadReceiver", "cancel, invalid download dir");
                    return;
                }
                if(TextUtils.isEmpty(downloadDir.getAbsolutePath())) {
                    Logger.info("DownloadReceiver", "cancel, invalid download dir");
                    return;
                }
                // The path is forced to end in a slash so the apk name can be appended directly,
                // e.g. ".../Download" plus "app.apk" gives ".../Download/app.apk".
                String path = downloadDir.getAbsolutePath();
                if(!path.endsWith("/")) {
                    path = path + "/";
                }

                // Only the download that was started for the pending apk is handled
                AppConfig2 config = AppConfig2.getInstance();
                String apkName = null;
                // The pending record is cleared and saved before the file is checked, so a missing
                // file or a repeated broadcast for the same id does not lead to another install
                // attempt.
                if(downloadId == config.pendingDownloadId) {
                    String pendingName = config.pendingApkName;
                    config.pendingApkName = "";
                    config.pendingDownloadId = -1;
                    config.save();
                    apkName = pendingName;
                }

                // A mismatched id leaves apkName null, and a stored empty name is treated the
                // same, so both stop here.
                if(TextUtils.isEmpty(apkName)) {
                    Logger.info("DownloadReceiver", "cancel, empty apk name");
                    return;
                }

                path = path + apkName;
                Logger.info("DownloadReceiver", "apkPath:" + path);
                File apkFile = new File(path);
                if(apkFile == null) {
                    return;
                }
                if(!apkFile.exists()) {
                    Logger.info("DownloadReceiver", "cancel, not exists apk file:" + path);
                    return;
                }
                Intent installIntent = new Intent("android.intent.action.VIEW");
                installIntent.addFlags(268435456);
                // From Android 7 on, a file URI may not leave the app: the installer gets a content URI.
                Uri apkUri = Build.VERSION.SDK_INT >= 24 ? FileUtil.getUri(context, apkFile) : Uri.fromFile(apkFile);
                // The read grant lets the installer open the content URI that is produced on
                // Android 7 and later.
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                context.startActivity(installIntent);
            }
        }
    }
}

package util;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import cn.renrarel.net.NetworkMgr;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import p.Logger;

/**
 * Uploads the older screens' pictures and videos for the signed-in user, on the caller's thread:
 * the files go as one multipart request with their type (1 avatar, 2 album photo, 3 ID card,
 * 4 diploma, 5 timeline pictures, 6 timeline video with its cover, 7 video with its cover). The handler then gets 100 when the server took them, 101
 * otherwise.
 */
public final class UploadHelper {

	private UploadHelper() {
	}

	public static void upload(Activity activity, Handler handler, ArrayList<File> files, int type) {
		upload(activity, handler, files, null, type);
	}

	/** The files with a text: a timeline post (5 pictures, 6 a video and its cover). */
	public static void upload(Activity activity, Handler handler, ArrayList<File> files, String text, int type) {
		boolean ok = false;
		try {
			MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
			for (File f : files) {
				body.addFormDataPart("file", f.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), f));
			}
			okhttp3.HttpUrl.Builder url = okhttp3.HttpUrl.get(NetworkMgr.host() + "old/upload").newBuilder().addQueryParameter("type", "" + type);
			if (text != null) url.addQueryParameter("text", text);
			Request request = new Request.Builder().url(url.build()).post(body.build()).build();
			Response answer = NetworkMgr.client().newCall(request).execute();
			try {
				ok = answer.isSuccessful() && new JSONObject(answer.body().string()).optInt("code", -1) == 200;
			} finally {
				answer.close();
			}
		} catch (Exception e) {
			Logger.error("UploadHelper", e);
		}
		handler.sendEmptyMessage(ok ? 100 : 101);
	}

	public static void uploadImages(Activity activity, Handler handler, ArrayList<File> files, int type) {
		upload(activity, handler, files, type);
	}
}

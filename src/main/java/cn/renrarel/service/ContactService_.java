package cn.renrarel.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import cn.renrarel.db.MailDao;
import cn.renrarel.ds.MailItem;
import cn.renrarel.net.NetworkMgr;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import p.Logger;

/**
 * Sends the chat's stored media mails ("mailitems") one after another on a thread of its own:
 * each goes to POST old/mail with its file (type 51 a picture, 52 a video with its cover, 53 a
 * voice). A mail the server refuses and keeps locked (30-36) is marked locked in the mail store.
 */
public class ContactService_ extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final ArrayList<MailItem> mails = intent == null ? null : intent.<MailItem>getParcelableArrayListExtra("mailitems");
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; mails != null && i < mails.size(); i++) send(mails.get(i));
				stopSelf(startId);
			}
		}, "ContactService").start();
		return START_NOT_STICKY;
	}

	private void send(MailItem mail) {
		try {
			MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
			String[] files = mail.type == 51 ? new String[]{mail.picurl} : mail.type == 52
					? new String[]{mail.videopic, mail.videourl} : mail.type == 53 ? new String[]{mail.amrurl} : new String[0];
			for (String f : files) {
				if (f != null && new File(f).isFile()) {
					body.addFormDataPart("file", new File(f).getName(),
							RequestBody.create(MediaType.parse("application/octet-stream"), new File(f)));
				}
			}
			body.addFormDataPart("type", String.valueOf(mail.type));
			HttpUrl url = HttpUrl.get(NetworkMgr.host() + "old/mail").newBuilder()
					.addQueryParameter("toUid", String.valueOf(mail.contact))
					.addQueryParameter("type", String.valueOf(mail.type))
					.addQueryParameter("content", mail.type == 53 ? mail.amrtime : mail.content == null ? "" : mail.content).build();
			Response answer = NetworkMgr.client().newCall(new Request.Builder().url(url).post(body.build()).build()).execute();
			try {
				int code = answer.isSuccessful() ? new JSONObject(answer.body().string()).optInt("code", -1) : -1;
				if (code >= 30 && code <= 36) MailDao.setLock(this, mail.myid, mail.contact, mail.msgid, 1);
			} finally {
				answer.close();
			}
		} catch (Exception e) {
			Logger.error("ContactService", e);
		}
	}
}

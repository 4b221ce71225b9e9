/*
 * Records, in a preferences file per signed-in user, whether that user answered a contact's
 * questions. A record can be set but never cleared.
 */
package cn.renrarel.db;

import android.content.Context;

import cn.renrarel.AppConfig;

/** Which contacts' questions the signed-in user answered (MailAnswerAct). */
public final class AnswerDao {

	private AnswerDao() {
	}

	private static android.content.SharedPreferences prefs(Context context) {
		// AppConfig.uid is read on every call, so after another sign-in the same methods use the
		// new user's file.
		return context.getSharedPreferences("answers_" + AppConfig.uid, Context.MODE_PRIVATE);
	}

	public static boolean hasAnswered(Context context, int uid) {
		// A uid that was never recorded gives false.
		return prefs(context).getBoolean(String.valueOf(uid), false);
	}

	public static void setAnswered(Context context, int uid) {
		// apply writes in the background and stores the same true value again on a repeat call.
		prefs(context).edit().putBoolean(String.valueOf(uid), true).apply();
	}
}

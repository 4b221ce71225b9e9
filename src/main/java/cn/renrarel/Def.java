package cn.renrarel;

/** The older version's constants; appId is the signed-in user's id (AppConfig.load sets it). */
public final class Def {

	public static int appId = AppConfig.NO_USER;

	private Def() {
	}
}

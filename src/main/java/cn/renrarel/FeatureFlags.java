package cn.renrarel;

/** Switches of the older version's features: the phone-bill (carrier) purchase row, off. */
public final class FeatureFlags {

	public static boolean netOperatorEnabled;

	private FeatureFlags() {
	}
}

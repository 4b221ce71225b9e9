/*
 * Pairs a package name with its version code; toString joins both into one string.
 */
package cn.allelio.sdk.ds;

public class PInfo {
	// 包名称
	public String packageName = "";
	// 包版本号
	public int versionCode = 0;

	@Override
	public String toString() {
		return "packagenName = " + packageName + "   versionCode = " + versionCode;
	}

}

/*
 * Stores and reads single Java-serialized objects in the app's private files, formats byte counts
 * for display, and checks or deletes files by path. Reading and saving catch every exception and
 * answer null or false instead.
 */
package com.pelsaro.allelio.util;

import android.content.Context;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileUtils {

	/** The object saved under that name in the app's files, or null. */
	public static Object readLocalObject(Context context, String fileName) {
		// Any failure, from a missing file to a class that no longer matches the saved bytes,
		// returns null.
		try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName))) {
			return in.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean saveLocalObject(Context context, String fileName, Object object) {
		// MODE_PRIVATE replaces any earlier file of that name.
		try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
			out.writeObject(object);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** e.g. 1536 gives "1.5 KB"; si counts in 1000s, otherwise in 1024s. */
	public static String byteCountToDisplaySize(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit) return bytes + " B";
		// bytes is at least unit here, so exp is at least 1; for 1536 with si false,
		// log(1536)/log(1024) is about 1.06, giving exp 1, prefix "K", and 1536/1024 shown as "1.5
		// KB".
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "");
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}
}

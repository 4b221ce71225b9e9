package cn.renrarel.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** Text files of the emoji sets: their non-empty lines. */
public final class FileUtils {

	private FileUtils() {
	}

	/** The lines of the stream, or else of the file at path; null when neither can be read. */
	public static List<String> readLines(String path, InputStream in) {
		try {
			if (in == null) in = new FileInputStream(path);
			BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			List<String> lines = new ArrayList<String>();
			try {
				for (String l; (l = r.readLine()) != null; ) if (l.trim().length() > 0) lines.add(l.trim());
			} finally {
				r.close();
			}
			return lines;
		} catch (IOException e) {
			return null;
		}
	}
}

// Stand-in for the camera recorder view of VideoRecordAct (a device: camera and MediaRecorder).
// No camera here: the view shows nothing, no camera can be switched, and a recording is the clip
// a test hands in with setClip (none: nothing is recorded), copied to the recorder's file.
package cn.renrarel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import cn.renrarel.AppConfig;
import cn.renrarel.AppConfig2;
import p.Logger;

public class VideoRecorderView extends View {

	private static File clip;
	private File target;

	public VideoRecorderView(Context context) {
		super(context);
	}

	public VideoRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** What the camera sees while the next recordings run (a test's video file), or null. */
	public static void setClip(File video) {
		clip = video;
	}

	public boolean canSwitchCamera() {
		return false;
	}

	public void switchCamera() throws IOException {
		throw new IOException("no camera");
	}

	/** Records into the recorder's folder under the given file name. */
	public void startRecord(String fileName) {
		target = new File(AppConfig2.getInstance().getStoragePath() + AppConfig.videoFolder + fileName);
	}

	public void stopRecord() {
		if (target == null || clip == null) return;
		try {
			target.getParentFile().mkdirs();
			Files.copy(clip.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			Logger.error("VideoRecorderView", e);
		}
		target = null;
	}

	public void resumePreview() {
	}

	public void pausePreview() {
	}

	public void release() {
	}
}

/*
 * Records a voice message while the button is held. onTouchEvent consumes every event: a down
 * starts an AMR_NB MediaRecorder writing to a timestamped file in the AppConfig2 image directory,
 * and an up or cancel stops it. The recording flag is set only after a successful start, so a
 * failed start makes the later stop a no-op. stopRecording measures the length, releases the
 * recorder, and then passes the file to the listener or deletes it.
 */
package cn.renrarel.ui.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;

import cn.renrarel.AppConfig2;

import p.Logger;

/**
 * Hold to record a voice message: pressed, it records from the microphone into the image folder
 * and shows the recording hint (ViewStyler); released, it hands the file and its length in
 * seconds to the RecordListener (a press shorter than a second is dropped).
 */
public class RecordVoiBtn extends Button {

	public interface RecordListener {
		void onRecorded(float seconds, String path);
	}

	public boolean recording;
	private RecordListener listener;
	private MediaRecorder recorder;
	private String path;
	private long start;

	public RecordVoiBtn(Context context) {
		super(context);
	}

	public RecordVoiBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRecordListener(RecordListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startRecording();
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			stopRecording();
		}
		// Returning true for every action keeps the button receiving the UP or CANCEL that follows
		// a DOWN.
		return true;
	}

	private void startRecording() {
		// The path is chosen before the try, so it is set even when the recorder fails to start.
		path = new File(AppConfig2.getInstance().getImageDir(), "voice" + System.currentTimeMillis() + ".amr").getPath();
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
			recording = true;
			start = System.currentTimeMillis();
			ViewStyler.show(true);
		} catch (Exception e) {
			Logger.error("RecordVoiBtn", e);
			// On failure the recorder is released and recording stays false, so the release that
			// follows does nothing.
			if (recorder != null) recorder.release();
			recorder = null;
		}
	}

	private void stopRecording() {
		if (!recording) return;
		recording = false;
		ViewStyler.show(false);
		// The length is measured by wall clock: 2350 ms gives 2.35 seconds.
		float seconds = (System.currentTimeMillis() - start) / 1000f;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop() throws when nothing usable was recorded; setting seconds to 0 sends that case
			// to the delete branch.
			seconds = 0;
		}
		recorder.release();
		recorder = null;
		// A press of 0.8 s, or a missing listener, deletes the file instead of passing it on.
		if (seconds >= 1 && listener != null) listener.onRecorded(seconds, path);
		else new File(path).delete();
	}
}

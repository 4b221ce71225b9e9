package cn.renrarel.util;

import java.util.concurrent.Executor;

import cn.renrarel.AppSettings;

import o.AvatarLoader;

/** Fetches pictures into the image cache on the given threads and tells its listener each result. */
public class PushSender {

	private final Executor executor;
	private final PushListener listener;
	private final AvatarLoader loader;

	public PushSender(Executor executor, PushListener listener) {
		this.executor = executor;
		this.listener = listener;
		loader = new AvatarLoader(AppSettings.getInstance().getImageCache(), null);
	}

	/** A fetch asked for as a message: its path is the address, its type the id told back. */
	public void send(PushMessage message) {
		send(message.path, message.type);
	}

	public void send(final String url, final int id) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				listener.onPushed(id, loader.download(url));
			}
		});
	}
}

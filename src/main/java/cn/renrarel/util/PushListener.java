package cn.renrarel.util;

/** Told when a PushSender fetch is over: the id it was sent with and whether the picture is there. */
public interface PushListener {
	void onPushed(int id, boolean ok);
}

package cn.renrarel.event;

/** Tells the lists on the event bus that their rows changed; type 3 asks for no redraw. */
public class UpdateEvent {
	public int type;
}

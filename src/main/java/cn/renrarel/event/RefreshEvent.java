package cn.renrarel.event;

/** Asks the lists on the event bus to redraw. */
public class RefreshEvent {
}

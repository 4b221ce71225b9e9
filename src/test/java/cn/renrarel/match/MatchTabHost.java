package cn.renrarel.match;

/** Hosts the match tab's sign sky (its pictures are saved under this name). */
public class MatchTabHost extends HostAct {
}

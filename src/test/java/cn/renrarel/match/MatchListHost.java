package cn.renrarel.match;

/** Hosts the match grid (its pictures are saved under this name). */
public class MatchListHost extends HostAct {
}

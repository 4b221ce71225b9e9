package cn.renrarel.util.tool;

/** The ranking tabs' statistics hook; the screens' visits are counted by BaseAct. */
public class StatsReporter {
}

package app.core;

import cn.renrarel.ui.match.Match_sign;

/**
 * Any event triggers a refresh; the intent is not inspected.
 */
public class MatchSignReceiver implements c7.g_2 {

    public final BroadcastHelper.MatchSignTarget matchSign;

    public MatchSignReceiver(BroadcastHelper.MatchSignTarget matchSign) {
        this.matchSign = matchSign;
    }

    @Override
    public void b(Object o) throws Exception {
        ((Match_sign) matchSign).refreshData();
    }

}

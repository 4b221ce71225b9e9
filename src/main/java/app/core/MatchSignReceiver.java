/*
 * Calls refreshData on the match sign screen for every emitted item, whatever it holds; the holder
 * must be a Match_sign.
 */
package app.core;

import cn.renrarel.ui.match.Match_sign;

public class MatchSignReceiver implements io.reactivex.functions.Consumer {

    public final BroadcastHelper.MatchSignTarget matchSign;

    public MatchSignReceiver(BroadcastHelper.MatchSignTarget matchSign) {
        this.matchSign = matchSign;
    }

    @Override
    public void accept(Object o) throws Exception {
        ((Match_sign) matchSign).refreshData();
    }

}

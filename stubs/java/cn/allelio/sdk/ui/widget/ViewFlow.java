package cn.allelio.sdk.ui.widget;

import android.view.View;

/**
 * Stand-in for android-viewflow's ViewFlow, which no reachable registry serves: only the switch
 * listener that the SDK's FlowIndicator extends. Nothing in the project creates a ViewFlow.
 */
public class ViewFlow {

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }
}

/*
 * Contract for an indicator that is bound to a ViewFlow and receives its scroll positions.
 */
package cn.allelio.sdk.ui.widget;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    void setViewFlow(ViewFlow view);

    void onScrolled(int h, int v, int oldh, int oldv);

}

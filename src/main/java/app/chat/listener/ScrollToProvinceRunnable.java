package app.chat.listener;

import cn.renrarel.ui.widget.LocationSelectorAct;

public class ScrollToProvinceRunnable implements Runnable {

    public final LocationSelectorAct selector;

    @Override
    public void run() {
        LocationSelectorAct tmp = selector;
        // Both values are offsets from the current scroll position: x back to 0, and y to the
        // province title's top.
        tmp.scrollView.smoothScrollBy(0 - tmp.scrollView.getScrollX(), ((int) this.selector.provinceBarTitle.getY()) - this.selector.scrollView.getScrollY());
    }


    public ScrollToProvinceRunnable(LocationSelectorAct selector) {
        this.selector = selector;
    }
}

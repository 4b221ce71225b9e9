package listener;

import cn.renrarel.ui.me.MyGiftAdapter;
import cn.renrarel.ui.widget.ActionCallbacks;

/**
 * Action callback for MyGiftAdapter; the end of the animation takes no action.
 */
public class AdapterCallback implements ActionCallbacks.ActionCallback {

    public AdapterCallback(MyGiftAdapter adapter) {

    }

    @Override
    public void onEmpty() {
    }
}

package listener;

import cn.renrarel.ui.me.MyGiftAdapter;
import cn.renrarel.ui.widget.ActionCallbacks;

/**
 * Action callback for MyGiftAdapter; cancelling takes no action.
 */
public class AdapterCallback implements ActionCallbacks.ActionCallback {

    public AdapterCallback(MyGiftAdapter adapter) {

    }

    @Override
    public void onCancel() {
    }
}

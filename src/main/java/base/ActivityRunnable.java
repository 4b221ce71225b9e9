package base;

import cn.renrarel.ui.contact.ContactFragment;

/**
 * The contact list's delayed step after its view is made: redraws the rows, so counts read from
 * the message store since the cached list was shown appear.
 */
public class ActivityRunnable implements Runnable {

    public final ContactFragment fragment;

    public ActivityRunnable(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.adapter != null) fragment.adapter.notifyDataSetChanged();
    }
}

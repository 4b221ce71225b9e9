package app.ui.helpers;

import cn.renrarel.ui.contact.ContactFragment;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/** ContactFragment 的 SmartRefreshLayout 刷新回调：从 0 重新加载联系人。 */
public class ContactRefreshListener implements s6.c_2 {

    public final ContactFragment fragment;

    public ContactRefreshListener(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void b(m6.i_2 refreshLayout) {
        // The layout must be a SmartRefreshLayout or the cast throws. h() runs before contacts
        // reload from index 0.
        SmartRefreshLayout layout = (SmartRefreshLayout) refreshLayout;
        layout.h();
        fragment.loadContacts(0);
    }
}

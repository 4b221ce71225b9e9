package app.ui.helpers;

import cn.renrarel.ui.contact.ContactFragment;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/** ContactFragment 的 SmartRefreshLayout 刷新回调：从 0 重新加载联系人。 */
public class ContactRefreshListener implements OnRefreshListener {

    public final ContactFragment fragment;

    public ContactRefreshListener(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The layout must be a SmartRefreshLayout or the cast throws. finishRefresh runs before
        // contacts reload from index 0.
        SmartRefreshLayout layout = (SmartRefreshLayout) refreshLayout;
        layout.finishRefresh();
        fragment.loadContacts(0);
    }
}

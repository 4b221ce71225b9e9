package cn.renrarel.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 在后台线程加载联系人、在主线程处理事件的MailContactFragment.
 */
public final class MailContactFragment_
    extends MailContactFragment
{

    private final org.androidannotations.api.a.a_2 annotationHelper_ = new org.androidannotations.api.a.a_2();
    /**
     * Bound to the main looper, so handleEvent runs there whatever thread calls it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private View contentView_;

    /**
     * These bridges let other classes run the base implementations; calling the overrides would
     * only hand the work off again.
     */
    static void callSuperLoadContacts(MailContactFragment_ fragment) {
        fragment.superLoadContacts();
    }

    static void callSuperHandleEvent(MailContactFragment_ fragment, int msgId, int[] u) {
        fragment.superHandleEvent(msgId, u);
    }

    @Override
    public final void loadContacts() {
        // Hands the load to LoadContactsTask instead of running the base loader here.
        org.androidannotations.api.a_2.a(new LoadContactsTask(this, "", ""));
    }

    @Override
    public final void handleEvent(final int msgId, final int[] u) {
        // Posted even when called on the main thread, so the event runs after the current message.
        handler_.post(new HandleEventRunnable(this, msgId, u));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        org.androidannotations.api.a.a_2 previousNotifier = org.androidannotations.api.a.a_2.a(this.annotationHelper_);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.a.a_2.a(previousNotifier);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        // Cleared so the view is not held after it is destroyed.
        contentView_ = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        annotationHelper_.a();
    }

    private void superLoadContacts() {
        super.loadContacts();
    }

    private void superHandleEvent(int msgId, int... u) {
        super.handleEvent(msgId, u);
    }

}

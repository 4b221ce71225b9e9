/*
 * Subclass of MailContactFragment that moves loadContacts onto the AndroidAnnotations
 * BackgroundExecutor and posts each handleEvent to the main looper. The base methods still do the
 * work: LoadContactsTask and HandleEventRunnable call back through the static callSuper bridges
 * into the private super calls. So the base loader reads MailContact off the main thread, and the
 * handleEvent(1414) it ends with is posted back before the list redraws. contentView_ holds the
 * created view for internalFindViewById.
 */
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
    implements org.androidannotations.api.view.HasViews
{

    private final org.androidannotations.api.view.OnViewChangedNotifier annotationHelper_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Every handleEvent call, from any thread, is posted through this main-looper handler.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private View contentView_;

    static void callSuperLoadContacts(MailContactFragment_ fragment) {
        fragment.superLoadContacts();
    }

    static void callSuperHandleEvent(MailContactFragment_ fragment, int msgId, int[] u) {
        fragment.superHandleEvent(msgId, u);
    }

    @Override
    public final void loadContacts() {
        // Returns at once; the base loadContacts runs later on a background thread, with empty id
        // and serial and no delay.
        org.androidannotations.api.BackgroundExecutor.execute(new LoadContactsTask(this, "", ""));
    }

    @Override
    public final void handleEvent(final int msgId, final int[] u) {
        // The base calls handleEvent(1414) with no extra values, and these arrive here as an empty
        // array.
        handler_.post(new HandleEventRunnable(this, msgId, u));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Its own notifier is installed only while super.onCreate runs; the previous one is then
        // restored.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.annotationHelper_);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public final void onDestroyView() {
        // Cleared before super, so internalFindViewById returns null once the view is being
        // destroyed.
        contentView_ = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        annotationHelper_.notifyViewChanged(this);
    }

    private void superLoadContacts() {
        super.loadContacts();
    }

    private void superHandleEvent(int msgId, int... u) {
        super.handleEvent(msgId, u);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    /** Loads the contacts off the main thread (the base loader; its redraw is posted back). */
    static class LoadContactsTask extends org.androidannotations.api.BackgroundExecutor.Task {
        private final MailContactFragment_ fragment;

        LoadContactsTask(MailContactFragment_ fragment, String id, String serial) {
            super(id, 0L, serial);
            this.fragment = fragment;
        }

        @Override
        public void execute() {
            callSuperLoadContacts(fragment);
        }
    }

    /** Runs an event of the base on the main thread. */
    static class HandleEventRunnable implements Runnable {
        private final MailContactFragment_ fragment;
        private final int msgId;
        private final int[] u;

        HandleEventRunnable(MailContactFragment_ fragment, int msgId, int[] u) {
            this.fragment = fragment;
            this.msgId = msgId;
            this.u = u;
        }

        @Override
        public void run() {
            callSuperHandleEvent(fragment, msgId, u);
        }
    }
}

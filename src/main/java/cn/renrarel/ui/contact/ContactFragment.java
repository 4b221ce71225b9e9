/*
 * Shows a scrollable contact list with pull-to-refresh and load-more, fetched page by page from
 * the network through the adapter's presenter chain. onCreateView binds the views and sets up
 * back-to-top visibility driven by scrolling. It also makes two broadcast subscriptions and
 * registers the refresh listeners, then requests the first page at offset 0. A "badgeType"
 * broadcast with a nonzero message count reloads from offset 0, and "refreshContact" broadcasts go
 * to RefreshContactReceiver through a subscription that onDestroyView disposes. onResume shows a
 * header prompting for notification access while notifications are disabled, and its button opens
 * the system notification settings.
 */
package cn.renrarel.ui.contact;

import cn.renrarel.net.schedulers.CallbackDispatcher;
import app.ui.helpers.UiActionRunnable;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrarel.R;
import cn.renrarel.bean.BadgeNoticeBean;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.RespObserver;

import com.google.android.material.appbar.MaterialToolbar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.contract.DynModel;

import app.callbacks.DynRepository;
import app.callbacks.ContactSyncObserver;

import app.presenter.ContactListPresenter;
import app.presenter.DynamicPresenter;
import app.presenter.ListenerHolder;

import tasks.ActivityRunnable;
import base.BaseActivity;
import base.JsonUtils;

import app.ui.helpers.ContactAdapter;
import app.ui.helpers.ContactRefreshListener;

import java.util.Objects;

import app.core.BroadcastHelper;
import app.core.CommonUtils;
import app.core.RefreshContactReceiver;

import broadcast.BroadcastObservable;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * It is handed to several helper objects as their target, and its view fields, adapter and
 * loadContacts are public.
 */
public class ContactFragment extends Fragment implements BroadcastHelper.RxIntentSubscriber, BroadcastHelper.ContactTarget {

    @BindView(R.id.statusBar)
    public View statusBar;
    @BindView(R.id.toolbar)
    public MaterialToolbar toolbar;
    @BindView(R.id.contact_list)
    public RecyclerView contactList;
    @BindView(R.id.header)
    public View header;
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;
    @BindView(R.id.back_to_top_btn)
    public View backToTopBtn;
    public static final int DEFAULT_OFFSET = 0;
    /**
     * Rewritten on every onScrolled callback from the layout manager, and read back to decide
     * whether the back-to-top button shows.
     */
    public int firstVisiblePosition;
    public ContactAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated unattached because the fragment machinery attaches the returned
        // root itself.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.contact_fragment, container, false);
        // Fills the @BindView fields; every later line that touches statusBar, toolbar,
        // contactList, header, refreshLayout or backToTopBtn depends on this having run first.
        ButterKnife.bind(this, rootView);
        ((BaseActivity) getActivity()).setTranslucentStatusBar(toolbar);
        int statusBarHeight = CommonUtils.getStatusBarHeight(getActivity());
        // The height is set through post, so it runs on the UI thread after statusBar is attached,
        // not during inflation.
        statusBar.post(new UiActionRunnable(this,statusBarHeight));
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.contact_list_divider));
        contactList.addItemDecoration(divider);
        // Relies on the layout having given contactList a LinearLayoutManager: the cast throws for
        // another type, and if none was set onScrolled would throw on the null reference.
        LinearLayoutManager layoutManager = (LinearLayoutManager) contactList.getLayoutManager();
        contactList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = firstVisiblePosition;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                firstVisiblePosition= layoutManager.findFirstVisibleItemPosition();
                // The button appears once the first visible index is above 8 (9 or more) and hides
                // once it drops below 8. At exactly 8 it keeps whatever state it had. The
                // visibility checks skip setVisibility when nothing would change.
                if(firstVisiblePosition>8 && backToTopBtn.getVisibility() != View.VISIBLE){
                    backToTopBtn.setVisibility(View.VISIBLE);
                } else if (firstVisiblePosition<8 && backToTopBtn.getVisibility() == View.VISIBLE) {
                    backToTopBtn.setVisibility(View.GONE);
                }
            }

        });
        // Routes "badgeType" broadcasts to onReceive.
        BroadcastHelper.subscribeHandler(getActivity(),"badgeType",this::onReceive);
        // loginSubscription is assigned through the class; onDestroyView disposes it, before a
        // new onCreateView replaces it.
        BroadcastHelper.loginSubscription = BroadcastObservable.observe(getActivity(),new IntentFilter("refreshContact"))
        .subscribe(new RefreshContactReceiver(this));
        // The adapter must exist before loadContacts, which reads adapter.store. The network
        // results come back later on the main thread, after setAdapter below has run.
        adapter = new ContactAdapter(getActivity());
        loadContacts(0);
        Handler handler = new Handler();
        // Runs ActivityRunnable on this fragment half a second later, on the handler of the thread
        // running onCreateView.
        handler.postDelayed(new ActivityRunnable(this),500);
        contactList.setAdapter(adapter);
        // refresh layout options and listeners
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // With auto load-more on, reaching the end of the list triggers the load-more listener
        // without a drag.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new ContactRefreshListener(this));
        // Load more asks for the page after the contacts already counted.
        refreshLayout.setOnLoadMoreListener(new CallbackDispatcher(this));
        return rootView;
    }

    /**
     * Requests contacts starting at offset, e.g. 0 for the first page. The request runs on
     * Schedulers.io() and results arrive on the main thread through ContactSyncObserver. Requires
     * adapter to be set. dynModel must be a non-null DynRepository, or the cast or
     * requireNonNull throws.
     */
    public void loadContacts(int offset){
        ContactAdapter contactAdapter = adapter;
        ContactListPresenter storeRepo = contactAdapter.store;
        // Each call installs a fresh CallbackDispatcher around the adapter as the store's
        // contactListView, replacing any earlier one.
        storeRepo.contactListView = new CallbackDispatcher(contactAdapter);
        DynamicPresenter contactListener = storeRepo.contactListener;
        DynModel contactModel = contactListener.dynModel;
        // The holder wraps the presenter and is passed, with the model, to ContactSyncObserver.
        ListenerHolder listener = new ListenerHolder(contactListener);
        DynRepository contactModelImpl = (DynRepository) contactModel;
        Objects.requireNonNull(contactModelImpl);
        // request the contact list starting at the given offset
        NetworkMgr.getRequest().getContactPerson(offset).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new ContactSyncObserver(contactModelImpl, listener)));
    }
    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume. A header hidden by closeTicker reappears on the next resume
        // while notifications stay off, and disappears once they are enabled.
        header.setVisibility(NotificationManagerCompat.from(getActivity().getApplicationContext()).areNotificationsEnabled() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers the case where no subscription has been stored. Disposing stops
        // "refreshContact" intents from reaching this fragment after its views are gone.
        if (BroadcastHelper.loginSubscription != null) {
            BroadcastHelper.loginSubscription.dispose();
        }
    }

    @OnClick(R.id.back_to_top_btn)
    public void backToTop() {
        // Jumps straight to the first row without a smooth scroll.
        contactList.scrollToPosition(0);
    }

    @OnClick(R.id.ticker_close)
    public void closeTicker() {
        header.setVisibility(View.GONE);
    }

    @OnClick(R.id.ticker_open_push_btn)
    public void openPush() {
        // First tries the app's own notification settings page; the extras depend on the API
        // level, as noted below.
        try {
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // On API 26 and up the package goes under EXTRA_APP_PACKAGE (the app's settings, no
            // channel). On 21 to 25 it goes under "app_package" and "app_uid". Below 21 no extras
            // are added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                localIntent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
            } else {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    localIntent.putExtra("app_package", getActivity().getPackageName());
                    localIntent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
                }
            }
            getActivity().startActivity(localIntent);
        } catch (Exception e) {
            // Reached if the first startActivity throws, for example when no activity handles the
            // notification-settings action. It falls back to the app's details page in system
            // settings. A failure there is swallowed, so the button then does nothing.
            try {
                Intent localIntent = new Intent();
                String packageName = getActivity().getPackageName();
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", packageName, null));
                getActivity().startActivity(localIntent);
            } catch (Exception localException) {
                // do nothing
            }
        }
    }

    @Override
    public void onReceive(Intent intent) {
        if (intent.getAction().equals("badgeType")) {
            String value = intent.getStringExtra("keyValue");
            BadgeNoticeBean badgeNoticeBean = (BadgeNoticeBean) JsonUtils.fromJson(value, BadgeNoticeBean.class);
            // A null parse result or a missing badge counts as 0 messages, and then no reload
            // happens. For example, msgCnt 3 triggers loadContacts(0), which refreshes from the
            // first page.
            int msgCount = (badgeNoticeBean == null || badgeNoticeBean.getBadge() == null) ? 0 : badgeNoticeBean.getBadge().getMsgCnt();
            int followCount =(badgeNoticeBean == null || badgeNoticeBean.getBadge() == null) ? 0 : badgeNoticeBean.getBadge().getLoveMeCnt();
            if(msgCount != 0){
                loadContacts(0);
            }
        }
    }
}

package cn.renrarel.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ContactFragment_ extends ContactFragment {

	private Handler mainHandler;
	private View contentView_;

	public ContactFragment_() {
		mainHandler = new Handler(Looper.getMainLooper());
	}

	// 在后台线程中调用父类的加载
	void superReloadContacts() {
		super.reloadContacts();
	}

	// 在主线程中调用父类的事件分发
	void superDispatchEvent(int p0, int... p1) {
		super.dispatchEvent(p0, p1);
	}

	@Override
	public final void reloadContacts() {
		org.androidannotations.api.a_2.a(new ReloadContactsTask(this, "", ""));
	}

	@Override
	public final void dispatchEvent(int p0, int[] p1) {
		mainHandler.post(new DispatchEventRunnable(this, p0, p1));
	}

	private final org.androidannotations.api.a.a_2 viewRegistry = new org.androidannotations.api.a.a_2();

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		org.androidannotations.api.a.a_2 previousRegistry = org.androidannotations.api.a.a_2.a(viewRegistry);
		super.onCreate(savedInstanceState);
		org.androidannotations.api.a.a_2.a(previousRegistry);
	}

	@Override
	public final View onCreateView(LayoutInflater p0, ViewGroup p1,
			Bundle p2) {
		contentView_ = super.onCreateView(p0, p1, p2);
		return contentView_;
	}

	@Override
	public final void onDestroyView() {
		contentView_ = null;
		super.onDestroyView();
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewRegistry.a();
	}

}

/*
 * Shows an app list in a ListView as the second page of the offers pager. onCreateView inflates
 * its asset layout and wires a fresh list to an AppListAdapter, which AppDownloadFragment reaches
 * through getListAdapter, getListData and getListView. onActivityCreated then places that layout
 * as content and starts AppDataLoaderTask with this fragment and 4.
 */
package com.pelsaro.allelio.ui.fragment;

import com.pelsaro.allelio.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelsaro.allelio.adapter.AppListAdapter;
import com.pelsaro.allelio.util.AsyncTask;

import java.util.ArrayList;

/**
 * 应用列表碎片
 * 
 * @see com.pelsaro.allelio.adapter.AppListAdapter
 */
public class AppFragment extends AppDownloadFragment {

	private ListView appListView;
	private AppListAdapter appListAdapter;
	/**
	 * The same instance is given to the adapter and returned by getListData; it is replaced with
	 * an empty list each time the view is created.
	 */
	private ArrayList appList;
	private View contentView;

	public static AppFragment newInstance() {
		AppFragment fragment = new AppFragment();
		return fragment;
	}

	@Override
	protected AppListAdapter getListAdapter() {
		return appListAdapter;
	}

	@Override
	protected ArrayList getListData() {
		return appList;
	}

	@Override
	protected ListView getListView() {
		return appListView;
	}

	@Override
	protected String getTAG() {
		return AppFragment.class.getSimpleName();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onCreateView has already run at this point, so contentView holds the inflated app
		// layout.
		setContentView(contentView);
		new AppDownloadFragment.AppDataLoaderTask(this, 4).executeOnExecutor(
				AsyncTask.DUAL_THREAD_EXECUTOR);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = getContentView("allelio_fragment_app.xml");

		appListView = (ListView) contentView.findViewById(R.id.appList);

		appList = new ArrayList();
		appListAdapter = new AppListAdapter(getActivity(), appList);
		appListView.setAdapter(appListAdapter);

		// The inflated list layout is not returned; the superclass's view is, and the list layout
		// goes into it through setContentView in onActivityCreated.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}

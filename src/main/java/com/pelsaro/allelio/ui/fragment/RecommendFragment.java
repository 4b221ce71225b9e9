/*
 * Shows a recommend list in a ListView as the first page of the offers pager, set up like
 * AppFragment and GameFragment. onCreateView inflates the recommend layout and binds a new
 * AppListAdapter to a new list. The getters expose the list, adapter and view to
 * AppDownloadFragment. onActivityCreated mounts the layout and then launches AppDataLoaderTask
 * with 3 on AsyncTask.DUAL_THREAD_EXECUTOR.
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
 * 推荐列表碎片
 * 
 * @see com.pelsaro.allelio.adapter.AppListAdapter
 */
public class RecommendFragment extends AppDownloadFragment {

	private ListView recommendListView;
	private AppListAdapter recommendListAdapter;
	/**
	 * Shared by the adapter and getListData; it starts empty each time the view is created.
	 */
	private ArrayList recommendList;
	private View contentView;

	public static RecommendFragment newInstance() {
		RecommendFragment fragment = new RecommendFragment();
		return fragment;
	}

	/**
	 * Returns null until onCreateView has run, as do the other two getters.
	 */
	@Override
	protected AppListAdapter getListAdapter() {
		return recommendListAdapter;
	}

	@Override
	protected ArrayList getListData() {
		return recommendList;
	}

	@Override
	protected ListView getListView() {
		return recommendListView;
	}

	@Override
	protected String getTAG() {
		return RecommendFragment.class.getSimpleName();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Relies on onCreateView having stored the recommend layout in contentView.
		setContentView(contentView);
		new AppDownloadFragment.AppDataLoaderTask(this, 3).executeOnExecutor(
				AsyncTask.DUAL_THREAD_EXECUTOR);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = getContentView("allelio_fragment_recommend.xml");

		recommendListView = (ListView) contentView.findViewById(R.id.recommendList);

		recommendList = new ArrayList();
		recommendListAdapter = new AppListAdapter(getActivity(), recommendList);
		recommendListView.setAdapter(recommendListAdapter);

		// Returns the superclass's view; the recommend layout is placed inside it in
		// onActivityCreated.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}

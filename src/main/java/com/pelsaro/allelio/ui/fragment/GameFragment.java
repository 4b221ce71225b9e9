/*
 * Shows a game list as the third page of the offers pager, built like AppFragment but from the
 * game layout and list id. The list, adapter and ListView created in onCreateView are what the
 * three getters hand to AppDownloadFragment. onActivityCreated mounts the layout via
 * setContentView and runs AppDataLoaderTask with 5 on the dual-thread executor.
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
 * 游戏列表碎片
 * 
 * @see com.pelsaro.allelio.adapter.AppListAdapter
 */
public class GameFragment extends AppDownloadFragment {

	private ListView gameListView;
	private AppListAdapter gameListAdapter;
	/**
	 * Created fresh and empty on each onCreateView; the adapter is built over this same instance.
	 */
	private ArrayList gameList;
	private View contentView;

	public static GameFragment newInstance() {
		GameFragment fragment = new GameFragment();
		return fragment;
	}

	@Override
	protected AppListAdapter getListAdapter() {
		return gameListAdapter;
	}

	@Override
	protected ArrayList getListData() {
		return gameList;
	}

	@Override
	protected ListView getListView() {
		return gameListView;
	}

	@Override
	protected String getTAG() {
		return GameFragment.class.getSimpleName();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onCreateView runs before this, so contentView already holds the inflated game layout.
		setContentView(contentView);
		new AppDownloadFragment.AppDataLoaderTask(this, 5).executeOnExecutor(
				AsyncTask.DUAL_THREAD_EXECUTOR);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = getContentView("allelio_fragment_game.xml");

		gameListView = (ListView) contentView.findViewById(R.id.gameList);

		gameList = new ArrayList();
		gameListAdapter = new AppListAdapter(getActivity(), gameList);
		gameListView.setAdapter(gameListAdapter);

		// Returns the superclass's view rather than the game layout, which is placed inside it in
		// onActivityCreated.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}

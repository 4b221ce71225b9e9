/*
 * Shows a grid of match candidates. onCreateView first fills it from the list cached under
 * matchData, then asks MatchPresenter for fresh data, and onSuccess handles the response.
 * addMatches adds beans to the grid and skips any uid already shown, with matchUids mirroring the
 * uids in matchList. A successful, non-empty response drops the cached entries, saves the response
 * as the new cache and appends it.
 */
package cn.renrarel.ui.match;

import app.ui.helpers.UiActionRunnable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.core.SpUtils;

import app.core.CommonUtils;
import app.presenter.MatchPresenter;
import listeners.FragmentRefreshListener;

import app.contract.MatchView;

import cn.renrarel.R;
import cn.renrarel.bean.MatchBean;
import cn.renrarel.net.response.EzdxResp;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class Rl_MatchFragment extends Fragment implements MatchView {

	@BindView(R.id.statusBar)
	public View statusBar;
	@BindView(R.id.matchGrid)
	public GridView matchGrid;
	@BindView(R.id.refreshLayout)
	public SmartRefreshLayout refreshLayout;
	public Rl_MatchAdapter adapter;
	public List<MatchBean> matchList = new ArrayList<>();
	/**
	 * Holds the beans taken from the cache, so onSuccess can remove exactly those objects once
	 * fresh data arrives.
	 */
	public List<MatchBean> loadedMatches = new ArrayList<>();
	public List<Integer> matchUids = new ArrayList<>();
	public MatchPresenter presenter;

	public final void addMatches(List<MatchBean> list) {
		if (list == null || list.size() <= 0) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			MatchBean bean = list.get(i);
			// A uid that is already present keeps the earlier bean in place: uids [3, 5] plus an
			// input of [5, 8] adds only 8.
			if (!matchUids.contains(bean.getUid())) {
				matchList.add(bean);
				matchUids.add(bean.getUid());
			}
		}
		// The adapter shares this list object rather than a copy, so later changes here show up
		// after the next notify.
		adapter.items = matchList;
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View matchView = LayoutInflater.from(getActivity()).inflate(R.layout.match_fragment_rl, container, false);
		ButterKnife.bind(this, matchView);

		final int statusBarHeight = CommonUtils.getStatusBarHeight(getActivity());

		statusBar.post(new UiActionRunnable(this, statusBarHeight));

		adapter = new Rl_MatchAdapter(getActivity());

		matchGrid.setAdapter(adapter);

		if (SpUtils.get("matchData") != null) {
			loadedMatches = (List<MatchBean>) SpUtils.get("matchData");
			addMatches(loadedMatches);
		}

		presenter = new MatchPresenter(this);
		presenter.loadMatchData("head");
		// Refresh passes 0 and load-more passes 1 to the same listener type.
		refreshLayout.setOnRefreshListener(new FragmentRefreshListener(this, 0));
		refreshLayout.setOnLoadMoreListener(new FragmentRefreshListener(this, 1));
		return matchView;
	}

	@Override
	public void onSuccess(EzdxResp listResp) {
		if (listResp.getCode() == 0) {
			if (listResp.getData() != null) {
				List<MatchBean> matcheList = (List<MatchBean>) listResp.getData();

				if (matcheList == null || matcheList.size() <= 0) {
					return;
				}

				// the cached matches give way to the fresh ones (their uids too, so those come back)
				matchList.removeAll(loadedMatches);
				// Integer.valueOf selects List.remove(Object). A bare int would remove by index,
				// so uid 7 would drop the eighth element instead.
				for (MatchBean cached : loadedMatches) matchUids.remove(Integer.valueOf(cached.getUid()));
				loadedMatches = new ArrayList<>();
				SpUtils.save("matchData", matcheList);
				addMatches(matcheList);
			}
		}
	}

	@Override
	public void onError(Throwable error) {

	}
}

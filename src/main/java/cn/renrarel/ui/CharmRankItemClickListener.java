package cn.renrarel.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.renrarel.ds.RankItem;

import route.RouteBuilder;
import router.Router;

/** A row opens its user's space. */
class CharmRankItemClickListener implements AdapterView.OnItemClickListener {

	private final CharmRankAct act;

	CharmRankItemClickListener(CharmRankAct act) {
		this.act = act;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RouteBuilder route = Router.getInstance().build("/ezdx/PersonSpaceAct");
		route.extras.putInt("uid", ((RankItem) act.rankList.get(position)).userId);
		route.navigate();
	}
}

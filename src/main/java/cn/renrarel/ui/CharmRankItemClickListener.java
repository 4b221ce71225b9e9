/*
 * Turns the clicked ranking row into a BriefInfo and opens the profile with it.
 */
package cn.renrarel.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.renrarel.ds.BriefInfo;
import cn.renrarel.ds.RankItem;

/** A row opens its user's profile (OtherInfoAct, with the user as "user_info"). */
class CharmRankItemClickListener implements AdapterView.OnItemClickListener {

	private final CharmRankAct act;

	CharmRankItemClickListener(CharmRankAct act) {
		this.act = act;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position is used directly as the rankList index.
		RankItem item = (RankItem) act.rankList.get(position);
		// The ranking only supplies uid, nickname and avatar, so the profile receives every other
		// BriefInfo field at its default.
		BriefInfo info = new BriefInfo();
		info.uid = item.userId;
		info.nickname = item.nickname;
		info.avatar = item.avatarUrl;
		act.startActivity(new Intent(act, OtherInfoAct.class).putExtra("user_info", info));
	}
}

/*
 * Adapts SpotlightAdapter to SpotlightOtherAct's layout and icon view. setColumns passes a new
 * column count and cell size on to setDisplayParams.
 */
package cn.renrarel.ui;

import android.content.Context;
import android.os.Handler;

import cn.renrarel.R;

/** The spotlight grid of SpotlightOtherAct: SpotlightAdapter with that screen's cell (spotother_grid_item_icon). */
public class FaceGridAdapter extends SpotlightAdapter {

	public FaceGridAdapter(Context context, Handler handler, int type, int cellWidth, int cellHeight) {
		super(context, handler, cellWidth, cellHeight, R.layout.item_spotother_grid, R.id.spotother_grid_item_icon);
	}

	public void setColumns(int columns, int cellWidth, int cellHeight) {
		setDisplayParams(columns, cellWidth, cellHeight);
	}
}

/*
 * Rebuilds the navigation strip whenever its adapter reports a change, always passing the select
 * value captured when setAdapter registered it, so each rebuild reapplies that initial selection.
 */
package cn.allelio.sdk.ui.widget;

import android.database.DataSetObserver;

class NavigationDataSetObserver extends DataSetObserver {

	final NavigationHorizontalScrollView scrollView;
	private final String select;

	NavigationDataSetObserver(NavigationHorizontalScrollView paramHorizontalScrollView, String select) {
		this.scrollView = paramHorizontalScrollView;
		this.select = select;
	}

	public void onChanged() {
		super.onChanged();
		this.scrollView.buildItemView(this.select);
	}
}

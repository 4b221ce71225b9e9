/*
 * Wires MyInfoAct's views by resource id. Six layout views are looked up, type-checked and stored
 * in the activity's public fields. The weixin row gets a click listener that calls
 * weixinItemClick. findRequiredView fails on any id missing from source, so this must run after
 * setContentView, as ButterKnife.bind(this) does in onCreate.
 */
package cn.renrarel.ui.me;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;

import cn.renrarel.R;
import cn.renrarel.ui.widget.SettingItem;

import com.google.android.material.appbar.MaterialToolbar;

public class MyInfoAct_ViewBinding implements Unbinder
{
	public MyInfoAct_ViewBinding(MyInfoAct target, View source)
	{
		// castView checks the view against the expected class and fails with the field description
		// in its message if the types differ.
		target.toolbar = Utils.castView(
				Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'"),
				R.id.toolbar, "field 'toolbar'", MaterialToolbar.class);
		target.group1 = Utils.castView(
				Utils.findRequiredView(source, R.id.group1, "field 'group1'"),
				R.id.group1, "field 'group1'", LinearLayoutCompat.class);
		target.group2 = Utils.castView(
				Utils.findRequiredView(source, R.id.group2, "field 'group2'"),
				R.id.group2, "field 'group2'", LinearLayoutCompat.class);
		target.introduceItem = Utils.castView(
				Utils.findRequiredView(source, R.id.introduce_item, "field 'introduceItem'"),
				R.id.introduce_item, "field 'introduceItem'", SettingItem.class);
		target.detailItem = Utils.castView(
				Utils.findRequiredView(source, R.id.detail_item, "field 'detailItem'"),
				R.id.detail_item, "field 'detailItem'", SettingItem.class);
		target.targetItem = Utils.castView(
				Utils.findRequiredView(source, R.id.target_item, "field 'targetItem'"),
				R.id.target_item, "field 'targetItem'", SettingItem.class);

		View view;
		// weixin_item is not stored in a field, so MyInfoAct finds it again with findViewById
		// whenever it updates the footer.
		view = Utils.findRequiredView(source, R.id.weixin_item, "method 'weixinItemClick'");
		// DebouncingOnClickListener ignores taps that follow too closely on one already handled,
		// so a quick double tap navigates once.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View p0)
			{
				target.weixinItemClick();
			}
		});
	}

	/**
	 * Nothing is released, so the activity keeps its view references.
	 */
	public void unbind()
	{
	}
}

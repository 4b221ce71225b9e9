package app.ui.helpers;

import android.view.View;

import cn.renrarel.ui.widget.MultiLabelSelector;

/** 注册选爱好（moved here from FollowSelectionListener）：按选中标签数启用/禁用提交按钮。 */
public final class HobbySelectionListener implements MultiLabelSelector.LabelSelectionListener {
    public final MultiLabelSelector selector;
    public final View submitBtn;

    public HobbySelectionListener(final MultiLabelSelector selector, final View submitBtn) { this.selector = selector; this.submitBtn = submitBtn; }

    @Override
    public void onSelectionChanged() {
        // Submit is enabled only with at least one label. getSelectedLabels() must not return
        // null.
        submitBtn.setEnabled(selector.getSelectedLabels().length > 0);
    }
}

/*
 * Binding for CommonDlgBuilder. The constructor requires a view with id title_container in the
 * source and fails with an error naming titleContainer when it is absent.
 */
package cn.renrarel.ui.widget;

import android.view.View;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import cn.renrarel.R;

public class CommonDlgBuilder_ViewBinding implements Unbinder
{
    public CommonDlgBuilder_ViewBinding(CommonDlgBuilder target, View source) {
        Utils.findRequiredView(source, R.id.title_container, "field 'titleContainer'");
        // CommonDlgBuilder has no titleContainer field to receive the view
        throw null;
    }

    @Override
    public void unbind() {
    }
}

package app.chat.listener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A bottom sheet showing a view built by its caller: show(FragmentManager, tag) opens it,
 * dismiss() closes it.
 */
public class SheetDialog extends BottomSheetDialogFragment {
    public View contentView;
    public int style;

    /** Used when the system recreates the sheet; its view is gone then, so it closes. */
    public SheetDialog() {
    }

    public SheetDialog(View contentView, int style) {
        this.contentView = contentView;
        this.style = style;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, style);
        if (contentView == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A sheet shown a second time gets its view back from the old window.
        if (contentView != null && contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }
}

/*
 * Inflates the product dialog layout and wraps it in a bottom SheetDialog. Its button is wired to
 * a SelectorClickListener that receives this holder, the pay-mode view and the host. Nothing here
 * shows the sheet.
 */
package membership.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import base.FragmentHost;

import cn.renrarel.R;
import cn.renrarel.ui.membership.ProductCardGroup;
import cn.renrarel.ui.widget.PayModeView;

import app.chat.listener.SheetDialog;

import listeners.SelectorClickListener;

public class ProductDialogHolder {
    public FragmentHost context;
    public View rootView;
    public ProductCardGroup productGroup;
    public SheetDialog sheet;

    public ProductDialogHolder(FragmentHost context) {
        this.context = context;
        // The host is cast to Context, so it must be one. Inflating with a null root leaves the
        // layout without a parent until the SheetDialog takes it.
        rootView = LayoutInflater.from((Context) context).inflate(R.layout.product_dlg, null);
        productGroup = rootView.findViewById(R.id.productGroup);
        sheet = new SheetDialog(rootView, R.style.BottomSheetDialog);
        PayModeView payView = rootView.findViewById(R.id.payView);
        Button btn = rootView.findViewById(R.id.btn);
        btn.setOnClickListener(new SelectorClickListener(this, payView, context));
    }

}

/*
 * One click listener serves three uses, chosen by which constructor built it. Kind 0 reads the
 * selected product and pay mode from a product dialog, kind 2 chooses the pay launcher from a
 * radio button, and kind 1 passes a contact action to ActionCallbacks.play. The four Object fields
 * hold different types for each kind and are cast back in onClick. Each constructor must therefore
 * fill them to match the casts in its branch.
 */
package membership.pay;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import base.FragmentHost;

import cn.renrarel.bean.PersonInfo;
import cn.renrarel.bean.Product;
import cn.renrarel.ui.membership.ProductCardGroup;
import cn.renrarel.ui.widget.PayModeView;
import cn.renrarel.ui.widget.ActionCallbacks;

import app.chat.listener.ContactDialogShower;
import app.chat.listener.SheetDialog;

/**
 * 点击事件监听器
 */
public final class PayClickListener implements View.OnClickListener {
    /**
     * Set to 0, 1 or 2 by the constructors. The default branch is reached only by kind 2.
     */
    public final int kind;
    /**
     * For kinds 0 and 2 this holds a FragmentHost, and for kind 1 a View. sheet likewise holds a
     * SheetDialog for kinds 0 and 2 and a PersonInfo for kind 1.
     */
    public final Object host;
    public final Object sheet;
    public final Object payload;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                ProductCardGroup productGroup = (ProductCardGroup) target;
                PayModeView payView = (PayModeView) payload;
                FragmentHost host = (FragmentHost) this.host;
                SheetDialog sheet = (SheetDialog) this.sheet;
                final Product selectedProduct = productGroup.getSelectedProduct();
                // With no product selected the click does nothing and the sheet stays open.
                if (selectedProduct != null) {
                    // Mode 1 goes to WxPayLauncher and mode 2 to AliPayLauncher. Any other mode
                    // returns before sheet.dismiss(), leaving the sheet as it is.
                    if (payView.getPayMode() == 1) {
                        WxPayLauncher.startWxPayOrder(host, selectedProduct.id);
                    } else if (payView.getPayMode() == 2) {
                        // The FragmentHost is cast to Activity here, so a host used with AliPay
                        // must also be an Activity.
                        AliPayLauncher.startAliPayOrder((Activity) host, selectedProduct.id);
                    } else {
                        return;
                    }
                    sheet.dismiss();
                }
                break;
            case 1:
                Context context = (Context) target;
                // The ContactDialogShower gets the context from target, the view from host and the
                // PersonInfo from sheet; payload is the action string.
                ActionCallbacks.play(context, (String) payload, new ContactDialogShower(context, (View) this.host, (PersonInfo) this.sheet));
                break;
            default:
                // Kind 2: a checked radio button means WxPayLauncher, otherwise AliPayLauncher.
                // sheet.dismiss() is called either way.
                final RadioButton target = (RadioButton) this.target;
                FragmentHost host1 = (FragmentHost) this.host;
                Product product = (Product) payload;
                SheetDialog sheet1 = (SheetDialog) this.sheet;
                if (target.isChecked()) {
                    WxPayLauncher.startWxPayOrder(host1, product.id);
                } else {
                    // The same Activity cast applies as in kind 0, so host1 must be an Activity
                    // when the button is unchecked.
                    AliPayLauncher.startAliPayOrder((Activity) host1, product.id);
                }
                sheet1.dismiss();
        }
    }

    public PayClickListener(Context context, String communicationAction, View view, PersonInfo info){
        this.kind = 1;
        this.target = context;
        this.payload = communicationAction;
        this.host = view;
        this.sheet = info;
    }

    public PayClickListener(RadioButton radioButton, FragmentHost host, Product product, SheetDialog sheet) {
        this.kind = 2;
        this.target = radioButton;
        this.host = host;
        this.payload = product;
        this.sheet = sheet;
    }

    public PayClickListener(ProductCardGroup productGroup, PayModeView payView, FragmentHost host, SheetDialog sheet) {
        this.kind = 0;
        this.target = productGroup;
        this.payload = payView;
        this.host = host;
        this.sheet = sheet;
    }
}

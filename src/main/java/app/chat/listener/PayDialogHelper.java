/*
 * Builds and shows a bottom sheet for paying for a product, with the price shown in the pay_dlg
 * layout. The two payment rows act as a radio pair through RadioSwitchListener. The next button
 * hands the weixin radio, the host, the product and the dialog to PayClickListener.
 */
package app.chat.listener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatTextView;

import base.FragmentHost;

import cn.renrarel.R;
import cn.renrarel.bean.Product;

import membership.pay.PayClickListener;

/**
 * 显示底部支付方式选择弹窗
 */

public class PayDialogHelper {
    public static void showPayDialog(FragmentHost activity, Product product) {
        // A null product returns before anything is inflated, so no dialog appears.
        if (product == null) {
            return;
        }

        // The host is cast to Context for inflation and must be one, or the cast throws.
        View rootView=LayoutInflater.from((Context) activity).inflate(R.layout.pay_dlg, null);
        ((AppCompatTextView)rootView.findViewById(R.id.amount)).setText(product.price);
        SheetDialog dialog = new SheetDialog(rootView, R.style.BottomSheetDialog);
        View weixinLayout = rootView.findViewById(R.id.weixin_item);
        RadioButton weixinRadio = rootView.findViewById(R.id.weixin_radio);

        View alipayLayout = rootView.findViewById(R.id.alipay_item);
        RadioButton alipayRadio = rootView.findViewById(R.id.alipay_radio);

        Button nextBtn = rootView.findViewById(R.id.nextBtn);

        // Kind 0 checks the weixin radio and clears the alipay one, and kind 1 does the reverse.
        weixinLayout.setOnClickListener(new RadioSwitchListener(weixinRadio, alipayRadio, 0));
        alipayLayout.setOnClickListener(new RadioSwitchListener(weixinRadio, alipayRadio, 1));
        nextBtn.setOnClickListener(new PayClickListener(weixinRadio, activity, product, dialog));

        dialog.show(activity.getSupportFragmentManager(), "Pay Dialog");
    }
}

/*
 * Inflates pay_mode_view into a vertical LinearLayout and finds its two radio buttons. Tapping
 * either row calls a RadioSwitchListener that holds both radios and that row's index. getPayMode
 * turns the checked states into a numeric mode.
 */
package cn.renrarel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import app.chat.listener.RadioSwitchListener;

import cn.renrarel.R;

/**
 * The pay-mode picker of the product sheets: a WeChat row and an Alipay row, one of them chosen.
 */
public class PayModeView extends LinearLayout {
    public RadioButton weixinRadio;
    public RadioButton alipayRadio;

    public PayModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.pay_mode_view, this, true);
        weixinRadio = findViewById(R.id.weixin_radio);
        alipayRadio = findViewById(R.id.alipay_radio);
        // The row indexes are 0 for WeChat and 1 for Alipay, which differ from the 1 and 2 that
        // getPayMode returns.
        findViewById(R.id.weixin_item).setOnClickListener(new RadioSwitchListener(weixinRadio, alipayRadio, 0));
        findViewById(R.id.alipay_item).setOnClickListener(new RadioSwitchListener(weixinRadio, alipayRadio, 1));
    }

    /** 1 WeChat, 2 Alipay, 0 none chosen. */
    public int getPayMode() {
        // If both radios were ever checked, WeChat wins.
        if (weixinRadio.isChecked()) {
            return 1;
        }
        return alipayRadio.isChecked() ? 2 : 0;
    }
}

// Stand-in for the UnionPay mobile payment (UPMP) plugin, which no registry serves: it never pays.
package com.unionpay.upmp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * startPay opens the plugin's screen for a transaction number; the screen hands back "pay_result"
 * as the plugin does: "cancel" (the user left without paying). Nothing here can pay an order.
 */
public class UpmpPlugin extends Activity {

    /** The plain unpaid answer. */
    public static final String UNPAID = "cancel";

    private static volatile String testResult;

    /** Opens the plugin for the order's transaction number; its answer comes to onActivityResult. */
    public static void startPay(Activity activity, String tn, int requestCode) {
        activity.startActivityForResult(new Intent(activity, UpmpPlugin.class).putExtra("tn", tn), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = testResult;
        setResult(RESULT_OK, new Intent().putExtra("pay_result", result == null ? UNPAID : result));
        finish();
    }

    /** TEST-ONLY: sets the answer ("success", "fail", "cancel"); null restores the unpaid answer. No app code calls it. */
    public static void setResultForTest(String result) {
        testResult = result;
    }
}

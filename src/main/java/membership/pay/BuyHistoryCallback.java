/*
 * Fills a BuyHistoryAct's purchase list from a network response by replacing its adapter's data;
 * errors and the raw response are only printed to standard output.
 */
package membership.pay;

import app.contract.ResponseCallback;

import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.ui.membership.BuyHistoryAct;
import cn.renrarel.ui.membership.BuyHistoryAdapter;

import java.util.List;

public class BuyHistoryCallback implements ResponseCallback {
    public final BuyHistoryAct buyHistoryAct;

    public BuyHistoryCallback(BuyHistoryAct act) {
        buyHistoryAct = act;
    }

    @Override
    public void onSuccess(EzdxResp ezdxResp) {
        System.out.println("==========EzdxResp=========" + ezdxResp.toString());
        if (ezdxResp.getCode() == 0) {
            if (ezdxResp.getData() == null) {
                return;
            }
            // On code 0 with data, the raw list replaces adapter.beans outright rather than being
            // merged, and notifyDataSetChanged rebinds every row.
            List dataList = (List) ezdxResp.getData();
            BuyHistoryAdapter adapter = buyHistoryAct.adapter;
            adapter.beans = dataList;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        System.out.println("============throwable=======" + throwable.toString());
    }
}

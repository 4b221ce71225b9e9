/*
 * Builds the VIP purchase bottom sheet. It fills a banner with four fixed feature pages, wires the
 * buy button to a kind-0 PayClickListener, then requests "svip" products. The sheet is shown only
 * after those products arrive; if the request fails, returns a nonzero code or returns no
 * products, it is never shown.
 */
package membership.pay;

import cn.renrarel.net.schedulers.CallbackDispatcher;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import base.FragmentHost;

import app.contract.ProductListCallback;

import cn.renrarel.R;
import cn.renrarel.bean.Product;
import cn.renrarel.bean.ProductBean;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.ui.membership.ProductCardGroup;
import cn.renrarel.ui.widget.PayModeView;

import com.stx.xhb.androidx.XBanner;

import app.core.StringUtil;
import app.chat.listener.BannerItem;
import app.chat.listener.SheetDialog;
import app.presenter.OrderPresenter;

import java.util.ArrayList;
import java.util.List;

public class VipDialogs {
    public static void showVipDialog(FragmentHost host){
        // The host is cast to Context for inflation, and it later supplies the fragment manager,
        // so it must be both.
        View view = LayoutInflater.from((Context) host).inflate(R.layout.product_vip_dlg, null);
        XBanner xBanner = view.findViewById(R.id.xbanner);
        // Each banner item carries two text/icon pairs. The same list is handed to the banner and
        // to its page loader.
        List<BannerItem> items = new ArrayList<>();
        BannerItem item1 = new BannerItem();
        item1.firstText = "解锁所有私信";
        item1.firstIcon = R.drawable.ic_unlock;
        item1.secondText = "发信数量不受限制";
        item1.secondIcon = R.drawable.ic_msg;
        items.add(item1);
        BannerItem item2 = new BannerItem();
        item2.firstText = "可以发送和查看联系方式";
        item2.firstIcon = R.drawable.ic_person_cycle;
        item2.secondText = "显示尊贵的VIP徽章";
        item2.secondIcon = R.drawable.ic_vip;
        items.add(item2);
        BannerItem item3 = new BannerItem();
        item3.firstText = "获得VIP会员俱乐部资格";
        item3.firstIcon = R.drawable.ic_person_3_fill;
        item3.secondText = "使用高级搜索进行精确匹配";
        item3.secondIcon = R.drawable.ic_search;
        items.add(item3);
        BannerItem item4 = new BannerItem();
        item4.firstText = "私信在对方信箱中置顶";
        item4.firstIcon = R.drawable.ic_arrow_up_to_line;
        item4.secondText = "排名靠前吸引更多异性";
        item4.secondIcon = R.drawable.ic_arrow_up;
        items.add(item4);
        xBanner.setBannerData(R.layout.dialog_vip_banner, items);
        xBanner.loadImage(new CallbackDispatcher(items));

        ProductCardGroup productGroup = view.findViewById(R.id.productGroup);
        SheetDialog sheet = new SheetDialog(view, R.style.BottomSheetDialog);
        PayModeView payView = view.findViewById(R.id.payView);
        Button btn = view.findViewById(R.id.btn);
        // The buy button is wired before any products load; the sheet becomes visible only in the
        // success callback below.
        btn.setOnClickListener(new PayClickListener(productGroup, payView, host, sheet));

        OrderPresenter orderPresenter = new OrderPresenter(new ProductListCallback() {
            @Override
            public void onSuccess(EzdxResp ezdxResp) {
                if (ezdxResp.getCode() == 0) {
                    if (ezdxResp.getData() == null) {
                        return;
                    }
                    List<ProductBean> dataList = (List<ProductBean>) ezdxResp.getData();
                    // A null or empty list ends here without showing the sheet.
                    if (dataList == null || dataList.size() == 0) {
                        return;
                    }
                    // Each ProductBean maps to a Product at the same index, with the price
                    // converted by String.valueOf. The last argument is 1 when extraCommend is
                    // non-empty and 0 when it is empty.
                    Product[] products = new Product[dataList.size()];
                    for (int i = 0; i < dataList.size(); i++) {
                        ProductBean product = dataList.get(i);
                        products[i] = new Product(product.getItemId(), String.valueOf(product.getItemPrice()), product.getItemName(), product.getExtraUnitPrice(), product.getExtratSave(), !StringUtil.isEmpty(product.getExtraCommend())?1:0);
                    }
                    // Cards are set before show(), so the sheet opens already filled.
                    productGroup.set(products);
                    sheet.show(host.getSupportFragmentManager(), "Vip Dialog");
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
        // The request starts only after all wiring is done. The callback above captures
        // productGroup, sheet and host from this method.
        orderPresenter.loadProductInfo("svip");
    }
}

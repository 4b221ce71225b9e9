package membership.pay;

import java.util.List;

import app.contract.ProductListCallback;
import app.core.StringUtil;
import app.presenter.OrderPresenter;

import base.FragmentHost;

import cn.renrarel.bean.Product;
import cn.renrarel.bean.ProductBean;
import cn.renrarel.net.response.EzdxResp;

/**
 * The gold top-up sheet ("去充值" / "购买金币" in the chat): the "gold" products in a
 * ProductDialogHolder sheet, paid there in the chosen pay mode.
 */
public class GoldSheet {
    public final FragmentHost host;

    public GoldSheet(FragmentHost host) {
        this.host = host;
    }

    /** Loads the gold products; the sheet shows only when there are some. */
    public void show() {
        new OrderPresenter(new ProductListCallback() {
            @Override
            public void onSuccess(EzdxResp ezdxResp) {
                if (ezdxResp.getCode() != 0 || ezdxResp.getData() == null) return;
                List<ProductBean> dataList = (List<ProductBean>) ezdxResp.getData();
                if (dataList.size() == 0) return;
                Product[] products = new Product[dataList.size()];
                for (int i = 0; i < dataList.size(); i++) {
                    ProductBean product = dataList.get(i);
                    products[i] = new Product(product.getItemId(), String.valueOf(product.getItemPrice()), product.getItemName(),
                            product.getExtraUnitPrice(), product.getExtratSave(), !StringUtil.isEmpty(product.getExtraCommend()) ? 1 : 0);
                }
                ProductDialogHolder holder = new ProductDialogHolder(host);
                holder.productGroup.set(products);
                holder.sheet.show(host.getSupportFragmentManager(), "Gold Dialog");
            }

            @Override
            public void onError(Throwable throwable) {
            }
        }).loadProductInfo("gold");
    }
}

/*
 * Caches gift information: a code 0 answer carrying data is stored under "giftInfo" through
 * SpUtils. Other codes, null data and errors leave that key unwritten.
 */
package app.callbacks;

import cn.renrarel.bean.GiftInfo;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import app.contract.GiftInfoTarget;
import app.core.SpUtils;

public class GiftInfoObserver implements RespObserver.onResult {
  public final GiftInfoTarget target;

  public GiftInfoObserver(ForwardHost host, GiftInfoTarget target) {
    this.target = target;
  }

  @Override
  public void onError(Throwable throwable) {

  }

  @Override
  public void onSuccess(EzdxResp t) {
    if (t.getCode() == 0) {
      if (t.getData() != null) {
        GiftInfo giftInfo = (GiftInfo) t.getData();
        SpUtils.put("giftInfo", giftInfo);
      }
    }
  }
}

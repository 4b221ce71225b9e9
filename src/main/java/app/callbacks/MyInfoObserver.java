/*
 * Stores the signed-in user's profile. A code 0 answer with data becomes BaseApplication.userInfo,
 * which BindPhoneObserver reads, and is cached as "myInfo". When the uid is present, the uid and
 * the sign are cached too. Errors and other codes change nothing.
 */
package app.callbacks;

import cn.renrarel.BaseApplication;
import cn.renrarel.bean.PersonInfo;
import cn.renrarel.net.response.EzdxResp;
import cn.renrarel.net.response.RespObserver;

import app.core.StringUtil;
import app.contract.MyInfoTarget;
import app.core.SpUtils;

public class MyInfoObserver implements RespObserver.onResult{
  public final MyInfoTarget target;

  public MyInfoObserver(MyInfoHost host, MyInfoTarget target) {
    this.target = target;
  }

  @Override
  public void onError(Throwable throwable) {

  }

  @Override
  public void onSuccess(EzdxResp t) {
    if (t.getCode() == 0) {
      if (t.getData() != null) {
        System.out.println("==========myinfo======"+t.toString());
        PersonInfo Selfinfo = (PersonInfo) t.getData();
        BaseApplication.userInfo = Selfinfo;
        // When StringUtil.isEmpty reports the uid empty, userId and mySign are not written, but
        // myInfo still is.
        if (!StringUtil.isEmpty(Selfinfo.getUid())) {
          Integer userId = Selfinfo.getUid();
          SpUtils.put("userId", userId);
          String sign = Selfinfo.getSign();
          // kept without "座", as the sign screen caches it ("狮子座" -> "狮子")
          SpUtils.put("mySign", sign == null ? null : sign.replace("座", ""));
        }
        SpUtils.put("myInfo", Selfinfo);
      }
    }
  }
}

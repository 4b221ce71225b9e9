/*
 * Injects MembershipAct's type field from the launching intent's extras under the key "type". With
 * no extras, or no such key, the field keeps its current value. The serialization service is
 * fetched from Router on every inject call.
 */
package cn.renrarel.ui.membership;

import router.Router;

import com.alibaba.android.arouter.facade.service.SerializationService;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class MembershipAct$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    this.serializationService = Router.getInstance().getService(SerializationService.class);
    MembershipAct substitute = (MembershipAct)target;
    substitute.type = substitute.getIntent().getExtras() == null ? substitute.type : substitute.getIntent().getExtras().getString("type", substitute.type);
  }
}

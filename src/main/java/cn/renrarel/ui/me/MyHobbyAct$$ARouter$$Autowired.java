/*
 * Injects the hobby extra into a MyHobbyAct. The target must be a MyHobbyAct, and when the intent
 * has no extras or no hobby key the field keeps its current value. The serialization service is
 * fetched from Router first.
 */
package cn.renrarel.ui.me;

import router.Router;

import com.alibaba.android.arouter.facade.service.SerializationService;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class MyHobbyAct$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().getService(SerializationService.class);
    MyHobbyAct substitute = (MyHobbyAct)target;
    substitute.hobby = substitute.getIntent().getExtras() == null ? substitute.hobby : substitute.getIntent().getExtras().getString("hobby", substitute.hobby);
  }
}

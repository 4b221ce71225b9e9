package cn.renrarel.ui.me;

import router.Router;

import service.SerializationService;

import inject.Injector;

public class MyHobbyAct$$ARouter$$Autowired implements Injector {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().getService(SerializationService.class);
    MyHobbyAct substitute = (MyHobbyAct)target;
    substitute.hobby = substitute.getIntent().getExtras() == null ? substitute.hobby : substitute.getIntent().getExtras().getString("hobby", substitute.hobby);
  }
}

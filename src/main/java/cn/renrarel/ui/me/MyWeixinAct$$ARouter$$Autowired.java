package cn.renrarel.ui.me;

import router.Router;

import service.SerializationProvider;

import inject.AutowiredInjector;

public class MyWeixinAct$$ARouter$$Autowired implements AutowiredInjector {
    private SerializationProvider serializationService;

    @Override
    public void inject(Object target) {
        serializationService = Router.getInstance().getService(SerializationProvider.class);
        MyWeixinAct myWeixinAct = (MyWeixinAct) target;
        myWeixinAct.initialText = myWeixinAct.getIntent().getExtras() == null ? myWeixinAct.initialText : myWeixinAct.getIntent().getExtras().getString("text", myWeixinAct.initialText);
    }
}

package cn.renrarel.ui.match;

import a2.Router;

import y1.SerializationService;

import z1.AutowiredService;

public class PersonAct$$ARouter$$Autowired implements AutowiredService {

    private SerializationService serializationService;

    /**
     * Each value is taken from the intent extra with the same key. If the extra is absent, the
     * field's current value is kept (0 for uid, true for showMsgBtn). onCreate sees these only if
     * this runs before it.
     */
    @Override
    public void inject(Object target) {
        serializationService = Router.getInstance().navigation(SerializationService.class);

        PersonAct substitute = (PersonAct) target;
        substitute.uid = substitute.getIntent().getIntExtra("uid", substitute.uid);
        substitute.showMsgBtn = substitute.getIntent().getBooleanExtra("showMsgBtn", substitute.showMsgBtn);
    }

}

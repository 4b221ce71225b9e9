/*
 * Copies the "uid" int and "showMsgBtn" boolean extras from a PersonAct's launching intent into
 * its fields, keeping each field's current value when the extra is absent.
 */
package cn.renrarel.ui.match;

import router.Router;

import com.alibaba.android.arouter.facade.service.SerializationService;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class PersonAct$$ARouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = Router.getInstance().getService(SerializationService.class);

        // The target must be a PersonAct; any other object makes this cast throw
        // ClassCastException.
        PersonAct substitute = (PersonAct) target;
        substitute.uid = substitute.getIntent().getIntExtra("uid", substitute.uid);
        substitute.showMsgBtn = substitute.getIntent().getBooleanExtra("showMsgBtn", substitute.showMsgBtn);
    }

}

/*
 * Copies the "token" and "bindtype" extras of the intent that started a RegisterAct into its token
 * and bindType fields; a field keeps its value when the intent has no extras or lacks that key.
 */
package cn.renrarel.ui.login;

import router.Router;

import com.alibaba.android.arouter.facade.service.SerializationService;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class RegisterAct$$ARouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = Router.getInstance().getService(SerializationService.class);
        RegisterAct t = (RegisterAct) target;
        t.token = t.getIntent().getExtras() == null ? t.token : t.getIntent().getExtras().getString("token", t.token);
        t.bindType = t.getIntent().getExtras() == null ? t.bindType : t.getIntent().getExtras().getString("bindtype", t.bindType);
    }
}

/*
 * Fills MomentDetailAct.dynId from the launching intent's "dynId" int extra, keeping the field's
 * current value when the extra is absent; the target passed to inject must be a MomentDetailAct or
 * the cast fails.
 */
package cn.renrarel.ui.discover;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import router.Router;

public class MomentDetailAct$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = Router.getInstance().getService(SerializationService.class);
        MomentDetailAct substitute = (MomentDetailAct) target;
        
        substitute.dynId = substitute.getIntent().getIntExtra("dynId", substitute.dynId);
    }
}

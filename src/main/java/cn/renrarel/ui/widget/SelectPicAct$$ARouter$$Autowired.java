/*
 * Copies the extras maxSelection, isRatio and isCutting from a SelectPicAct's launch intent into
 * its fields, passing each field's current value as the default so a missing extra leaves the
 * field as it was.
 */
package cn.renrarel.ui.widget;

import router.Router;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class SelectPicAct$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override public void inject(Object target) {
        serializationService = Router.getInstance().getService(SerializationService.class);
        // The cast throws for any target that is not a SelectPicAct.
        SelectPicAct substitute = (SelectPicAct) target;
        substitute.maxSelection = substitute.getIntent().getIntExtra("maxSelection", substitute.maxSelection);

        substitute.ratioEnabled = substitute.getIntent().getBooleanExtra("isRatio", substitute.ratioEnabled);

        substitute.cuttingEnabled = substitute.getIntent().getBooleanExtra("isCutting", substitute.cuttingEnabled);

    }
}

/*
 * Copies the launch intent's extras into a MomentPhotoAct's public fields, keeping each field's
 * current value when its extra is absent.
 */
package cn.renrarel.ui.discover;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import router.Router;

public class MomentPhotoAct$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().getService(SerializationService.class);
    MomentPhotoAct substitute = (MomentPhotoAct)target;
    // This must run before onCreate, which passes dynId to loadDynById; without a "dynId" extra
    // the field keeps its default of 0.
    substitute.dynId = substitute.getIntent().getIntExtra("dynId", substitute.dynId);
    substitute.dynaIdExtra = substitute.getIntent().getIntExtra("id", substitute.dynaIdExtra);
  }
}

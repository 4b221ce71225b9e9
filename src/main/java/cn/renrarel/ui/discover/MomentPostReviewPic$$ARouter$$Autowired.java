/*
 * Fills MomentPostReviewPic's picId, picUrl and showDelete from the launch intent, each keeping
 * its current value when its extra is missing.
 */
package cn.renrarel.ui.discover;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import router.Router;

public class MomentPostReviewPic$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = Router.getInstance().getService(SerializationService.class);
    MomentPostReviewPic substitute = (MomentPostReviewPic)target;
    substitute.picId = substitute.getIntent().getIntExtra("picId", substitute.picId);
    // getExtras() returns null when the intent carries no extras, so it is checked before
    // getString; picUrl then stays as it was, null by default.
    substitute.picUrl = substitute.getIntent().getExtras() == null ? substitute.picUrl : substitute.getIntent().getExtras().getString("picUrl", substitute.picUrl);
    substitute.showDelete = substitute.getIntent().getBooleanExtra("showDelete", substitute.showDelete);
  }
}

/*
 * When inject receives a MyWeixinAct, it fills initialText from the "text" extra of the launching
 * Intent. With no extras, or no such key, the field keeps its current value.
 */
package cn.renrarel.ui.me;

import router.Router;

import com.alibaba.android.arouter.facade.service.SerializationService;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class MyWeixinAct$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = Router.getInstance().getService(SerializationService.class);
        MyWeixinAct myWeixinAct = (MyWeixinAct) target;
        myWeixinAct.initialText = myWeixinAct.getIntent().getExtras() == null ? myWeixinAct.initialText : myWeixinAct.getIntent().getExtras().getString("text", myWeixinAct.initialText);
    }
}

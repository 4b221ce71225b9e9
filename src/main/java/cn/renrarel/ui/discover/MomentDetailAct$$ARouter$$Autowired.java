package cn.renrarel.ui.discover;

import a2.a_2;

import y1.f_2;

import z1.h_2;

/**
 * Copies intent extras into MomentDetailAct fields for the router.
 */
public class MomentDetailAct$$ARouter$$Autowired implements h_2 {
    private f_2 serializationService;

    @Override
    public void inject(Object target) {
        serializationService = a_2.c().f(f_2.class);
        MomentDetailAct substitute = (MomentDetailAct) target;
        
        // The current dynId is the default, so a missing extra leaves it unchanged.
        substitute.dynId = substitute.getIntent().getIntExtra("dynId", substitute.dynId);
    }
}

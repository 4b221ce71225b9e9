package cn.renrarel.ui.widget;

/**
 * Copies intent extras into the activity. A missing extra keeps the field's current value, so
 * maxSelection stays 1 and ratioEnabled stays false.
 */
public class SelectPicAct$$ARouter$$Autowired implements z1.h_2 {
    private y1.f_2 serializationService;

    @Override public void inject(Object target) {
        serializationService = a2.a_2.c().f(y1.f_2.class);
        SelectPicAct substitute = (SelectPicAct) target;
        substitute.maxSelection = substitute.getIntent().getIntExtra("maxSelection", substitute.maxSelection);

        substitute.ratioEnabled = substitute.getIntent().getBooleanExtra("isRatio", substitute.ratioEnabled);

        substitute.cuttingEnabled = substitute.getIntent().getBooleanExtra("isCutting", substitute.cuttingEnabled);

    }
}

package cn.renrarel.ui.club;

import router.Router;

import service.ObjectSerializer;

import inject.Injector;

public class SearchResultAct$$ARouter$$Autowired implements Injector {
    private ObjectSerializer serializationService;

    @Override
    public void inject(Object target) {
        this.serializationService = Router.getInstance().navigation(ObjectSerializer.class);
        SearchResultAct substitute = (SearchResultAct) target;
        // Each default is the field's current value, so a missing extra leaves the field
        // unchanged.
        substitute.city = substitute.getIntent().getIntExtra("city", substitute.city);
        // getExtras() returns null when the intent has no extras, hence the check.
        substitute.age = substitute.getIntent().getExtras() == null ? substitute.age : substitute.getIntent().getExtras().getString("age", substitute.age);
        substitute.height = substitute.getIntent().getExtras() == null ? substitute.height : substitute.getIntent().getExtras().getString("height", substitute.height);
    }
}

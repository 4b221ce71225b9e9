/*
 * Fills a SearchResultAct's filter fields from the intent that launched it: city is read as an int
 * extra, and age and height as strings; each field keeps its current value when its extra is
 * absent.
 */
package cn.renrarel.ui.club;

import router.Router;

import com.alibaba.android.arouter.facade.service.SerializationService;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class SearchResultAct$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        this.serializationService = Router.getInstance().getService(SerializationService.class);
        SearchResultAct substitute = (SearchResultAct) target;
        substitute.city = substitute.getIntent().getIntExtra("city", substitute.city);
        // Age and height are read only when the intent carries an extras bundle; with no bundle
        // both fields are left unchanged.
        substitute.age = substitute.getIntent().getExtras() == null ? substitute.age : substitute.getIntent().getExtras().getString("age", substitute.age);
        substitute.height = substitute.getIntent().getExtras() == null ? substitute.height : substitute.getIntent().getExtras().getString("height", substitute.height);
    }
}

/*
 * Lets the user pick hobbies from the R.array.hobby labels, preselecting those in the
 * comma-separated hobby field. It returns the selection as one comma-separated hobby extra with
 * RESULT_OK.
 */
package cn.renrarel.ui.me;

import cn.renrarel.net.schedulers.CallbackDispatcher;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrarel.R;
import cn.renrarel.ui.widget.MultiLabelSelector;

import com.google.android.material.appbar.MaterialToolbar;

import base.BaseActivity;

public class MyHobbyAct extends BaseActivity {
    /**
     * Comma-separated hobby labels, filled from the intent's hobby extra by the Autowired
     * injector; null means nothing is preselected.
     */
    public String hobby;

    @BindView(R.id.toolbar)
    public MaterialToolbar toolbar;
    @BindView(R.id.save_btn)
    public Button saveBtn;
    @BindView(R.id.mutiLabelSelector)
    public MultiLabelSelector multiLabelSelector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_hobby_act);
        ButterKnife.bind(this, getWindow().getDecorView());

        setupToolbar(toolbar, true);

        String[] list = getResources().getStringArray(R.array.hobby);
        // An empty hobby string splits into one empty label, not null.
        String[] loadedData = hobby != null ? hobby.split(",") : null;
        multiLabelSelector.setLabels(list, loadedData);
        // any change makes the selection savable
        multiLabelSelector.setListener(new CallbackDispatcher(this));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @OnClick(R.id.save_btn)
    public void save() {
        String[] selectedLabels = multiLabelSelector.getSelectedLabels();
        // With no selection the screen stays open and no result is set.
        if (selectedLabels == null)
            return;

        // join the labels with commas
        StringBuilder sb = new StringBuilder();
        for (String label : selectedLabels) {
            sb.append(label);
            sb.append(",");
        }
        // Drops the trailing comma: labels a and b build a,b, and end as a,b. No labels give an
        // empty string.
        String value = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";

        // Reusing the launching intent carries its extras back, with hobby overwritten by the new
        // value under the key that MyDetailAct.onActivityResult reads.
        Intent data = getIntent();
        data.putExtra("hobby", value);
        setResult(RESULT_OK, data);
        finish();
    }
}

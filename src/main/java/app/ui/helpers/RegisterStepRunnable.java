package app.ui.helpers;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import app.core.BroadcastHelper;
import app.login.ui.GenderSelectListener;
import app.login.ui.RegisterSubmitListener;
import app.login.ui.SignClickListener;
import app.ui.listeners.RegisterClickListener;
import router.Router;
import cn.renrarel.R;
import cn.renrarel.bean.SignBean;
import cn.renrarel.net.schedulers.ButtonEnabler;
import cn.renrarel.ui.login.RegisterAct;
import cn.renrarel.ui.login.SignAdapter;
import cn.renrarel.ui.login.SignButtonController;
import cn.renrarel.ui.widget.AgeSelectView;
import cn.renrarel.ui.widget.MultiLabelSelector;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

import tasks.ActivityRunnable;

import java.util.ArrayList;

/** 注册步骤分发（moved here from UiActionRunnable kind 2）：显示第 step 步的选择界面。 */
public final class RegisterStepRunnable implements Runnable {
    public final RegisterAct act;
    /** The register step number; one with no branch below only scrolls the chat. */
    public final int step;

    public RegisterStepRunnable(final RegisterAct act, final int step) { this.act = act; this.step = step; }

    @Override
    public final void run() {
        final RegisterAct act = this.act;
        final int step = this.step;
        if (step == 1) {
            // With a null parent, layout params from the XML root are dropped. showStepView
            // gets a detached view.
            final View sex_regist_View = LayoutInflater.from(act).inflate(R.layout.register_sex, null);
            act.showStepView(sex_regist_View, false, false);
            final Button sureBtn = (Button)sex_regist_View.findViewById(R.id.sureBtn);
            final LinearLayout maleBtn = (LinearLayout) sex_regist_View.findViewById(R.id.male_btn);
            final LinearLayout femaleBtn = (LinearLayout) sex_regist_View.findViewById(R.id.female_btn);
            final ShapeableImageView maleImg = (ShapeableImageView) sex_regist_View.findViewById(R.id.maleImg);
            final ShapeableImageView femaleImg = (ShapeableImageView) sex_regist_View.findViewById(R.id.femaleImg);
            // Each gender listener gets its own image first and the other image second. The
            // last argument is 0 for male and 1 for female, so the two calls differ in image
            // order as well as in that flag.
            maleBtn.setOnClickListener(new GenderSelectListener(act, maleBtn, femaleBtn, maleImg, femaleImg, 0));
            femaleBtn.setOnClickListener(new GenderSelectListener(act, maleBtn, femaleBtn, femaleImg, maleImg, 1));
            sureBtn.setOnClickListener(new RegisterClickListener(act));
        } else if (step == 2) {
            final View age_regist_View = LayoutInflater.from(act).inflate(R.layout.register_age, null);
            act.showStepView(age_regist_View, false, false);
            final MaterialButton submitBtn = (MaterialButton) age_regist_View.findViewById(R.id.submitBtn);
            final AgeSelectView ageSelectedView = (AgeSelectView) age_regist_View.findViewById(R.id.ageSelectedView);
            // Age selection changes are routed to the submit button through this dispatcher.
            ageSelectedView.setAgeSelectListener(new ButtonEnabler(submitBtn));
            submitBtn.setOnClickListener(new RegisterSubmitListener(act, ageSelectedView));
        } else if (step == 3) {
            final View sign_regist_View = LayoutInflater.from(act).inflate(R.layout.register_star, null);
            act.showStepView(sign_regist_View, false, false);
            final MaterialButton submitBtn = (MaterialButton)sign_regist_View.findViewById(R.id.submitBtn);
            final GridView signGridView = (GridView) sign_regist_View.findViewById(R.id.signGrid);
            final SignAdapter signAdapter = new SignAdapter(act);
            // 用星座名称填充未选中的星座列表
            signAdapter.signs = new ArrayList<>();
            // Each entry in R.array.sign_name becomes one unselected SignBean, in array order.
            // Grid position equals array index.
            final String[] signNames = signAdapter.context.getResources().getStringArray(R.array.sign_name);
            for (int i = 0; i < signNames.length; i++) {
                final SignBean sign = new SignBean();
                sign.setSignName(signNames[i]);
                sign.setSelect(false);
                signAdapter.signs.add(sign);
            }
            signGridView.setAdapter(signAdapter);
            signAdapter.listener = new SignButtonController(act, submitBtn);
            submitBtn.setOnClickListener(new SignClickListener(act, signAdapter));
        } else if (step == 4) {
            final View registerHobbyView = LayoutInflater.from(act).inflate(R.layout.register_hobby, null);
            act.showStepView(registerHobbyView, false, false);
            final MultiLabelSelector multiLabelSelector = (MultiLabelSelector) registerHobbyView.findViewById(R.id.mutiLabelSelector);
            final String[] hobbyLabels = act.getResources().getStringArray(R.array.hobby);
            multiLabelSelector.setLabels(hobbyLabels, null);
            final View hobbySubmitBtn = registerHobbyView.findViewById(R.id.submitBtn);
            // Submit is enabled only while at least one hobby label is selected.
            multiLabelSelector.setListener(new HobbySelectionListener(multiLabelSelector, hobbySubmitBtn));
            hobbySubmitBtn.setOnClickListener(new RegisterSubmitListener(act, multiLabelSelector));
        } else if (step == 6) {
            final Router router = Router.getInstance();
            router.build("/ezdx/MainActivity").navigate();
            BroadcastHelper.sendLocalBroadcast(act, "registerSuccess", "registerSuccess");
            act.finish();
        }
        (new Handler()).post(new ActivityRunnable(act));
    }
}

/*
 * Runnable that holds a target screen and one int, with kind chosen by the constructor to select
 * the action. For ContactFragment, DiscoverFragment, Rl_MatchFragment and MeFragment, the int is a
 * status bar height applied to that fragment's statusBar view. For RegisterAct, the int is a
 * registration step: its layout is inflated, shown and wired to listeners, and then an
 * ActivityRunnable is posted for the activity. Only the constructors set kind, so it always lies
 * between 0 and 4.
 */
package app.ui.helpers;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.core.BroadcastHelper;
import app.login.ui.ActionClickListener;
import app.login.ui.GenderSelectListener;
import app.login.ui.SignClickListener;
import app.ui.listeners.ViewClickListener;
import router.Router;
import cn.renrarel.R;
import cn.renrarel.bean.SignBean;
import cn.renrarel.net.schedulers.CallbackDispatcher;
import cn.renrarel.ui.contact.ContactFragment;
import cn.renrarel.ui.discover.DiscoverFragment;
import cn.renrarel.ui.login.RegisterAct;
import cn.renrarel.ui.login.SignAdapter;
import cn.renrarel.ui.login.SignButtonController;
import cn.renrarel.ui.match.Rl_MatchFragment;
import cn.renrarel.ui.me.MeFragment;
import cn.renrarel.ui.widget.AgeSelectView;
import cn.renrarel.ui.widget.MultiLabelSelector;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

import tasks.ActivityRunnable;

import java.util.ArrayList;

/** 按 kind 分发的 Runnable（UI 线程动作）：设置各页面状态栏高度，或显示注册步骤界面。 */
public final class UiActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    /**
     * Holds a status bar height in pixels or a registration step, depending on kind.
     */
    public final int value;

    public UiActionRunnable(final ContactFragment f, final int height) { this.kind = 0; this.target = f; this.value = height; }

    public UiActionRunnable(final DiscoverFragment f, final int height) { this.kind = 1; this.target = f; this.value = height; }

    public UiActionRunnable(final RegisterAct act, final int step) { this.kind = 2; this.target = act; this.value = step; }

    public UiActionRunnable(final Rl_MatchFragment f, final int height) { this.kind = 3; this.target = f; this.value = height; }

    public UiActionRunnable(final MeFragment f, final int height) { this.kind = 4; this.target = f; this.value = height; }

    @Override
    public final void run() {
        // Kind 4, for MeFragment, is handled by the default branch.
        switch (kind) {
        case 0: { // ContactFragment 状态栏高度
            final ContactFragment f = (ContactFragment) target;
            final int height = value;
            // The cast requires the status bar's parent to be a LinearLayoutCompat. The params are
            // changed in place and then set again so that the view lays out with the new height.
            final ViewGroup.MarginLayoutParams lp = (LinearLayoutCompat.LayoutParams) f.statusBar.getLayoutParams();
            lp.height = height;
            f.statusBar.setLayoutParams(lp);
            break;
        }
        case 1: { // DiscoverFragment 状态栏高度
            final DiscoverFragment f = (DiscoverFragment) target;
            final int height = value;
            final ViewGroup.MarginLayoutParams lp = (LinearLayoutCompat.LayoutParams) f.statusBar.getLayoutParams();
            lp.height = height;
            f.statusBar.setLayoutParams(lp);
            break;
        }
        case 2: { // RegisterAct 注册步骤分发
            final RegisterAct act = (RegisterAct) target;
            final int step = value;
            // Steps 1 to 4 each inflate a screen without a parent and pass it to showStepView with
            // both flags false. Step 6 ends registration, and step 5 or any other value shows
            // nothing new.
            if (step == 1) {
                final View sex_regist_View = LayoutInflater.from(act).inflate(R.layout.register_sex, null);
                act.showStepView(sex_regist_View, false, false);
                final Button sureBtn = (Button)sex_regist_View.findViewById(R.id.sureBtn);
                final LinearLayout maleBtn = (LinearLayout) sex_regist_View.findViewById(R.id.male_btn);
                final LinearLayout femaleBtn = (LinearLayout) sex_regist_View.findViewById(R.id.female_btn);
                final ShapeableImageView maleImg = (ShapeableImageView) sex_regist_View.findViewById(R.id.maleImg);
                final ShapeableImageView femaleImg = (ShapeableImageView) sex_regist_View.findViewById(R.id.femaleImg);
                // Both gender buttons use the same listener type, with the two image arguments
                // swapped and a last argument of 0 for the male button and 1 for the female
                // button.
                maleBtn.setOnClickListener(new GenderSelectListener(act, maleBtn, femaleBtn, maleImg, femaleImg, 0));
                femaleBtn.setOnClickListener(new GenderSelectListener(act, maleBtn, femaleBtn, femaleImg, maleImg, 1));
                sureBtn.setOnClickListener(new ViewClickListener(act));
            } else if (step == 2) {
                final View age_regist_View = LayoutInflater.from(act).inflate(R.layout.register_age, null);
                act.showStepView(age_regist_View, false, false);
                final MaterialButton submitBtn = (MaterialButton) age_regist_View.findViewById(R.id.submitBtn);
                final AgeSelectView ageSelectedView = (AgeSelectView) age_regist_View.findViewById(R.id.ageSelectedView);
                // The age view reports selections to a CallbackDispatcher that holds the submit
                // button, and the button's click hands the age view to ActionClickListener.
                ageSelectedView.setAgeSelectListener(new CallbackDispatcher(submitBtn));
                submitBtn.setOnClickListener(new ActionClickListener(act, ageSelectedView));
            } else if (step == 3) {
                final View sign_regist_View = LayoutInflater.from(act).inflate(R.layout.register_star, null);
                act.showStepView(sign_regist_View, false, false);
                final MaterialButton submitBtn = (MaterialButton)sign_regist_View.findViewById(R.id.submitBtn);
                final GridView signGridView = (GridView) sign_regist_View.findViewById(R.id.signGrid);
                final SignAdapter signAdapter = new SignAdapter(act);
                // 用星座名称填充未选中的星座列表
                signAdapter.signs = new ArrayList<>();
                final String[] signNames = signAdapter.context.getResources().getStringArray(R.array.sign_name);
                // One bean is made per name, in the array's order, so n names give n grid cells,
                // all starting unselected.
                for (int i = 0; i < signNames.length; i++) {
                    final SignBean sign = new SignBean();
                    sign.setSignName(signNames[i]);
                    sign.setSelect(false);
                    signAdapter.signs.add(sign);
                }
                signGridView.setAdapter(signAdapter);
                // SignButtonController gets the submit button, and SignClickListener gets the same
                // adapter whose signs list was just filled.
                signAdapter.listener = new SignButtonController(act, submitBtn);
                submitBtn.setOnClickListener(new SignClickListener(act, signAdapter));
            } else if (step == 4) {
                final View registerHobbyView = LayoutInflater.from(act).inflate(R.layout.register_hobby, null);
                act.showStepView(registerHobbyView, false, false);
                final MultiLabelSelector multiLabelSelector = (MultiLabelSelector) registerHobbyView.findViewById(R.id.mutiLabelSelector);
                final String[] hobbyLabels = act.getResources().getStringArray(R.array.hobby);
                multiLabelSelector.setLabels(hobbyLabels, null);
                final View hobbySubmitBtn = registerHobbyView.findViewById(R.id.submitBtn);
                // Used in its selector role, FollowSelectionListener enables the submit button
                // only while at least one hobby label is selected.
                multiLabelSelector.setListener(new FollowSelectionListener(multiLabelSelector, hobbySubmitBtn));
                hobbySubmitBtn.setOnClickListener(new ActionClickListener(act, multiLabelSelector));
            } else if (step == 6) {
                // Step 6 opens MainActivity, then sends a local registerSuccess broadcast, then
                // finishes RegisterAct, in that order.
                final Router router = Router.getInstance();
                router.build("/ezdx/MainActivity").navigate();
                BroadcastHelper.sendLocalBroadcast(act, "registerSuccess", "registerSuccess");
                act.finish();
            }
            (new Handler()).post(new ActivityRunnable(act));
            break;
        }
        case 3: { // Rl_MatchFragment 状态栏高度
            final Rl_MatchFragment f = (Rl_MatchFragment) target;
            final int height = value;
            // Unlike the first two kinds, this cast is to LinearLayout.LayoutParams, so this
            // status bar must sit in a LinearLayout. For example, a value of 60 gives a bar 60
            // pixels tall.
            final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) f.statusBar.getLayoutParams();
            lp.height = height;
            f.statusBar.setLayoutParams(lp);
            break;
        }
        default: { // MeFragment 状态栏高度
            final MeFragment f = (MeFragment) target;
            final int height = value;
            final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) f.statusBar.getLayoutParams();
            lp.height = height;
            f.statusBar.setLayoutParams(lp);
        }
        }
    }
}

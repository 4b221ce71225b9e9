/*
 * Assembles a profile-style confirmation dialog around one inflated layout. The constructor binds
 * the layout's views and prepares a Material dialog builder that cannot be cancelled, so only the
 * two buttons close it. Callers chain bindPerson and the button setters, each returning the same
 * object, and then call show. show opens the dialog only while the hosting activity is not
 * finishing and keeps the result in dialog.
 */
package cn.renrarel.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.chat.listener.DialogDismissListener;

import cn.renrarel.BaseApplication;
import cn.renrarel.R;
import cn.renrarel.bean.PersonInfo;

import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.imageview.ShapeableImageView;

public class ContactActionDlgBuilder {

    public MaterialAlertDialogBuilder dialogBuilder;

    @BindView(R.id.avatar)
    public ShapeableImageView avatarView;

    @BindView(R.id.name)
    public AppCompatTextView nameView;

    @BindView(R.id.age_label)
    public AppCompatTextView ageView;

    @BindView(R.id.location)
    public AppCompatTextView locationView;

    @BindView(R.id.content_container)
    public FrameLayout contentContainer;

    @BindView(R.id.msg)
    public AppCompatTextView msgView;

    @BindView(R.id.neg_btn)
    public AppCompatTextView negBtn;

    @BindView(R.id.pos_btn)
    public AppCompatTextView posBtn;

    /**
     * Set only by show, and only when the dialog is actually opened.
     */
    public AlertDialog dialog;

    public ContactActionDlgBuilder(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_contact_action, null);
        ButterKnife.bind(this, view);

        dialogBuilder = new MaterialAlertDialogBuilder(context);
        dialogBuilder.setView(view);
        dialogBuilder.setBackground(context.getResources().getDrawable(R.drawable.contact_action_dlg_bg));
        // Back and outside taps are ignored, so dismissal relies on the button listeners.
        dialogBuilder.setCancelable(false);
    }

    /**
     * Fills the header from person. Glide loads the avatar url and shows the person's default
     * avatar resource if that load fails; name, age text and city are set as given.
     */
    public ContactActionDlgBuilder bindPerson(PersonInfo person) {
        String avatarUrl = person.getAvatar();
        int defaultAvatar = person.getDefaultAvatarResId();
        // Using the application context means the Glide request is not bound to any activity's
        // lifecycle.
        Glide.with(BaseApplication.context)
                .load(avatarUrl)
                .error(defaultAvatar)
                .into(avatarView);

        nameView.setText(person.getNick());
        ageView.setText(person.getAgeDesc());
        locationView.setText(person.getCityName());

        return this;
    }

    public AlertDialog show() {
        // An activity context wrapped, for example, in a theme wrapper is reached through
        // getBaseContext. The loop stops at the first Activity or at a context that wraps nothing
        // further.
        Context context = dialogBuilder.getContext();
        // Unwrap the context until the hosting Activity is found
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        Activity activity = context instanceof Activity ? (Activity) context : null;
        // When the activity is finishing, the dialog is not shown and the returned value is
        // whatever dialog held before.
        if (!activity.isFinishing()) {
            dialog = dialogBuilder.show();
        }

        return dialog;
    }

    public ContactActionDlgBuilder setNegativeButton(CharSequence text, View.OnClickListener callback) {
        // A supplied callback replaces the default DialogDismissListener with code 1.
        View.OnClickListener listener = callback != null ? callback :
                new DialogDismissListener(this, 1);

        // Each setter may be called again; the later text and listener replace the earlier ones.
        negBtn.setText(text);
        negBtn.setOnClickListener(listener);
        BlankButtons.mark(negBtn, BlankButtons.CANCEL);
        return this;
    }

    public ContactActionDlgBuilder setPositiveButton(CharSequence text, View.OnClickListener callback) {
        // A supplied callback replaces the default DialogDismissListener with code 0.
        View.OnClickListener listener = callback != null ? callback :
                new DialogDismissListener(this, 0);

        posBtn.setText(text);
        posBtn.setOnClickListener(listener);
        BlankButtons.mark(posBtn, BlankButtons.CONFIRM);
        return this;
    }

}

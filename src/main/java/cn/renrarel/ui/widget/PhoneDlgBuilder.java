/*
 * Builds the bind-phone dialog from dlg_bind_phone and wires its two buttons to sendCode and bind.
 * Each action first checks its input and shows a toast if a field is empty. Otherwise it calls a
 * NetworkMgr request on the io scheduler and delivers the result on the main thread to a
 * RespObserver. That observer wraps a callback built from presenter.target and a fresh child
 * presenter of the shared PhonePresenter.
 */
package cn.renrarel.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;

import app.callbacks.BindPhoneObserver;
import app.callbacks.CodeSendObserver;
import app.core.ToastUtil;
import app.presenter.BindPhonePresenter;
import app.presenter.CodeSendPresenter;
import app.presenter.PhonePresenter;

import cn.renrarel.R;
import cn.renrarel.net.NetworkMgr;
import cn.renrarel.net.response.RespObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The bind-phone dialog: a mobile number, "get code" (POST sms/{mobile}), the code, and "bind"
 * (the code check, then POST usr/{uid}/mobile/{mobile}). The caller shows builder and keeps the
 * dialog in dialog, which the last step closes.
 */
public class PhoneDlgBuilder {

    public final Context context;
    public final TextInputEditText phoneEdit;
    public final TextInputEditText codeEdit;
    public final Button getCodeBtn;
    public final Button bindBtn;
    public final AlertDialog.Builder builder;
    /**
     * Created with this builder; its target is passed into every request's callback.
     */
    public final PhonePresenter presenter;
    /**
     * Not assigned in this class.
     */
    public AlertDialog dialog;

    public PhoneDlgBuilder(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_bind_phone, null);
        phoneEdit = view.findViewById(R.id.phone_edit);
        codeEdit = view.findViewById(R.id.code_edit);
        getCodeBtn = view.findViewById(R.id.get_code_btn);
        bindBtn = view.findViewById(R.id.bind_btn);
        presenter = new PhonePresenter(this);
        builder = new MaterialAlertDialogBuilder(context).setTitle("绑定手机号").setView(view);
        getCodeBtn.setOnClickListener(v -> sendCode());
        bindBtn.setOnClickListener(v -> bind());
    }

    /**
     * A null field counts as empty and spaces are trimmed, so " 123 " becomes "123".
     */
    private String phone() {
        return phoneEdit.getText() == null ? "" : phoneEdit.getText().toString().trim();
    }

    public void sendCode() {
        // Only emptiness is checked; any other text is sent as it stands.
        if (phone().isEmpty()) {
            ToastUtil.showToast(context, "请输入手机号");
            return;
        }
        // The purpose "bind" is sent with the number. Results come back on the main thread so the
        // callbacks can touch views. Each tap builds a new CodeSendPresenter.
        NetworkMgr.getRequest().getCodeMsgNum(phone(), "bind")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new CodeSendObserver(presenter.target, new CodeSendPresenter(presenter))));
    }

    public void bind() {
        String code = codeEdit.getText() == null ? "" : codeEdit.getText().toString().trim();
        // Both fields are required. The number is read again at this point, so it is whatever the
        // field holds when bind is tapped.
        if (phone().isEmpty() || code.isEmpty()) {
            ToastUtil.showToast(context, "请输入手机号和验证码");
            return;
        }
        NetworkMgr.getRequest().reportCodeMsgNum(phone(), code)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RespObserver(new BindPhoneObserver(presenter.target, new BindPhonePresenter(presenter))));
    }
}

package cn.renrarel.ui.widget;

import app.ui.listeners.ViewClickListener;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;


import cn.renrarel.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Dialog showing an animated gift box image; tapping the image runs clickListener, then closes the
 * dialog.
 */
public class GiftBoxDlgBuilder {

    public MaterialAlertDialogBuilder dialogBuilder;

    @BindView(R.id.giftbox)
    public AppCompatImageView giftboxView;

    public AlertDialog dialog;

    public View.OnClickListener clickListener;

    public GiftBoxDlgBuilder(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_gift, null);
        ButterKnife.bind(this, view);

        dialogBuilder = new MaterialAlertDialogBuilder(context);
        dialogBuilder.setView(view);
        dialogBuilder.setBackground(context.getResources().getDrawable(R.drawable.giftbox_dlg_bg));
        dialogBuilder.setCancelable(false);

        // Glide load gif
        RequestManager requestManager = Glide.with(context);
        // The request comes from the RequestManager for this context, so it follows that context's
        // lifecycle.
        requestManager.asGif()
                .load(R.drawable.giftbox)
                .into(giftboxView);

        // The role of ViewClickListener kind 8 (out of the build): the caller's listener runs
        // before the dialog is dismissed.
        giftboxView.setOnClickListener(new ViewClickListener(this));
    }
}

package cn.renrarel.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dialog.DialogBuilder;
import gif.GifResource;
import app.ui.listeners.ViewClickListener;

import cn.renrarel.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Dialog showing an animated gift box image; tapping the image goes to ViewClickListener.
 */
public class GiftBoxDlgBuilder {

    public DialogBuilder dialogBuilder;

    @BindView(R.id.giftbox)
    public AppCompatImageView giftboxView;

    public AlertDialog dialog;

    public View.OnClickListener clickListener;

    public GiftBoxDlgBuilder(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_gift, null);
        ButterKnife.bind(this, view);

        dialogBuilder = new DialogBuilder(context);
        dialogBuilder.e(view);
        dialogBuilder.background = context.getResources().getDrawable(R.drawable.giftbox_dlg_bg);
        dialogBuilder.a.m = false;

        // Glide load gif
        RequestManager requestManager = Glide.with(context);
        // The request comes from the RequestManager for this context, so it follows that context's
        // lifecycle.
        requestManager.as(GifResource.class)
                .a(RequestManager.p)
                .z(R.drawable.giftbox)
                .into(giftboxView);

        giftboxView.setOnClickListener(new ViewClickListener(this));
    }
}

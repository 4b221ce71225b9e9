/*
 * Full-screen preview of one picture loaded from picUrl, with a back button and an optional delete
 * button. showDelete, set from the intent before onCreate reads it, hides the delete button when
 * false. Confirming a deletion is handed to a ConfirmDeleteListener built with this activity.
 */
package cn.renrarel.ui.discover;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrarel.R;

import com.bumptech.glide.Glide;

import base.BaseActivity;
import base.ConfirmDeleteListener;

import dialog.DialogBuilder;

/**
 * 显示发表朋友圈时的预览图片
 */
public class MomentPostReviewPic extends BaseActivity {
    public static final int NO_ID = 0;
    public  String picUrl;
    public  int picId;
    /**
     * False by default, which hides the delete button.
     */
    public  boolean showDelete;

    @BindView(R.id.pic)
    public AppCompatImageView picView;

    @BindView(R.id.toolbar)
    public View toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moment_post_review_pic);
        ButterKnife.bind(this, getWindow().getDecorView());
        setupToolbarPlain(toolbar, false);

        // delete_btn stays wired to onDelete by the view binding; hiding it only keeps it from
        // being tapped.
        if (showDelete == false) {
            findViewById(R.id.delete_btn).setVisibility(View.GONE);
        }

        Glide.with(this).load(picUrl).into(picView);
    }

    @OnClick(R.id.back_btn)
    public void goBack() {
        finish();
    }

    @OnClick(R.id.delete_btn)
    public void onDelete() {
        AlertDialog.Builder builder = new DialogBuilder(this);

        builder.setTitle("\u63d0\u793a");
        builder.setMessage("\u8981\u5220\u9664\u8fd9\u5f20\u7167\u7247\u5417\uff1f");
        builder.setNegativeButton("\u53d6\u6d88", null);
        // The negative button has no listener, so it only dismisses the dialog; the positive
        // button hands off to ConfirmDeleteListener.
        builder.setPositiveButton("\u5220\u9664", new ConfirmDeleteListener(this));
        builder.show();
    }

}

/*
 * Lists the image file paths from the device media store in a grid and hands the user's choice
 * back to the caller through setResult. onCreate loads the paths into imagePaths, passes them with
 * maxSelection to PicGridAdapter, and shows the OK button only when more than one image may be
 * picked; selectedPaths drives both the button label and the result. There are two exits: OK
 * returns the selected paths under "piclist" with result code 2345, and a successful crop returns
 * its output URI under "uri" with code 1234.
 */
package cn.renrarel.ui.widget;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.renrarel.R;
import cn.renrarel.net.schedulers.CallbackDispatcher;

import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import base.BaseActivity;
import app.core.ToastUtil;

public class SelectPicAct  extends BaseActivity {
    @BindView(R.id.toolbar)
    public View toolbar;
    @BindView(R.id.back_btn)
    public View backBtn;
    @BindView(R.id.okBtn)
    public Button okBtn;
    @BindView(R.id.gridView)
    public GridView gridView;
    /**
     * All image paths, in the order the grid shows them.
     */
    public List<String> imagePaths = new ArrayList<>();
    public ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Upper limit on selections, also shown in the OK label; these field defaults hold whenever no
     * intent extra replaces them.
     */
    public int maxSelection = 1;
    public boolean ratioEnabled = false;
    public boolean cuttingEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_selectpic);
        // Binding must follow setContentView, since the required views only exist once the layout
        // is inflated.
        ButterKnife.bind(this, getWindow().getDecorView());
        setupToolbar(toolbar, false);
        okBtn.setVisibility(maxSelection > 1 ? View.VISIBLE : View.GONE);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // No media store answer (null) shows an empty grid.
        while (cursor != null && cursor.moveToNext()) {
            String imageName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
            // The DATA column holds the file path; getColumnIndexOrThrow throws if the provider
            // lacks that column.
            String str = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
            imagePaths.add(str);
        }
        if (cursor != null) cursor.close();
        // newest images first
        Collections.reverse(imagePaths);
        PicGridAdapter adapter = new PicGridAdapter(SelectPicAct.this, imagePaths, maxSelection);
        gridView.setAdapter(adapter);
        adapter.callback = new CallbackDispatcher(this);
    }

    /**
     * The label is 确定 alone when nothing is selected, else the count over the limit is appended,
     * so 2 of 9 gives 确定2/9.
     */
    public final void updateOkButton() {
        String text = "确定";
        if (selectedPaths.size() > 0) {
            text += selectedPaths.size() + "/" + maxSelection;
            okBtn.setText(text);
        } else {
            okBtn.setText(text);
        }
    }

    @OnClick
    public void onBackClick() {
        onBackPressed();
    }

    @OnClick
    public void onOkBtnClick() {
        // An empty selection keeps the screen open with a toast rather than returning an empty
        // list.
        if (selectedPaths.size() > 0) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("piclist", selectedPaths);
            setResult(2345, intent);
            finish();
        } else {
            ToastUtil.showToast(SelectPicAct.this, "请选择照片");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful UCrop result ends the screen; any other request or result code leaves
        // the picker open.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            final Uri resultUri = UCrop.getOutput(data);
            Intent intent = new Intent();
            intent.putExtra("uri", resultUri.toString());
            setResult(1234, intent);
            finish();
        }
    }
}

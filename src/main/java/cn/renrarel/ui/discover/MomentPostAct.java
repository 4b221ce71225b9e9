/*
 * Screen for composing a moment from text and picked pictures. onActivityResult collects picked
 * paths in picPaths, and PicGridAdapter shows them in the grid followed by one add tile. On send,
 * text alone goes straight to sendDyn2. With pictures, the files are uploaded first and
 * handleResult sends the post with the returned file names, while a loading view covers the screen
 * until an error or a 10-second timer hides it. Permission results resume the picker held in
 * picHelper.
 */
package cn.renrarel.ui.discover;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.contract.PostView;
import app.contract.UploadView;

import cn.renrarel.R;
import cn.renrarel.bean.UpFileBean;
import cn.renrarel.net.response.EzdxResp;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.MaterialToolbar;

import app.presenter.DynamicListPresenter;
import app.presenter.UploadPresenter;

import base.BaseActivity;

import java.io.File;
import java.util.ArrayList;

import app.chat.listener.AvatarPicker;

import app.core.CommonUtils;
import app.core.FileUtil;
import app.core.StringUtil;
import app.core.ToastUtil;

import app.ui.helpers.ItemClickListener2;
import app.ui.listeners.ViewClickListener;

/**
 * 发表一条朋友圈
 */
public class MomentPostAct extends BaseActivity implements UploadView, PostView {

    @BindView(R.id.loadingLayout)
    public LinearLayout loadingLayout;

    @BindView(R.id.toolbar)
    public MaterialToolbar toolbar;

    @BindView(R.id.editInput)
    public EditText editInput;
    @BindView(R.id.gridView)
    public GridView gridView;

    /**
     * Local paths of the chosen pictures in grid order; grid positions index this list for
     * previews and removal.
     */
    public ArrayList<String> picPaths = new ArrayList<>();

    public UploadPresenter uploader;
    /**
     * File names returned by the last successful upload, passed with the text to sendDyn2.
     */
    public String uploadNames = "";
    /**
     * Its imageUri is read in onActivityResult for request 1 to find the camera shot.
     */
    public AvatarPicker picHelper;

    public DynamicListPresenter postPresenter;

    // 用于显示表格最后一个添加按钮
    public View addPicView;
    public PicGridAdapter picAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moment_post);
        ButterKnife.bind(this, getWindow().getDecorView());

        // Built with this activity as its PostView. The UploadPresenter below takes this activity
        // as its UploadView, whose handleResult and handleError receive the upload outcome.
        postPresenter = new DynamicListPresenter(this);

        uploader = new UploadPresenter(this);

        setupToolbar(toolbar, true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        // The add tile is inflated once and reused as the grid's last cell; its clicks go to a
        // ViewClickListener for this activity.
        addPicView = LayoutInflater.from(this).inflate(R.layout.moment_post_add_btn, null);
        addPicView.setOnClickListener(new ViewClickListener(this));

        picAdapter = new PicGridAdapter();
        gridView.setAdapter(picAdapter);
        gridView.setOnItemClickListener(new ItemClickListener2(this));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String msg;
        // For request 10001, on grant the pick goes on (pickMode 2 opens the album for request 2,
        // pickMode 1 moves on to the camera permission check). A denial falls through to the toast.
        if (requestCode == 10001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 进入多图则选页面
                picHelper.checkPermissionAndPick();
                return;
            } else {
                msg = "拒绝了内存卡权限，无法进行正常拍照。";
            }
        } else if (requestCode == 10002) {
            // For request 10002, a grant opens the camera only when pickMode is 1; any other mode
            // returns without doing anything.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (AvatarPicker.pickMode == 1) {
                    picHelper.openCamera();
                }


                return;
            } else {
                msg = "拒绝了拍照权限。";
            }
        } else {
            // Any other request code returns without a toast.
            return;
        }

        ToastUtil.showToast(this, msg);

    }

    @OnClick(R.id.save_btn)
    public void sendBtnClick() {
        // isFastClick rejects a second tap in quick succession, so one post is not sent twice.
        if (CommonUtils.isFastClick()) {
            return;
        }

        // When there are pictures, the text may be blank; the blank check below applies only to
        // text-only posts.
        if (picPaths != null && picPaths.size() > 0) {
            loadingLayout.setVisibility(View.VISIBLE);

            if (picPaths != null && picPaths.size() != 0) {
                final ArrayList<String> UploadPaths = picPaths;
                ArrayList<File> fileList = new ArrayList<>();
                for (int i = 0; i < UploadPaths.size(); i++) {
                    // Each path is turned into a File through FileUtil.getFile, giving one entry
                    // per picture in grid order.
                    File file = FileUtil.getFile(MomentPostAct.this, UploadPaths.get(i));
                    fileList.add(file);
                }

                if (fileList.size() > 0) {
                    uploader.uploadImages("dyn", fileList);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            // Whatever the upload does, the loading view is hidden after 10000 ms, so the screen
            // is not left covered if no callback arrives. The Handler uses the looper of the
            // thread the click runs on.
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    loadingLayout.setVisibility(View.GONE);
                }
            };
            handler.postDelayed(r, 10000);
        } else {
            if (StringUtil.isBlank(getInputText())) {
                return;
            }

            // Text-only post; the file names argument is empty because nothing was uploaded.
            postPresenter.sendDyn2(getInputText(), "manual", "");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 2 with result 2345 brings a list of picked paths. They are appended, so a later
        // pick adds to the earlier ones.
        if (requestCode == 2 && resultCode == 2345) {
            if (data == null) {
                return;
            }
            ArrayList<String> piclist = data.getStringArrayListExtra("piclist");
            picPaths.addAll(piclist);
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            String path = FileUtil.getFile(this, picHelper.imageUri).getPath();
            picPaths.add(path);
        } else if (requestCode == 2 && resultCode == 1) {
            // 返回删除图片事件
            int picId = data.getIntExtra("picId", -1);
            // The index is range-checked, so -1 (no extra) or a stale position is ignored. For
            // example, with 3 paths, picId 1 removes the middle one and the grid redraws with 2
            // pictures plus the add tile.
            if (picId >= 0 && picId < picPaths.size()) {
                picPaths.remove(picId);
                picAdapter.notifyDataSetChanged();
            }

            return;
        } else {
            return;
        }

        // Only the two adding branches reach this line; the removal branch refreshes the grid
        // itself and returns early.
        picAdapter.notifyDataSetChanged();
    }

    public String getInputText() {
        return StringUtil.trimText("" + editInput.getText());
    }

    @Override
    public void handleResult(EzdxResp resp) {
        // Nonzero codes do nothing here; the loading view then stays until the 10-second timer
        // hides it.
        if (resp.getCode() == 0) {
            UpFileBean data = (UpFileBean) resp.getData();
            if (data == null) {
                return;
            }
            if (data.getFilenames() == null) {
                return;
            }
            // uploadNames is assigned before the blank test, so a blank result still overwrites
            // it, and then no post is sent.
            if (StringUtil.isBlank(uploadNames = data.getFilenames())) {
                return;
            }

            // 提交一条朋友圈
            postPresenter.sendDyn2(getInputText(), "manual", uploadNames);
        }
    }

    @Override
    public void handleError(Throwable t) {
        System.out.println("========throwable=======" + t);
        // Hides the loading view at once instead of waiting for the timer, then tells the user to
        // retry.
        loadingLayout.setVisibility(View.GONE);
        ToastUtil.showToast(this, "发送失败，请重试。");
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    /**
     * Grid adapter over picPaths plus one trailing add tile.
     */
    public class PicGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One more than the number of pictures, for the add tile; with no pictures the grid
            // shows only that tile.
            return picPaths.size() + 1;
        }

        @Override
        public String getItem(int i) {
            // Returns null for the add tile, so only picture positions reach picPaths.get.
            if (getItemViewType(i) == 1) {
                return picPaths.get(i);
            } else {
                return null;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        // 0 为添加按钮
        @Override
        public int getItemViewType(int position) {
            // For example, with 3 pictures, positions 0 to 2 are type 1 and position 3, equal to
            // picPaths.size(), is type 0.
            return position == picPaths.size() ? 0 : 1;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // The recycled view is never reused: picture cells are inflated fresh on every call,
            // and the add tile is always the one shared addPicView.
            Context context = MomentPostAct.this;
            int type = getItemViewType(position);
            View v = null;
            switch (type) {
                case 0:
                    v = addPicView;
                    break;
                case 1:
                    v = LayoutInflater.from(context).inflate(R.layout.moment_post_pic, null);
                    AppCompatImageView pic = v.findViewById(R.id.pic);
                    // Glide loads the local path into this cell's image view.
                    Glide.with(context).load(getItem(position)).into(pic);
                    break;

            }


            return v;
        }
    }


}

/*
 * Handles a tap on a picture grid cell. Unless the adapter is in mode 1 with a callback, the tap
 * just toggles the cell's checkbox. In mode 1, the host SelectPicAct either looks the picture up
 * in the media store and starts cropping, or returns the path as its result and finishes.
 */
package app.chat.listener;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;

import app.core.FileUtil;

import cn.renrarel.net.schedulers.CallbackDispatcher;
import cn.renrarel.ui.widget.PicGridAdapter;
import cn.renrarel.ui.widget.SelectPicAct;

public final class PicGridClickListener implements View.OnClickListener {
    public final PicGridAdapter picGrid;
    public final int position;
    public final CheckBox checkBox;

    public PicGridClickListener(PicGridAdapter picGrid, int position, CheckBox checkBox) {
        this.picGrid = picGrid;
        this.position = position;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View v) {
        PicGridAdapter adapter = picGrid;
        int position = this.position;
        CheckBox checkBox = this.checkBox;

        PicGridAdapter.PicGridCallback callback = adapter.callback;
        if (callback == null || adapter.mode != 1) {
            checkBox.setChecked(!checkBox.isChecked());
            return;
        }
        String path = adapter.paths.get(position);

        // The callback must be a CallbackDispatcher whose target is a SelectPicAct, or these casts
        // throw.
        SelectPicAct act = (SelectPicAct) ((CallbackDispatcher) callback).target;

        if (act.cuttingEnabled) {
            // 根据文件名在媒体库中查出图片的Uri，再进行裁剪
            Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver cr = act.getContentResolver();
            // The query matches by file name, so "/sdcard/DCIM/a.jpg" gives "a.jpg". A path with
            // no slash is used whole, because lastIndexOf returns -1.
            Cursor cursor = cr.query(contentUri, (String[])null, "_display_name= ?",
                    new String[]{path.substring(path.lastIndexOf("/") + 1)}, (String)null);

            Uri uri = null;
            // Only the first match is used; with no match, uri stays null and is passed to
            // cropImage as it is.
            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndex("_id");
                long id= cursor.getLong(idIndex);
                uri = ContentUris.withAppendedId(contentUri, id);
            }
            cursor.close();
            FileUtil.cropImage(uri, act);
        } else {
            act.selectedPaths.add(path);
            Intent data = new Intent();
            data.putStringArrayListExtra("piclist", act.selectedPaths);
            // The piclist extra carries every path in selectedPaths, including any added before
            // this tap.
            act.setResult(2345, data);
            act.finish();
        }
    }
}

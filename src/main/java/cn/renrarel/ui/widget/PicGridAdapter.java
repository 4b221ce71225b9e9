/*
 * Feeds a grid of device pictures from a list of file paths. The constructor casts its Context to
 * SelectPicAct, so any other context throws ClassCastException. getView inflates a new cell on
 * each call and loads the file with Glide. It shows the checkbox only in mode 2, checks it from
 * the activity's selectedPaths, and then attaches the check and click listeners, each given the
 * position and the checkbox.
 */
package cn.renrarel.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import app.chat.listener.PicGridCheckListener;
import app.chat.listener.PicGridClickListener;
import cn.renrarel.R;

/**
 * SelectPicAct's grid of device pictures. Mode 1 (one picture allowed) takes a picture on a tap;
 * mode 2 ticks pictures, up to the screen's maxSelection.
 */
public class PicGridAdapter extends BaseAdapter {
    public final SelectPicAct activity;
    public final List<String> paths;
    public final int mode;
    /** Set by the screen; a tap in mode 1 goes through it to the screen. */
    public PicGridCallback callback;

    public PicGridAdapter(Context context, List<String> paths, int max) {
        this.activity = (SelectPicAct) context;
        this.paths = paths;
        // A max above 1 gives mode 2; a max of 1, 0 or less gives mode 1.
        this.mode = max > 1 ? 2 : 1;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when paths changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored; each call inflates a fresh cell.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_select_pic, parent, false);
        ImageView picture = view.findViewById(R.id.picture);
        CheckBox checkBox = view.findViewById(R.id.checkBox);
        Glide.with(activity).load(new File(paths.get(position))).into(picture);
        checkBox.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
        // The box is checked before its listener is attached, so binding the cell does not fire
        // PicGridCheckListener.
        checkBox.setChecked(activity.selectedPaths.contains(paths.get(position)));
        checkBox.setOnCheckedChangeListener(new PicGridCheckListener(this, position, checkBox));
        view.setOnClickListener(new PicGridClickListener(this, position, checkBox));
        return view;
    }

    /**
     * Declares no methods.
     */
    public interface PicGridCallback {
    }
}

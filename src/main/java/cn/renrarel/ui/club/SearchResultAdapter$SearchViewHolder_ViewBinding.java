/*
 * Binds one search result row onto a SearchViewHolder: the name, avatar, VIP badge, label
 * container, root layout and ten label frames. The ten frames are looked up by id in order from
 * label0 to label9. Null entries are then compacted out and the rest stored as a fixed-size list,
 * so a frame's list index matches its id number only while none is dropped.
 */
package cn.renrarel.ui.club;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import cn.renrarel.R;

import com.google.android.flexbox.FlexboxLayout;

import java.util.Arrays;

public class SearchResultAdapter$SearchViewHolder_ViewBinding implements Unbinder {
    public SearchResultAdapter$SearchViewHolder_ViewBinding(SearchResultAdapter.SearchViewHolder target, View source) {
        target.nameView = Utils.castView(Utils.findRequiredView(source, R.id.name, "field 'nameView'"), R.id.name, "field 'nameView'", AppCompatTextView.class);
        target.avatar = Utils.castView(Utils.findRequiredView(source, R.id.avatar, "field 'avatar'"), R.id.avatar, "field 'avatar'", ImageView.class);
        // vipBadge is stored as a plain View, so no cast or class check is made for it.
        target.vipBadge = Utils.findRequiredView(source, R.id.vip_badge, "field 'vipBadge'");
        target.labelContainer = Utils.castView(Utils.findRequiredView(source, R.id.label_container, "field 'labelContainer'"), R.id.label_container, "field 'labelContainer'", FlexboxLayout.class);
        target.root_layout = Utils.castView(Utils.findRequiredView(source, R.id.root_layout, "field 'root_layout'"), R.id.root_layout, "field 'root_layout'", ConstraintLayout.class);
        // Slot i holds the frame for id label i, and the adapter reads the list by these indices,
        // 0 through 9.
        FrameLayout[] layouts = new FrameLayout[10];
        layouts[0] = Utils.castView(Utils.findRequiredView(source, R.id.label0, "field 'labels'"), R.id.label0, "field 'labels'", FrameLayout.class);
        layouts[1] = Utils.castView(Utils.findRequiredView(source, R.id.label1, "field 'labels'"), R.id.label1, "field 'labels'", FrameLayout.class);
        layouts[2] = Utils.castView(Utils.findRequiredView(source, R.id.label2, "field 'labels'"), R.id.label2, "field 'labels'", FrameLayout.class);
        layouts[3] = Utils.castView(Utils.findRequiredView(source, R.id.label3, "field 'labels'"), R.id.label3, "field 'labels'", FrameLayout.class);
        layouts[4] = Utils.castView(Utils.findRequiredView(source, R.id.label4, "field 'labels'"), R.id.label4, "field 'labels'", FrameLayout.class);
        layouts[5] = Utils.castView(Utils.findRequiredView(source, R.id.label5, "field 'labels'"), R.id.label5, "field 'labels'", FrameLayout.class);
        layouts[6] = Utils.castView(Utils.findRequiredView(source, R.id.label6, "field 'labels'"), R.id.label6, "field 'labels'", FrameLayout.class);
        layouts[7] = Utils.castView(Utils.findRequiredView(source, R.id.label7, "field 'labels'"), R.id.label7, "field 'labels'", FrameLayout.class);
        layouts[8] = Utils.castView(Utils.findRequiredView(source, R.id.label8, "field 'labels'"), R.id.label8, "field 'labels'", FrameLayout.class);
        layouts[9] = Utils.castView(Utils.findRequiredView(source, R.id.label9, "field 'labels'"), R.id.label9, "field 'labels'", FrameLayout.class);
        // Drop missing views before wrapping the list
        int count = 0;
        // This compacts in place while keeping order: count is the next slot to write. If label3
        // were null, label4 to label9 would move down to slots 3 to 8 and count would end at 9.
        for (int i = 0; i < 10; i++) {
            FrameLayout layout = layouts[i];
            if (layout != null) {
                layouts[count] = layout;
                count++;
            }
        }
        // A copy is made only when an entry was dropped; with all ten present, the array itself is
        // wrapped.
        FrameLayout[] filtered = count != 10 ? Arrays.copyOf(layouts, count) : layouts;
        // Arrays.asList returns a list backed by this array whose size cannot change.
        target.labels = Arrays.asList(filtered);
    }

    @Override
    public void unbind() {
    }
}

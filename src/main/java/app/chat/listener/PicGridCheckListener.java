/*
 * Keeps a picture grid's checkboxes in step with the SelectPicAct list of selected paths. Checking
 * adds the cell's path while the list is below maxSelection and does not hold it; otherwise a
 * toast appears and the box is forced back off. Unchecking removes the path. Both outcomes refresh
 * the OK button.
 */
package app.chat.listener;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import cn.renrarel.ui.widget.PicGridAdapter;
import cn.renrarel.ui.widget.SelectPicAct;

public final class PicGridCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final PicGridAdapter picGrid;
    public final int position;
    public final CheckBox checkBox;

    public PicGridCheckListener(PicGridAdapter picGrid, int position, CheckBox checkBox) {
        this.picGrid = picGrid;
        this.position = position;
        this.checkBox = checkBox;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PicGridAdapter adapter = picGrid;
        int position = this.position;
        CheckBox checkBox = this.checkBox;

        if (isChecked) {
            SelectPicAct act = adapter.activity;
            String path = adapter.paths.get(position);

            boolean selected = false;

            int selectedCount = act.selectedPaths.size();
            // Example: with maxSelection 9 and 9 paths chosen, a tenth check is refused, and a
            // path already in the list is refused the same way.
            if (selectedCount < act.maxSelection && !act.selectedPaths.contains(path)) {
                act.selectedPaths.add(path);
                act.updateOkButton();
                selected = true;
            } else {
                Toast.makeText(act, "已选择最多数量的照片", Toast.LENGTH_SHORT).show();
            }

            if (selected) {
                checkBox.setChecked(true);
                return;
            }
        } else {
            SelectPicAct act = adapter.activity;
            String path = adapter.paths.get(position);

            if (act.selectedPaths.contains(path)) {
                act.selectedPaths.remove(path);
            }
            act.updateOkButton();
        }

        // Reached for every refused check and every uncheck.
        checkBox.setChecked(false);
    }
}

/*
 * Holds the confirm button that SignAdapter enables after a tap; the RegisterAct argument is not
 * kept.
 */
package cn.renrarel.ui.login;

import com.google.android.material.button.MaterialButton;

public class SignButtonController implements SignAdapter.SignSelectListener {
    public final MaterialButton button;

    public SignButtonController(RegisterAct registerAct, MaterialButton materialButton) {
        this.button = materialButton;
    }
}

package cn.renrarel.match;

import android.os.Bundle;
import android.widget.FrameLayout;

import base.BaseActivity;

/** A plain screen of the program's kind, to host the match tab's fragments in tests. */
public class HostAct extends BaseActivity {

    public static final int CONTAINER = 0x7f0affff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER);
        setContentView(container);
    }
}

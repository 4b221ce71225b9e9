package core;

import cn.renrarel.BaseApplication;

/** Looks resources up by name. */
public class ResUtil {

    /** The drawable named name ("male" gives R.drawable.male); 0 when there is none. */
    public static int resIdOf(String name) {
        return BaseApplication.context.getResources().getIdentifier(name, "drawable", BaseApplication.context.getPackageName());
    }
}

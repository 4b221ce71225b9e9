package app.core;

import cn.renrarel.R;

/**
 * The age and height bounds the range dialogs offer (age 18 to 60, height 150 to 200 cm); a value
 * outside them, such as the 0 of "0-999", stands for no limit. Also the default avatar per sex.
 */
public class AgeHeightValidator {

    public static boolean isValidAge(int age) {
        return age >= 18 && age <= 60;
    }

    public static boolean isValidHeight(int height) {
        return height >= 150 && height <= 200;
    }

    /** The placeholder avatar for a user of that sex ("male" or "female"). */
    public static int defaultAvatarRes(String sex) {
        return "male".equals(sex) ? R.drawable.defaultavatar_man : R.drawable.defaultavatar_women;
    }
}

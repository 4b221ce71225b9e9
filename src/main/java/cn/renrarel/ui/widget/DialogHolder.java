package cn.renrarel.ui.widget;

import androidx.appcompat.app.AlertDialog;

/**
 * The dialogs of a received gift that is shown: the gift box, then the sender's card. A new gift
 * closes both before it shows.
 */
public class DialogHolder {
    public static AlertDialog giftDialog;
    public static AlertDialog contactDialog;
}

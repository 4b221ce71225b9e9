/*
 * Declares an empty class with no fields or methods.
 */
package cn.renrarel.ui.widget;

public class CommonDlgBuilder {
}

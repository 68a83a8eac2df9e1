/*
 * Callback that reports a single checked or unchecked state as a boolean.
 */
package com.jaltevio.littlecotton.matisse.listener;

public interface OnCheckedListener {

    void onCheck(boolean isChecked);

}

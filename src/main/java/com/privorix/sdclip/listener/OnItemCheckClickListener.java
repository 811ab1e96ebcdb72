/*
 * Callback with no arguments, fired when a list item's check box is clicked.
 */
package com.privorix.sdclip.listener;

/**
 * 子项选择框被点击时的回调接口
 */

public interface OnItemCheckClickListener {

	public void onItemCheckClick();
}

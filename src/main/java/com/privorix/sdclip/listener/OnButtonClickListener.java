package com.privorix.sdclip.listener;

import com.privorix.sdclip.bean.StoreAppInfo;

/**
 * 按钮点击的监听器
 */
public interface OnButtonClickListener  {
	/**
	 * 按钮被点击时的回调
	 */
	public void onButtonClick(StoreAppInfo caAppInfo, int position);
}

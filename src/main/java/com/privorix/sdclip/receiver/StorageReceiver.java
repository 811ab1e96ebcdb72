/*
 * Reacts to external-media broadcasts by re-reading the volume paths and updating the shared
 * MyApplication.hasUsbStorageDevice flag, which means some listed path contains "usb" in any
 * letter case. On mount the flag can only be set, never cleared. On unmount and bad removal it is
 * cleared first and set again if a usb path is still listed. Debug toasts show only when
 * MyApplication.isShowlog is set.
 */
package com.privorix.sdclip.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.privorix.sdclip.base.MyApplication;
import com.privorix.sdclip.utils.SDCardUtil;

import java.util.ArrayList;

/**
 * set when storage circumstance changed
 * 
 * 包含 存储卡在设备或从设备中取出时的相关通知。 系统具有很多存储卡的广播Intent，包括已连接、已断开、已经损坏等等。 所有相关信息请查看 ACTION_MEDIA_*。 请注意这些广播仅针对外部存储卡而发出。
 * 
 */
public class StorageReceiver extends BroadcastReceiver {

	private static final String TAG = "StorageReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (MyApplication.isShowlog) {
			Toast.makeText(context, "StorageReceiver receiver boradcast",
					Toast.LENGTH_SHORT).show();
		}
		// Read once, before the action is checked, so every branch tests the same snapshot of
		// mounted volumes.
		ArrayList<String> volumePaths = SDCardUtil.getVolumePaths(context);

		if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {

			if (MyApplication.isShowlog) {
				Toast.makeText(
						context,
						"StorageReceiver receiver boradcast  ACTION_MEDIA_MOUNTED",
						Toast.LENGTH_SHORT).show();
			}

			// sdcard的挂载和拔出
			for (String volumePath : volumePaths) {
				// Lowercasing makes the match case-insensitive: "/mnt/USB_disk" becomes
				// "/mnt/usb_disk" and sets the flag, while "/storage/sdcard0" does not.
				if (volumePath.toLowerCase().contains("usb")) {
					Log.e(TAG, "USB -- ACTION_MEDIA_MOUNTED");
					MyApplication.hasUsbStorageDevice = true;
				}
			}
		} else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {

			if (MyApplication.isShowlog) {
				Toast.makeText(
						context,
						"StorageReceiver receiver boradcast  ACTION_MEDIA_UNMOUNTED",
						Toast.LENGTH_SHORT).show();
			}

			// The flag stays set only while a usb volume is still listed.
			MyApplication.hasUsbStorageDevice = false;
			for (String volumePath : volumePaths) {
				if (volumePath.toLowerCase().contains("usb")) {
					Log.e(TAG, "USB -- still mounted");
					MyApplication.hasUsbStorageDevice = true;
				}
			}
		} else {

			// Any action other than these three leaves the flag unchanged.
			if (Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
				if (MyApplication.isShowlog) {
					Toast.makeText(
							context,
							"StorageReceiver receiver boradcast  ACTION_MEDIA_BAD_REMOVAL",
							Toast.LENGTH_SHORT).show();
				}
				MyApplication.hasUsbStorageDevice = false;
				for (String volumePath : volumePaths) {
					if (volumePath.toLowerCase().contains("usb")) {
						Log.e(TAG, "USB -- still mounted");
						MyApplication.hasUsbStorageDevice = true;

					}
				}
			}
		}

	}

}

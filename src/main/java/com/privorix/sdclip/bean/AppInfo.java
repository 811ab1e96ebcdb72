/*
 * Describes an installed app as a file-list entry with type code 6, holding package name, version
 * strings, icon images and two strings named aid and aid_update. Equality compares these values
 * field by field, while the system-app flag and the PackageInfo travel along but are not compared.
 */
package com.privorix.sdclip.bean;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;

public class AppInfo extends BaseFileInfo {
	/**
	 * Package and version fields start as empty strings, so equals meets null here only when a
	 * setter stores one.
	 */
	public String packageName = "";
	public String versionName = "";
	public String versionCode = "";
	@Override
	public int getFileType() {
		return  6;
	}
	public Drawable icon;
	public Bitmap appbitmap;
	public SoftReference<Bitmap> appSoftBitmap;
	public String aid;
	public String aid_update;
    public boolean isSystemApp;
    public PackageInfo packageInfo;
	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Bitmap getAppbitmap() {
		return appbitmap;
	}

	public void setAppbitmap(Bitmap appbitmap) {
		this.appbitmap = appbitmap;
	}

	public SoftReference<Bitmap> getAppSoftBitmap() {
		return appSoftBitmap;
	}

	public void setAppSoftBitmap(SoftReference<Bitmap> appSoftBitmap) {
		this.appSoftBitmap = appSoftBitmap;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getAid_update() {
		return aid_update;
	}

	public void setAid_update(String aid_update) {
		this.aid_update = aid_update;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		AppInfo other = (AppInfo) o;
		if (aid == null) {
			if (other.aid != null)
				return false;
		} else if (!aid.equals(other.aid))
			return false;
		if (aid_update == null) {
			if (other.aid_update != null)
				return false;
		} else if (!aid_update.equals(other.aid_update))
			return false;
		// SoftReference does not override equals, so two entries with separately created wrappers
		// compare unequal even when they hold the same bitmap; only both null, or the very same
		// wrapper, pass this check.
		if (appSoftBitmap == null) {
			if (other.appSoftBitmap != null)
				return false;
		} else if (!appSoftBitmap.equals(other.appSoftBitmap))
			return false;
		if (appbitmap == null) {
			if (other.appbitmap != null)
				return false;
		} else if (!appbitmap.equals(other.appbitmap))
			return false;
		if (icon == null) {
			if (other.icon != null)
				return false;
		} else if (!icon.equals(other.icon))
			return false;
		if (packageName == null) {
			if (other.packageName != null)
				return false;
		} else if (!packageName.equals(other.packageName))
			return false;
		if (versionCode == null) {
			if (other.versionCode != null)
				return false;
		} else if (!versionCode.equals(other.versionCode))
			return false;
		if (versionName == null) {
			if (other.versionName != null)
				return false;
		} else if (!versionName.equals(other.versionName))
			return false;
		return true;
	}



}

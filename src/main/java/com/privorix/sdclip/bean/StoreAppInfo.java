package com.privorix.sdclip.bean;

/**
 * An app offered by the store list (AppList, OnButtonClickListener).
 */
public class StoreAppInfo extends AppInfo {
}

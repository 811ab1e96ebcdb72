/*
 * Wraps a list of StoreAppInfo entries, kept in advlists and exposed through getLists and
 * setLists.
 */
package com.privorix.sdclip.bean;

import java.util.List;

public class AppList {
	private List<StoreAppInfo> advlists;

	public List<StoreAppInfo> getLists() {
		return advlists;
	}

	public void setLists(List<StoreAppInfo> lists) {
		this.advlists = lists;
	}
}

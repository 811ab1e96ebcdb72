/*
 * Marks a recover item in file lists, reporting file type code 20.
 */
package com.privorix.sdclip.bean;

public class RecoverItem extends BaseFileInfo {
	@Override
	public int getFileType() {
		return 20;
	}
}

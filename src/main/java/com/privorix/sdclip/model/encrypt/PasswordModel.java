/*
 * Stores the user's code AES-encrypted in a hidden file under the encrypt directory, and reads it
 * back by decrypting the file's contents.
 */
package com.privorix.sdclip.model.encrypt;

import com.privorix.sdclip.utils.AESUtils;
import com.privorix.sdclip.utils.FileCopyUtil;
import com.privorix.sdclip.utils.FileUtil;

import java.io.File;

/**
 * 获取用户设置的加密码
 * 
 */
public class PasswordModel {

	/** 加密字符串存放地址 */
	private static final String ENCRYPT_FILE = FileUtil.getEncryptDir() + ".EHLSDADF";

	/**
	 * 获取之前设置过的码
	 */
	public static String getEncrypt() {
		File file = new File(ENCRYPT_FILE);

		String result = null;
		if (file.exists()) {
			result = FileCopyUtil.readFile(file, null);
		}

		try {
			String decrypted = AESUtils.decrypt(AESUtils.AES_KEY, result);
			return result == null ? null : decrypted;
		} catch (Exception e) {
			e.printStackTrace();
			// A decryption failure yields an empty string instead of null.
			return "";
		}
	}

	/**
	 * 存放设置的文件码
	 */
	public static void setEncrypt(String str) {
		
		File file = new File(ENCRYPT_FILE);

		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		try {
			str = AESUtils.encrypt(AESUtils.AES_KEY, str);
		} catch (Exception e) {
			e.printStackTrace();
			// If encryption fails, nothing is written, so any code stored earlier stays in place.
			return;
		}
		FileCopyUtil.writeFile(str, file, null, null);
	}
	
	/**
	 * Reports only whether the file exists; its contents are not checked.
	 */
	public static boolean isEncryptExists() {
		return new File(ENCRYPT_FILE).exists();
	}
}

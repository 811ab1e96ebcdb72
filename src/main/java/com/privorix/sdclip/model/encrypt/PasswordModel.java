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
	private static final String ENTRYPT_FILE = FileUtil.getEntryptDir() + ".EHLSDADF";

	/**
	 * 获取之前设置过的码
	 */
	public static String getEntrypt() {
		File file = new File(ENTRYPT_FILE);

		String result = null;
		if (file.exists()) {
			result = FileCopyUtil.readFile(file, null);
		}

		// If decryption throws, an empty string comes back instead of null, so callers must treat
		// both as no usable code.
		try {
			String decrypted = AESUtils.decrypt(AESUtils.AES_KEY, result);
			return result == null ? null : decrypted;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 存放设置的文件码
	 */
	public static void setEntrypt(String str) {
		
		// The code is stored encrypted. If encryption fails nothing is written and any old value
		// stays.
		File file = new File(ENTRYPT_FILE);

		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		try {
			str = AESUtils.encrypt(AESUtils.AES_KEY, str);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		FileCopyUtil.writeFile(str, file, null, null);
	}
	
	/**
	 * Checks only that the file exists, not that it can be read or decrypted.
	 */
	public static boolean isEntryptExists() {
		return new File(ENTRYPT_FILE).exists();
	}
}

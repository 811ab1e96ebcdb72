/*
 * Decrypts one encrypted file into the decrypt directory on a worker thread and reports through
 * the handler messages of BackupBaseThread. run checks free space against the file's size,
 * announces the total, starts the periodic progress reports, decrypts, and then signals the end.
 * The readable name is recovered by AES-decrypting the stored file name.
 * FileCopyUtil.writeDecryptFile copies the bytes, feeding progress back through this thread and
 * receiving its cancel controller.
 */
package com.privorix.sdclip.model.encrypt;

import android.os.Build;
import android.os.Looper;

import com.privorix.sdclip.bean.BaseFileInfo;
import com.privorix.sdclip.model.onekey.BackupBaseThread;
import com.privorix.sdclip.utils.AESUtils;
import com.privorix.sdclip.utils.FileCopyUtil;
import com.privorix.sdclip.utils.FileUtil;
import com.privorix.sdclip.utils.Mlog;
import com.privorix.sdclip.utils.SDCardUtil;

import java.io.File;

/**
 * 解密线程
 * 
 */
public class DecryptThread extends BackupBaseThread {

	BaseFileInfo mFile;
	// 解密后存放的文件夹目录
	String mDstDir;

	/**
	 * @param file
	 *            需要解密的文件
	 * @param listener
	 * @param looper
	 */
	public DecryptThread(BaseFileInfo file, OnBackupProgressListener listener, Looper looper) {
		super(listener, looper);
		this.mFile = file;
		// Output goes into the shared decrypt directory, which EncryptModel.clearTempDecryptFile
		// deletes as a whole.
		mDstDir = FileUtil.getFileDecryptDir();
	}

	@Override
	public void run() {
		Mlog.i("DecryptThread", "run");

		mTotalLength = mFile.getSize();

		// 判断解密目标路径的剩余空间是否足够
		long availableSize = 0;
		// Chooses the free-space helper by API level: below 18 (JELLY_BEAN_MR2) it uses the Old
		// variant, otherwise the New one.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			availableSize = SDCardUtil.getAvailableSizeOld(mDstDir);
		} else {
			availableSize = SDCardUtil.getAvailableSizeNew(mDstDir);
		}

		if (mController.isCanceled()) {
			return;
		}

		// The whole file must fit. For example, a 500-byte file with 200 bytes free posts a
		// shortfall of 300 and stops before anything is written.
		if (mTotalLength > availableSize) {
			mHandler.obtainMessage(MSG_OUT_OF_STORAGE, mTotalLength - availableSize).sendToTarget();
			return;
		}

		mHandler.obtainMessage(MSG_TOTAL_SIZE, mTotalLength).sendToTarget();

		mHandler.sendEmptyMessage(MSG_BACKUP_PROGRESS);

		decrypt(mFile);

		mHandler.sendEmptyMessage(MSG_BACKUP_END);
		Mlog.i("DecryptThread", "end");
	}

	private void decrypt(BaseFileInfo baseFileInfo) {
		File srcFile = new File(baseFileInfo.getPath());
		if (!srcFile.exists()) {
			// A source that no longer exists is credited as fully processed, so the progress count
			// still includes its size.
			setProgressLength(baseFileInfo.getSize());
			return;
		}

		String fileName = "";

		try {
			fileName = AESUtils.decrypt(AESUtils.AES_KEY, srcFile.getName());
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}

		// The path is joined by plain concatenation, so the directory string needs its trailing
		// separator.
		File dstFile = new File(mDstDir + fileName);

		if (!dstFile.getParentFile().exists()) {
			dstFile.getParentFile().mkdirs();
		}

		if (dstFile.exists()) {
			dstFile.delete();
		}

		boolean result = FileCopyUtil.writeDecryptFile(srcFile, dstFile, mController, this);
		if (!result) {
			setProgressLength(baseFileInfo.getSize());
		}
	}

}

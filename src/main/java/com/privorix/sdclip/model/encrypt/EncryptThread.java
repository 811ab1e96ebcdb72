/*
 * Encrypts a list of files of one type into that type's encrypt directory on a worker thread and
 * reports through BackupBaseThread's handler messages. run sums the sizes for the progress total,
 * checks free space, then encrypts each file in list order and signals the end. Each file's name
 * is AES-encrypted to form the stored name. FileCopyUtil.writeEncryptFile copies the bytes,
 * feeding progress and receiving the cancel controller, and a source that encrypts successfully is
 * deleted.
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
import java.util.List;

/**
 * 加密线程
 * 
 */
public class EncryptThread extends BackupBaseThread {

	List<BaseFileInfo> mList;
	// 加密后存放的文件夹目录
	String mDstDir;

	/**
	 * @param list
	 *            需要加密的文件列表
	 * @param type
	 *            文件类型
	 * @param listener
	 * @param looper
	 */
	public EncryptThread(List<BaseFileInfo> list, int type, OnBackupProgressListener listener, Looper looper) {
		super(listener, looper);
		
		this.mList = list;
		mDstDir = FileUtil.getFileEncryptDir(type);
	}

	@Override
	public void run() {
		Mlog.i("EncryptThread", "run");

		// The total comes from the sizes recorded in each BaseFileInfo, not from the files on
		// disk.
		mTotalLength += calculateFileLength(mList);

		// 判断加密目标路径的剩余空间是否足够
		long availableSize = 0;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			availableSize = SDCardUtil.getAvailableSizeOld(mDstDir);
		} else {
			availableSize = SDCardUtil.getAvailableSizeNew(mDstDir);
		}

		if (mController.isCanceled()) {
			return;
		}

		// Only the largest single file is compared with free space, not the sum. Sizes 100, 300
		// and 200 with 250 bytes free report a shortfall of 50, while the progress total is 600.
		long maxLength = getMaxLength();
		if (maxLength > availableSize) {
			mHandler.obtainMessage(MSG_OUT_OF_STORAGE, maxLength - availableSize).sendToTarget();
			return;
		}

		mHandler.obtainMessage(MSG_TOTAL_SIZE, mTotalLength).sendToTarget();

		mHandler.sendEmptyMessage(MSG_BACKUP_PROGRESS);

		for (BaseFileInfo baseFileInfo : mList) {
			encrypt(baseFileInfo);
		}

		mHandler.sendEmptyMessage(MSG_BACKUP_END);
		Mlog.i("EncryptThread", "end");
	}

	private long getMaxLength() {
		long maxLength = 0;

		for (BaseFileInfo baseFileInfo : mList) {
			if (maxLength < baseFileInfo.getSize()) {
				maxLength = baseFileInfo.getSize();
			}
		}

		return maxLength;
	}

	private void encrypt(BaseFileInfo baseFileInfo) {

		File srcFile = new File(baseFileInfo.getPath());
		if (!srcFile.exists()) {
			setProgressLength(baseFileInfo.getSize());
			return;
		}

		String fileName = "";

		try {
			fileName = AESUtils.encrypt(AESUtils.AES_KEY, baseFileInfo.getFilename());
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		File dstFile = new File(mDstDir + fileName);

		if (!dstFile.getParentFile().exists()) {
			dstFile.getParentFile().mkdirs();
		}

		if (dstFile.exists()) {
			dstFile.delete();
		}

		boolean result = FileCopyUtil.writeEncryptFile(srcFile, dstFile, mController, this);
		// On failure the source is kept and its full size is credited to progress.
		if (!result) {
			setProgressLength(baseFileInfo.getSize());
		} else {
			// 加密成功后删除加密前的原文件
			srcFile.delete();
		}
	}

	private long calculateFileLength(List<BaseFileInfo> files) {
		long length = 0;

		for (BaseFileInfo file : files) {
			length += file.getSize();
		}

		return length;
	}
}

/*
 * Base class for worker threads that copy files and report progress. Subclasses set mTotalLength
 * and post messages on mHandler, which runs on the main looper and turns each message into an
 * OnBackupProgressListener callback. The copied-byte count grows through onByteLengthCopyed as
 * copy routines report chunks. cancel sets the CancelController flag that subclasses check and
 * pass to the copy utilities, and it stops the periodic progress reports.
 */
package com.privorix.sdclip.model.onekey;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privorix.sdclip.R;
import com.privorix.sdclip.base.MyApplication;

import java.util.Locale;

public abstract class BackupBaseThread extends Thread implements OnFileCopyListener {

	protected static final int MSG_OUT_OF_STORAGE = 21;
	protected static final int MSG_BACKUP_PROGRESS = 22;
	protected static final int MSG_BACKUP_END = 23;
	protected static final int MSG_PREPARE = 24;
	protected static final int MSG_TOTAL_SIZE = 20;
	protected static final int MSG_BACKUP_SINGLE_FILE_END = 25;
	/** A copy failed; obj is the error's text. */
	protected static final int MSG_BACKUP_ERROR = 26;

	protected Handler mHandler;
	protected OnBackupProgressListener listener;

	protected CancelController mController = new CancelController();

	/** 此次操作的文件总长度 */
	protected long mTotalLength = 0;
	/** 已复制的文件长度 */
	private long mProgressLength = 0;

	public BackupBaseThread(OnBackupProgressListener listener, Looper looper) {
		this.listener = listener;
		initHandler(looper);
	}

	private void initHandler(Looper looper) {
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_TOTAL_SIZE:
					if (listener != null) {
						listener.onThreadStart();
					}
					break;
				case MSG_OUT_OF_STORAGE:
					if (listener != null) {
						// The shortfall in msg.obj is not shown; Chinese locales get the string
						// resource, other locales a fixed English text.
						Locale locale = Locale.getDefault();
						String language = locale.getLanguage();
						if ("zh".equals(language.toLowerCase())) {
							listener.onError(MyApplication.getContext().getString(R.string.act_file_encrypt_operate_no_space));
						} else {
							listener.onError("Target storage space is insufficient");
						}
					}
					break;
				case MSG_BACKUP_PROGRESS:
					// 间隔1秒
					mHandler.sendEmptyMessageDelayed(MSG_BACKUP_PROGRESS, 1000);
					if (listener != null) {
						listener.onProgressChanged(getProgressLength(), mTotalLength);
					}
					break;
				case MSG_BACKUP_ERROR:
					if (listener != null) {
						// msg.obj, the error text, is formatted into the failure string resource.
						listener.onError(MyApplication.getContext().getString(R.string.act_onekey_backup_failed, msg.obj));
					}
					break;
				case MSG_BACKUP_SINGLE_FILE_END:
					String path = (String) msg.obj;
					if (listener != null) {
						listener.onSingleFileEnd(path);
					}
					break;
				case MSG_BACKUP_END:
					// Stops the progress loop first, then sends one final report so the listener
					// sees the closing count before onThreadEnd.
					mHandler.removeMessages(MSG_BACKUP_PROGRESS);
					if (listener != null) {
						listener.onProgressChanged(getProgressLength(), mTotalLength);
						listener.onThreadEnd();
					}
					break;
				case MSG_PREPARE:
					if (listener != null) {
						listener.onPrepare();
					}
					break;
				}
			}
		};
	}

	public synchronized long getProgressLength() {
		return mProgressLength;
	}

	/**
	 * Adds to the running count rather than replacing it, so callers pass the number of new bytes.
	 */
	public synchronized void setProgressLength(long length) {
		mProgressLength += length;
	}

	/**
	 * Returns the fraction done; a zero total yields 0 instead of dividing by zero. For example,
	 * 250 of 1000 bytes gives 0.25.
	 */
	public double getProgress() {
		synchronized (BackupBaseThread.this) {
			if (mTotalLength == 0) {
				return 0;
			} else {
				double progress = getProgressLength();
				return progress / mTotalLength;
			}
		}
	}

	public void cancel() {
		mController.cancel();
		mHandler.removeMessages(MSG_BACKUP_PROGRESS);
	}

	@Override
	public void onByteLengthCopyed(int readLength) {
		setProgressLength(readLength);
	}

	public interface OnBackupProgressListener {
		public void onError(String str);

		public void onThreadStart();

		public void onThreadEnd();

		public void onPrepare();

		public void onSingleFileEnd(String path);

		public void onProgressChanged(long length, long totalLength);
	}

}

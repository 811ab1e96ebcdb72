/*
 * Restores the backup folders the user checked, on a background thread. The constructor turns each
 * entry with a path into a File. run first adds up the lengths of each folder's direct children
 * and sends the total. It then restores each child by decrypting its name. The names "constact"
 * and "sms" are parsed as JSON and inserted through the ContentResolver; any other name is an
 * original path that the file is copied back to. After each child, its decrypted name is sent as
 * MSG_BACKUP_SINGLE_FILE_END, and MSG_BACKUP_END is sent last.
 */
package com.privorix.sdclip.model.onekey;

import android.content.ContentResolver;
import android.os.Looper;
import android.os.Message;

import com.privorix.sdclip.base.MyApplication;
import com.privorix.sdclip.bean.BaseFileInfo;
import com.privorix.sdclip.bean.ContactEntity;
import com.privorix.sdclip.bean.SmsEntity;
import com.privorix.sdclip.utils.AESUtils;
import com.privorix.sdclip.utils.FileCopyUtil;
import com.privorix.sdclip.utils.MediaStoreUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecoverThread extends BackupBaseThread {

    List<File> mRecoverList;

    public RecoverThread(List<BaseFileInfo> list, OnBackupProgressListener listener,
            Looper looper) {
        super(listener, looper);
        List<File> recoverList = new ArrayList<File>();
        for (BaseFileInfo f : list) {
            // Null or empty paths are dropped, so run never builds a File from them.
            if (f.getPath() == null || "".equals(f.getPath())) {
                continue;
            }
            recoverList.add(new File(f.getPath()));
        }
        mRecoverList = recoverList;
    }

    @Override
    public void run() {
        calculateFileLength();
        // The total is sent with no payload, unlike in BackupThread.
        mHandler.sendEmptyMessage(MSG_TOTAL_SIZE);
        mHandler.sendEmptyMessage(MSG_BACKUP_PROGRESS);
        for (File root : mRecoverList) {
            File[] childs = root.listFiles();
            if (childs == null) {
                continue;
            }
            for (File f : childs) {
                // A cancel stops only the inner loop; each later folder then stops at its first
                // child, and MSG_BACKUP_END is still sent.
                if (mController.isCanceled()) {
                    break;
                }
                // The file is restored before its name is decrypted for the message, so a name
                // that fails to decrypt is still handled by recoverFile but sends no message.
                recoverFile(f);
                Message message = Message.obtain();
                try {
                    message.obj = AESUtils.decrypt(AESUtils.AES_KEY, f.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                message.what = MSG_BACKUP_SINGLE_FILE_END;
                mHandler.sendMessage(message);
            }
        }
        mHandler.sendEmptyMessage(MSG_BACKUP_END);
    }

    /**
     * Only direct children are counted, which matches what run iterates.
     */
    private void calculateFileLength() {
        for (File root : mRecoverList) {
            File[] childs = root.listFiles();
            if (childs == null) {
                continue;
            }
            for (File f : childs) {
                mTotalLength += f.length();
            }
        }
    }

    private void recoverFile(File f) {
        // Directories are skipped without any progress being reported.
        if (f.isDirectory()) {
            return;
        }
        if (f.exists()) {
            String filename = null;
            try {
                // backup file names are the encrypted original paths
                filename = AESUtils.decrypt(AESUtils.AES_KEY, f.getName());
            } catch (Exception e) {
                e.printStackTrace();
                // A file whose name cannot be decrypted counts as done but is not restored.
                setProgressLength(f.length());
                return;
            }
            if (filename == null || "".equals(filename.trim())) {
                setProgressLength(f.length());
                return;
            }
            // These names match the ones BackupThread.backupString encrypted.
            if ("constact".equals(filename)) {
                recoverContacts(FileCopyUtil.readFile(f, mController));
                setProgressLength(f.length());
                return;
            }
            if ("sms".equals(filename)) {
                recoverSms(FileCopyUtil.readFile(f, mController));
                setProgressLength(f.length());
                return;
            }
            // The decrypted name is the absolute source path that backupFile encrypted, so the
            // parent folders are recreated first.
            File file = new File(filename);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // An existing target is never overwritten; its length is just counted as done.
            if (file.exists()) {
                setProgressLength(f.length());
                return;
            }
            if (!FileCopyUtil.writeFile(f, file, mController, this)) {
                setProgressLength(f.length());
            }
        }
    }

    private void recoverContacts(String str) {
        List<ContactEntity> contactEntities = MediaStoreUtil.parseContactJson(str);
        // An empty parse result returns before the ContentResolver is used.
        if (contactEntities.isEmpty()) {
            return;
        }
        ContentResolver resolver = MyApplication.getContext().getContentResolver();
        MediaStoreUtil.addContactInfo(resolver, contactEntities);
    }

    private void recoverSms(String str) {
        List<SmsEntity> list = MediaStoreUtil.parseSmsJson(str);
        if (list.isEmpty()) {
            return;
        }
        ContentResolver resolver = MyApplication.getContext().getContentResolver();
        MediaStoreUtil.addSmsEntity(list, resolver);
    }
}

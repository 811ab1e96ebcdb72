/*
 * Copies the user's selected backup groups into a new numbered folder on the SD card, on a
 * background thread. It first sorts the groups: contact and SMS groups (types 7 and 8) become JSON
 * strings, and app groups (type 6) are copied as APKs straight away. All other groups are kept as
 * file lists for later. It then adds up the bytes still to write, creates the folder, checks free
 * space and sends the total. After that it writes the two JSON strings and each file under an
 * AES-encrypted name. Progress, errors and the end are reported through mHandler messages, and
 * mController is checked so a cancel can stop the work.
 */
package com.privorix.sdclip.model.onekey;

import android.os.Build;
import android.os.Looper;

import com.privorix.sdclip.bean.AppInfo;
import com.privorix.sdclip.bean.BaseFileInfo;
import com.privorix.sdclip.bean.Group;
import com.privorix.sdclip.utils.AESUtils;
import com.privorix.sdclip.utils.FileCopyUtil;
import com.privorix.sdclip.utils.MediaStoreUtil;
import com.privorix.sdclip.utils.Mlog;
import com.privorix.sdclip.utils.SDCardUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BackupThread extends BackupBaseThread {

    List<Group> mGroupList;
    /**
     * Starts as the backup root, then is replaced by the new numbered folder, which ends in "/",
     * so encrypted names are appended to it directly.
     */
    String mDstDir;

    /**
     * Chooses where APKs go: 38 uses the SD card path and 39 uses the OTG device path; any other
     * value matches no case, so app groups are skipped.
     */
    private int type;

    public BackupThread(List<Group> list, OnBackupProgressListener listener , Looper looper,int type) {
        super(listener, looper);
        mGroupList = list;
        this.type = type;
    }

    @Override
    public void run() {
        Mlog.i("BackupThread", "run");
        try {
            String contactsJson = null;
            String smsJson = null;
            List<List<BaseFileInfo>> listoflist = new ArrayList<List<BaseFileInfo>>();
            // Only the last group of type 7 or 8 supplies the JSON, because each one overwrites
            // the previous string.
            for (Group group : mGroupList) {
                if (group.getType() == 7) {
                    contactsJson = MediaStoreUtil.createContactJson(group.getList());
                    continue;
                }
                if (group.getType() == 8) {
                    smsJson = MediaStoreUtil.createSmsJson(group.getList());
                    continue;
                }
                if (group.getType() == 6) {
                    switch (type) {
                        case 38:
                            if (group.getList() != null && group.getList().size() > 0) {
                                for (int i = 0; i < group.getList().size(); i++) {
                                    // Each APK has its own try, so one failed copy sends
                                    // MSG_BACKUP_ERROR and the remaining apps are still attempted.
                                    try {
                                        String dstPath=SDCardUtil.getSdcardPath() + SDCardUtil.BASE_DIR + SDCardUtil.BACK_APK;
                                        backupApp(((AppInfo) group.getList().get(i)).packageName, group.getList().get(i).getPath(), dstPath);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        mHandler.obtainMessage(MSG_BACKUP_ERROR, e.toString()).sendToTarget();
                                    }
                                }
                            }
                            break;
                        case 39:
                            if (group.getList() != null && group.getList().size() > 0) {
                                for (int i = 0; i < group.getList().size(); i++) {
                                    try {
                                        String dstPath=SDCardUtil.getOtgDevicePath() + SDCardUtil.BASE_DIR + SDCardUtil.BACK_APK;
                                        backupApp(((AppInfo) group.getList().get(i)).packageName, group.getList().get(i).getPath(), dstPath);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        mHandler.obtainMessage(MSG_BACKUP_ERROR, e.toString()).sendToTarget();
                                    }
                                }
                            }
                            break;
                    }
                } else {
                    // Only these lists are counted in the space check; APKs copied above are not
                    // part of mTotalLength.
                    listoflist.add(group.getList());
                }
            }

            Mlog.i("BackupThread", "run1");

            // The JSON strings count their char length, and files count BaseFileInfo.getSize.
            mTotalLength += contactsJson == null ? 0 : contactsJson.length();
            mTotalLength += smsJson == null ? 0 : smsJson.length();
            for (List<BaseFileInfo> childList : listoflist) {
                mTotalLength += calculateFileLength(childList);
            }
            Mlog.i("BackupThread", "run2");
            mDstDir = SDCardUtil.getSdcardPath() + SDCardUtil.getBackupDir();
            if (mDstDir == null) {
                return;
            }
            int index = 1;
            String filename;
            File file;
            // Takes the first unused index: if name1 and name2 already exist, name3 is created and
            // becomes mDstDir.
            while (true) {
                filename = mDstDir + File.separator + SDCardUtil.getBackFilename() + index + "/";
                file = new File(filename);
                if (!file.exists()) {
                    file.mkdirs();
                    break;
                }
                index++;
            }
            mDstDir = filename;
            Mlog.i("BackupThread", "run3");
            long spaceLength = 0;
            // APIs below JELLY_BEAN_MR2 use the old free-space query.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                spaceLength = SDCardUtil.getAvailableSizeOld(mDstDir);
            } else {
                spaceLength = SDCardUtil.getAvailableSizeNew(mDstDir);
            }
            if (mController.isCanceled()) {
                return;
            }
            // The shortfall is sent as the payload, for example 500 needed against 200 free sends
            // 300, and nothing is written.
            if (mTotalLength > spaceLength) {
                mHandler.obtainMessage(MSG_OUT_OF_STORAGE, mTotalLength - spaceLength)
                        .sendToTarget();
                return;
            }
            mHandler.obtainMessage(MSG_TOTAL_SIZE, mTotalLength).sendToTarget();
            Mlog.i("BackupThread", "run4");
            // The first progress message is queued 1000 ms after the total is sent.
            mHandler.sendEmptyMessageDelayed(MSG_BACKUP_PROGRESS, 1000);

            // The contacts and SMS files are stored under the encrypted names "constact" and
            // "sms", which RecoverThread compares against after decrypting.
            backupString(contactsJson, "constact");
            backupString(smsJson, "sms");

            Mlog.i("BackupThread", "run5");

            for (List<BaseFileInfo> childList : listoflist) {
                // Cancel is checked between lists here; within a list, mController is handed to
                // writeFile.
                if (mController.isCanceled()) {
                    break;
                }
                backupFile(childList);
            }
            mHandler.sendEmptyMessage(MSG_BACKUP_END);
            Mlog.i("BackupThread", "end");
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.obtainMessage(MSG_BACKUP_ERROR, e.toString()).sendToTarget();
            mHandler.sendEmptyMessage(MSG_BACKUP_END);
        }
    }

    //备份app应用
    private void backupApp(String packageName, String sourceDir, String dstPath) throws IOException {
        File file = new File(dstPath);
        if(!file.exists()){
            file.mkdirs();
        }
        File oldFile = new File(sourceDir);
        // The destination is named after the package alone, so a later run keeps the first copy of
        // that package.
        File newFile = new File(file,packageName + ".apk");
        //一样就不备份
        if(newFile.exists()){
            return;
        }
        // The package is opened first, and a copy that fails is removed, so no empty or partial
        // file is left that later runs would skip.
        FileInputStream fis = new FileInputStream(oldFile);
        FileOutputStream fos = null;
        try {
            newFile.createNewFile();
            fos = new FileOutputStream(newFile);
            byte[] buffer = new byte[256 * 1024];
            int len = -1;
            while ((len = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } catch (IOException e) {
            newFile.delete();
            throw e;
        } finally {
            fis.close();
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Each file's name is the AES-encrypted full source path, so a restore can decrypt it back to
     * the original location; if encryption throws, the file is skipped and its size is never
     * reported.
     */
    private void backupFile(List<BaseFileInfo> childList) {
        for (BaseFileInfo f : childList) {
            File srcfile = new File(f.getPath());
            String filename;
            try {
                filename = AESUtils.encrypt(AESUtils.AES_KEY, f.getPath());
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            File dstFile = new File(mDstDir + filename);
            dstFile.setLastModified(System.currentTimeMillis());
            if (!FileCopyUtil.writeFile(srcfile, dstFile, mController, this)) {
                // When writeFile returns false, the source length is still given to
                // setProgressLength, so bytes counted in mTotalLength are reported even though
                // they were not copied.
                setProgressLength(srcfile.length());
            }
        }
    }

    /**
     * Sizes come from the stored BaseFileInfo values, not from the files on disk.
     */
    private long calculateFileLength(List<BaseFileInfo> childList) {
        long length = 0;
        for (BaseFileInfo f : childList) {
            length += f.getSize();
        }
        return length;
    }

    /**
     * A null string (the group was not selected) writes nothing, and an encryption failure skips
     * the string without any progress.
     */
    private void backupString(String str, String filename) {
        if (str != null) {
            String encryptedName;
            try {
                encryptedName = AESUtils.encrypt(AESUtils.AES_KEY, filename);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (!FileCopyUtil.writeFile(str, new File(mDstDir + encryptedName), mController, this)) {
                setProgressLength(str.length());
            }
        }
    }

}

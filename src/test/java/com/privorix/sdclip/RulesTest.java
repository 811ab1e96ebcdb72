/*
 * Checks, under Robolectric on the folders that Host sets up, the utility rules the screens lean
 * on: byte counts turned into a value and a unit, paths encrypted into file-name-safe names and
 * decrypted back, copies that give up on cancel or on a missing source, folder scans for videos,
 * recursive deletes, and favourites that stay unique.
 */
package com.privorix.sdclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.privorix.sdclip.bean.BaseFileInfo;
import com.privorix.sdclip.bean.StorageSize;
import com.privorix.sdclip.db.CollectFileInfoDao;
import com.privorix.sdclip.model.onekey.CancelController;
import com.privorix.sdclip.utils.AESUtils;
import com.privorix.sdclip.utils.FileCopyUtil;
import com.privorix.sdclip.utils.FileUtil;
import com.privorix.sdclip.utils.MediaStoreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import host.Host;

/**
 * Rules that the screens rest on: sizes, encrypted names, copies, folders and favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sizesTakeTheLargestUnitKeepingOneOrMore() {
        // 1023 is one byte short of 1 KB, so the unit stays B and the value is kept whole.
        StorageSize bytes = FileUtil.convertStorageSize(1023);
        assertEquals(1023f, bytes.value, 0);
        assertEquals("B", bytes.suffix);
        // 1536 / 1024 = 1.5, printed with one decimal and the unit joined on; 2L << 30 is 2 GiB,
        // giving 2.0GB.
        assertEquals("1.5KB", FileUtil.convertStorage(1536));
        assertEquals("2.0GB", FileUtil.convertStorage(2L << 30));
    }

    @Test
    public void encryptedNamesAreFileNamesAndDecryptBack() throws Exception {
        // The slashes in this path could not stand in a single file name, which is what the
        // pattern below checks the encrypted text avoids.
        String path = Host.PHONE + "/DCIM/Camera/a very long picture name with spaces???.jpg";
        String name = AESUtils.encrypt(AESUtils.AES_KEY, path);
        // Only letters, digits, underscore and hyphen are allowed, so the result can be used as
        // one file name.
        assertTrue(name.matches("[A-Za-z0-9_-]+"));
        assertEquals(path, AESUtils.decrypt(AESUtils.AES_KEY, name));
    }

    @Test
    public void copiesStopWhenCancelledOrFailingAndLeaveNoTarget() {
        File src = Host.write(new File(Host.PHONE, "big.bin"), new byte[300 * 1024]);
        File dst = new File(Host.SD, "big.bin");
        CancelController controller = new CancelController();
        // Cancelled before the copy starts, so writeFile must return false and leave no partial
        // target.
        controller.cancel();
        assertFalse(FileCopyUtil.writeFile(src, dst, controller, null));
        assertFalse(dst.exists());
        // The decrypting copy of the same plain source, with null for the last two arguments, is
        // also expected to fail and leave no target.
        assertFalse(FileCopyUtil.writeDecryptFile(src, dst, null, null));
        assertFalse(dst.exists());
        // A source that does not exist gives false from writeFile and null from readFile rather
        // than an exception.
        assertFalse(FileCopyUtil.writeFile(new File(Host.PHONE, "gone.bin"), dst, null, null));
        assertNull(FileCopyUtil.readFile(new File(Host.PHONE, "gone.bin"), null));
    }

    @Test
    public void videosFoundInAFolderKeepTheirNameAndTime() {
        // Only written to disk, not listed through Host.media, and one folder below Movies, so the
        // method is expected to find it by walking the folder tree.
        File clip = Host.write(new File(Host.PHONE, "Movies/trip/clip.mp4"), new byte[10]);
        BaseFileInfo video = MediaStoreUtil.getVideoFileCategory(Host.PHONE + "/Movies").get(0);
        assertEquals("clip.mp4", video.getFullName());
        assertEquals(clip.lastModified(), video.getLastModifyTime());
    }

    @Test
    public void deleteFileRemovesAFolderTree() {
        Host.write(new File(Host.PHONE, "tree/a/b/c.txt"), new byte[1]);
        // A non-empty tree three levels deep must go in one call that returns true.
        assertTrue(FileUtil.deleteFile(new File(Host.PHONE, "tree")));
        assertFalse(new File(Host.PHONE, "tree").exists());
    }

    @Test
    public void collectingAFileTwiceKeepsOneFavourite() {
        BaseFileInfo info = new BaseFileInfo();
        info.setPath(Host.write(new File(Host.PHONE, "a.txt"), new byte[1]).getPath());
        info.setFilename("a");
        assertTrue(CollectFileInfoDao.insert(context, Arrays.asList(info)));
        // The second insert of the same entry still reports true, yet the count stays 1 and keeps
        // the name set above.
        assertTrue(CollectFileInfoDao.insert(context, Arrays.asList(info)));
        assertEquals(1, CollectFileInfoDao.getFileCount(context));
        assertEquals("a", CollectFileInfoDao.getAllInfos(context).get(0).getFilename());
    }
}

/*
 * Runs one-key backup and recover through OneKeyActivity on a phone seeded with three contacts,
 * two messages, and one picture, song and video. The backup tab shows these as expandable groups.
 * Tests pick groups or single files, press backup, wait for the close button, and then read the
 * encrypted backup folder on the SD card. Recover reads that folder back from the second tab. One
 * test drives BackupThread directly with its listener to see per-package failures, and two others
 * check the refusals for a missing card and for too little space.
 */
package com.privorix.sdclip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.privorix.sdclip.activity.OneKeyActivity;
import com.privorix.sdclip.bean.BaseFileInfo;
import com.privorix.sdclip.bean.ContactEntity;
import com.privorix.sdclip.bean.Group;
import com.privorix.sdclip.model.onekey.BackupBaseThread;
import com.privorix.sdclip.model.onekey.BackupThread;
import com.privorix.sdclip.utils.AESUtils;
import com.privorix.sdclip.utils.MediaStoreUtil;
import com.privorix.sdclip.view.MyProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import host.Host;

/**
 * One-key backup and recover from OneKeyActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeyTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The first backup run in a test is read back from backfile1 in this folder.
     */
    private final File backupDir = new File(Host.SD, "Android/data/com.privorix.sdclip/backfile");
    private OneKeyActivity activity;
    private ExpandableListView groups;
    private File picture;

    @Before
    public void phoneWithData() throws Exception {
        Host.contact(context, "Ann Lee", "5550100");
        Host.contact(context, "Bo Chen", "5550101");
        Host.contact(context, "Mira Okafor", "5557001");
        Host.sms(context, "5550100", "See you at six", 1700000000000L);
        Host.sms(context, "5550101", "On my way", 1700000100000L);
        picture = Host.media(context, "DCIM/Camera/beach.jpg", 1, "image/jpeg", 4000);
        Files.write(picture.toPath(), "sand and sea".getBytes());
        Host.media(context, "Music/song.mp3", 2, "audio/mpeg", 5000);
        Host.media(context, "Movies/clip.mp4", 3, "video/mp4", 6000);
        activity = Robolectric.buildActivity(OneKeyActivity.class).setup().get();
        groups = activity.findViewById(R.id.elv_backup_main);
        // Groups fill in the background; the test treats a list on group 4 as the sign that the
        // groups are ready.
        assertTrue(Host.waitFor(5000, () -> group(4).getList() != null));
    }

    private Group group(int position) {
        return (Group) groups.getExpandableListAdapter().getGroup(position);
    }

    private boolean operationEnded() throws Exception {
        // The test takes the close button's appearance as the end of a backup or recover run.
        return Host.waitFor(10000, () -> activity.findViewById(R.id.btn_onekey_close).isShown());
    }

    /** A finger's tap at the middle of a view inside the list, once laid out, as the list dispatches it. */
    private void tap(int row, int id) {
        // Idling first lets the list lay out its rows, so getChildAt and the view positions are
        // real.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // row counts the visible rows from the top of the list, with groups and expanded children
        // counted together.
        View target = groups.getChildAt(row).findViewById(id);
        int[] list = new int[2];
        int[] at = new int[2];
        groups.getLocationInWindow(list);
        target.getLocationInWindow(at);
        // Turns window positions into list-relative coordinates aimed at the target's centre: a
        // target at x=120 with width 40 in a list at x=20 gives 120 - 20 + 20 = 120.
        float x = at[0] - list[0] + target.getWidth() / 2f;
        float y = at[1] - list[1] + target.getHeight() / 2f;
        // Sending the gesture through the list, rather than calling performClick on the view, lets
        // the list choose between a group click and the child view's own click.
        groups.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        groups.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private List<String> contacts() {
        List<String> list = new ArrayList<String>();
        for (BaseFileInfo info : MediaStoreUtil.queryContactFromMediaStore(context.getContentResolver(), null)) {
            ContactEntity contact = (ContactEntity) info;
            // The nick comes back with its name parts joined without a space, so "Ann Lee" reads
            // "AnnLee".
            list.add(contact.nick + " " + contact.phoneList.get(0).getNumber());
        }
        // Sorted so the comparison does not depend on query order.
        Collections.sort(list);
        return list;
    }

    @Test
    public void backupThenRecoverRestoresFilesContactsAndSmsOnce() throws Exception {
        assertEquals("Contacts (3)", group(0).getName());
        assertEquals("Messages (2)", group(1).getName());
        assertEquals("Pictures (1)", group(2).getName());
        // Tapping a group's select area checks the whole group.
        tap(0, R.id.ll_backup_select);
        tap(1, R.id.ll_backup_select);
        assertTrue(group(0).isChecked() && group(1).isChecked());
        // Tapping the name instead expands the group and leaves it unchecked.
        tap(2, R.id.txt_backup_name);
        assertTrue(groups.isGroupExpanded(2));
        assertFalse(group(2).isChecked());
        // Row 3 is the picture group's first child, just under the three group rows; checking it
        // selects only that file.
        groups.getChildAt(3).findViewById(R.id.rl_checkbox).performClick();
        activity.findViewById(R.id.btn_backup).performClick();
        assertTrue(operationEnded());

        File backup = new File(backupDir, "backfile1");
        List<String> names = new ArrayList<String>();
        long size = 0;
        for (File f : backup.listFiles()) {
            // Backup file names are AES-encrypted with the fixed key. Decrypted, they give what
            // each file holds: contacts as "constact", messages as "sms", and a file as its
            // original path.
            names.add(AESUtils.decrypt(AESUtils.AES_KEY, f.getName()));
            // The summed size is compared later with the size the recover list reports for this
            // folder.
            size += f.length();
        }
        assertEquals(3, names.size());
        assertTrue(names.contains("constact") && names.contains("sms") && names.contains(picture.getPath()));

        List<String> before = contacts();
        assertEquals(Arrays.asList("AnnLee 5550100", "BoChen 5550101", "MiraOkafor 5557001"), before);
        // The third contact in query order, taken to be Mira Okafor, whose data rows are deleted
        // below.
        int mira = ((ContactEntity) MediaStoreUtil.queryContactFromMediaStore(context.getContentResolver(), null)
                .get(2)).id;
        // One item of each kind is lost while the others stay, so the test can see that recover
        // does not duplicate the survivors.
        picture.delete();
        context.getContentResolver().delete(ContactsContract.Data.CONTENT_URI, "raw_contact_id = " + mira, null);
        context.getContentResolver().delete(Uri.parse("content://sms/"), "body = 'On my way'", null);
        assertEquals(2, contacts().size());
        activity.findViewById(R.id.btn_onekey_close).performClick();
        activity.findViewById(R.id.tv_onekey_tab_recover).performClick();
        ListView folders = activity.findViewById(R.id.elv_backup_recover_main);
        assertTrue(Host.waitFor(5000, () -> folders.getAdapter().getCount() == 1));
        View row = ((BaseAdapter) folders.getAdapter()).getView(0, null, folders);
        // The recover row shows the folder's size as Formatter.formatFileSize of the summed file
        // lengths.
        assertEquals(Formatter.formatFileSize(context, size),
                ((TextView) row.findViewById(R.id.activity_all_file_manager_item_tv2)).getText().toString());
        row.findViewById(R.id.rl_checkbox).performClick();
        activity.findViewById(R.id.btn_recover).performClick();
        assertTrue(operationEnded());

        // The deleted picture is back with its exact bytes.
        assertArrayEquals("sand and sea".getBytes(), Files.readAllBytes(picture.toPath()));
        // Equal to the list before, so Mira returns and Ann and Bo are not added twice.
        assertEquals(before, contacts());
        // Two messages, not three, so the message that was kept is not restored a second time.
        assertEquals(2, MediaStoreUtil.querySmsFromMediaStore(context.getContentResolver()).size());
        // The progress bar's private fields are read by reflection; equal values mean the bar
        // reached its end.
        Field current = MyProgressBar.class.getDeclaredField("mCurrent");
        Field total = MyProgressBar.class.getDeclaredField("mTotal");
        current.setAccessible(true);
        total.setAccessible(true);
        assertEquals(total.get(activity.mProgressBar), current.get(activity.mProgressBar));
    }

    @Test
    public void fileUncheckedInACheckedGroupIsLeftOut() throws Exception {
        // Contacts and the whole picture group are selected, and then the picture group is
        // expanded.
        tap(0, R.id.ll_backup_select);
        tap(2, R.id.ll_backup_select);
        tap(2, R.id.txt_backup_name);
        // Unchecks the picture group's only file.
        groups.getChildAt(3).findViewById(R.id.rl_checkbox).performClick();
        activity.findViewById(R.id.btn_backup).performClick();
        assertTrue(operationEnded());
        // With no file left checked the group itself becomes unchecked, and the backup holds only
        // the contacts file.
        assertFalse(group(2).isChecked());
        assertEquals(1, new File(backupDir, "backfile1").listFiles().length);
    }

    @Test
    public void appBackupCopiesEachPackageAndReportsWhatFailed() throws Exception {
        Group apps = new Group();
        apps.setType(6);
        // A group holding the installed apps' entries, with a second group below whose list is
        // never set.
        apps.setList(MediaStoreUtil.getAppInfoEntity(context));
        // Removing the camera package file makes its copy fail while the notes package still
        // copies.
        new File(Host.ROOT, "app/com.example.camera.apk").delete();
        Group notListedYet = new Group();
        notListedYet.setType(2);
        List<String> events = new ArrayList<String>();
        // Only onError and onThreadEnd record anything, so events gathers the error texts and then
        // the "end" marker.
        new BackupThread(Arrays.asList(apps, notListedYet), new BackupBaseThread.OnBackupProgressListener() {
            public void onError(String str) { events.add(str); }
            public void onThreadStart() { }
            public void onThreadEnd() { events.add("end"); }
            public void onPrepare() { }
            public void onSingleFileEnd(String path) { }
            public void onProgressChanged(long length, long totalLength) { }
        }, context.getMainLooper(), 38).start();
        assertTrue(Host.waitFor(5000, () -> events.contains("end")));
        File backapk = new File(Host.SD, "Android/data/com.privorix.sdclip/backapk");
        // The notes package is copied byte for byte, here 2048 zero bytes.
        assertArrayEquals(new byte[2048], Files.readAllBytes(new File(backapk, "com.example.notes.apk").toPath()));
        assertFalse(new File(backapk, "com.example.camera.apk").exists());
        // Three events: the camera failure, the NullPointerException from the group without a
        // list, then end, so the run carries on past each failure.
        assertEquals(3, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("Backup failed: ") && events.get(0).contains("camera"));
        assertTrue(events.get(1), events.get(1).contains("NullPointerException"));
    }

    @Test
    public void backupWithoutSdCardSaysSo() {
        // With no SD card mounted, backup stops at a toast and the operation panel never opens.
        Host.remount(context, false, false);
        activity.findViewById(R.id.btn_backup).performClick();
        assertEquals(context.getString(R.string.act_onekey_no_sd), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_onekey_operate).getVisibility());
    }

    @Test
    public void backupLargerThanTheFreeSpaceIsRefused() throws Exception {
        // The SD storage gets 0 free and 0 available blocks, so the picture group cannot fit.
        ShadowStatFs.registerStats(Host.SD, 1 << 19, 0, 0);
        // The group's select area is clicked on a freshly built group view, with no tap through
        // the list.
        groups.getExpandableListAdapter().getGroupView(2, false, null, groups)
                .findViewById(R.id.ll_backup_select).performClick();
        activity.findViewById(R.id.btn_backup).performClick();
        // The run still ends normally, and the refusal arrives as a toast.
        assertTrue(operationEnded());
        assertEquals("Target storage space is insufficient", ShadowToast.getTextOfLatestToast());
    }
}

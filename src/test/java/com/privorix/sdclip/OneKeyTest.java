package com.privorix.sdclip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.privorix.sdclip.activity.OneKeyActivity;
import com.privorix.sdclip.bean.Group;
import com.privorix.sdclip.utils.AESUtils;
import com.privorix.sdclip.utils.MediaStoreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.Host;

/**
 * One-key backup and recover from OneKeyActivity (jobs 7 and 8).
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeyTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File backupDir = new File(Host.SD, "Android/data/com.privorix.sdclip/backfile");
    private OneKeyActivity activity;
    private ExpandableListView groups;
    private File picture;

    @Before
    public void phoneWithData() throws Exception {
        Host.contact(context, "Ann Lee", "5550100");
        Host.contact(context, "Bo Chen", "5550101");
        Host.sms(context, "5550100", "See you at six", 1700000000000L);
        Host.sms(context, "5550101", "On my way", 1700000100000L);
        picture = Host.media(context, "DCIM/Camera/beach.jpg", 1, "image/jpeg", 4000);
        Files.write(picture.toPath(), "sand and sea".getBytes());
        Host.media(context, "Music/song.mp3", 2, "audio/mpeg", 5000);
        Host.media(context, "Movies/clip.mp4", 3, "video/mp4", 6000);
        activity = Robolectric.buildActivity(OneKeyActivity.class).setup().get();
        groups = activity.findViewById(R.id.elv_backup_main);
        assertTrue(Host.waitFor(5000, () -> group(4).getList() != null));
    }

    private Group group(int position) {
        return (Group) groups.getExpandableListAdapter().getGroup(position);
    }

    private boolean operationEnded() throws Exception {
        return Host.waitFor(10000, () -> activity.findViewById(R.id.btn_onekey_close).isShown());
    }

    @Test
    public void backupThenRecoverRestoresFilesContactsAndSmsOnce() throws Exception {
        assertEquals("Contacts (2)", group(0).getName());
        assertEquals("Messages (2)", group(1).getName());
        assertEquals("Pictures (1)", group(2).getName());
        for (int i = 0; i < 3; i++) {
            groups.getExpandableListAdapter().getGroupView(i, false, null, groups)
                    .findViewById(R.id.ll_backup_select).performClick();
        }
        groups.getExpandableListAdapter().getChildView(4, 0, true, null, groups)
                .findViewById(R.id.rl_checkbox).performClick();
        activity.findViewById(R.id.btn_backup).performClick();
        assertTrue(operationEnded());

        File backup = new File(backupDir, "backfile1");
        List<String> names = new ArrayList<String>();
        for (File f : backup.listFiles()) {
            names.add(AESUtils.decrypt(AESUtils.AES_KEY, f.getName()));
        }
        assertEquals(4, names.size());
        assertTrue(names.contains("constact") && names.contains("sms") && names.contains(picture.getPath()));
        assertFalse(names.contains(new File(Host.PHONE, "Music/song.mp3").getPath()));

        picture.delete();
        context.getContentResolver().delete(ContactsContract.Data.CONTENT_URI, "raw_contact_id = 1", null);
        context.getContentResolver().delete(Uri.parse("content://sms/"), "body = 'On my way'", null);
        activity.findViewById(R.id.btn_onekey_close).performClick();
        activity.findViewById(R.id.tv_onekey_tab_recover).performClick();
        ListView folders = activity.findViewById(R.id.elv_backup_recover_main);
        assertTrue(Host.waitFor(5000, () -> folders.getAdapter().getCount() == 1));
        ((BaseAdapter) folders.getAdapter()).getView(0, null, folders).findViewById(R.id.rl_checkbox).performClick();
        activity.findViewById(R.id.btn_recover).performClick();
        assertTrue(operationEnded());

        assertArrayEquals("sand and sea".getBytes(), Files.readAllBytes(picture.toPath()));
        assertEquals(2, MediaStoreUtil.queryContactFromeMediaStore(context.getContentResolver(), null).size());
        assertEquals(2, MediaStoreUtil.querySmsFromeMediaStore(context.getContentResolver()).size());
    }

    @Test
    public void backupWithoutSdCardSaysSo() {
        Host.remount(context, false, false);
        activity.findViewById(R.id.btn_backup).performClick();
        assertEquals(context.getString(R.string.act_onekey_no_sd), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_onekey_operate).getVisibility());
    }

    @Test
    public void backupLargerThanTheFreeSpaceIsRefused() throws Exception {
        ShadowStatFs.registerStats(Host.SD, 1 << 19, 0, 0);
        groups.getExpandableListAdapter().getGroupView(2, false, null, groups)
                .findViewById(R.id.ll_backup_select).performClick();
        activity.findViewById(R.id.btn_backup).performClick();
        assertTrue(operationEnded());
        assertEquals("Target storage space is insufficient", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Drives FileEncryptActivity under Robolectric. enter sets up the screen and submits a code, and
 * addTheOneFile picks the single offered media file on a type tab and confirms it. Each test then
 * waits for the background work to show up in the list, the file system or a toast. Within one
 * test the first code entered is kept, so an activity built later checks its code against it. The
 * phone's free space comes from ShadowStatFs.
 */
package com.privorix.sdclip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.privorix.sdclip.activity.FileEncryptActivity;
import com.privorix.sdclip.adapter.FileEncryptAdapter;
import com.privorix.sdclip.bean.BaseFileInfo;
import com.privorix.sdclip.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import host.Host;

/**
 * File encryption from its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FileEncryptTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A known plaintext, so the stored copy can be checked for not containing it and the opened
     * copy for matching it byte for byte.
     */
    private final byte[] original = "holiday photo bytes".getBytes();

    private FileEncryptActivity enter(ActivityController<FileEncryptActivity> controller, String code) {
        FileEncryptActivity activity = controller.setup().get();
        ((EditText) activity.findViewById(R.id.et_encrypt_password)).setText(code);
        activity.findViewById(R.id.btn_encrypt_password).performClick();
        return activity;
    }

    /** On the type's tab: add, check the one media file offered, encrypt. */
    private ListView addTheOneFile(FileEncryptActivity activity, int typeTab) throws Exception {
        ListView list = activity.findViewById(R.id.lv_encrypt);
        activity.findViewById(typeTab).performClick();
        // The first press opens the picker for the chosen type; pressing the same button again
        // after checking an item confirms the choice and starts encryption.
        activity.findViewById(R.id.btn_encrypt_add).performClick();
        assertTrue(Host.waitFor(5000, () -> list.getAdapter().getCount() == 1));
        // The test relies on the checkbox of a freshly built row acting on item 0 of the adapter's
        // data, so no layout pass is needed.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_checkbox).performClick();
        activity.findViewById(R.id.btn_encrypt_add).performClick();
        return list;
    }

    @Test
    public void encryptOpenDeleteAndLeave() throws Exception {
        File photo = Host.media(context, "DCIM/Camera/beach.jpg", 1, "image/jpeg", 10);
        Files.write(photo.toPath(), original);
        ActivityController<FileEncryptActivity> controller = Robolectric.buildActivity(FileEncryptActivity.class);
        FileEncryptActivity activity = enter(controller, "2468");
        ListView list = addTheOneFile(activity, R.id.tv_encrypt_type_2);
        // Encryption counts as done once the original is gone and the list has switched to the
        // encrypted-file adapter with one entry, named without its extension.
        assertTrue(Host.waitFor(5000, () -> !photo.exists() && list.getAdapter() instanceof FileEncryptAdapter
                && list.getAdapter().getCount() == 1
                && "beach".equals(((BaseFileInfo) list.getAdapter().getItem(0)).getFilename())));
        File stored = new File(((BaseFileInfo) list.getAdapter().getItem(0)).getPath());
        // The stored file must not hold the plaintext, so finding "holiday" in it would mean the
        // bytes were stored unencrypted.
        assertFalse(new String(Files.readAllBytes(stored.toPath())).contains("holiday"));

        // Opening an entry decrypts it to a separate file and hands that file to a viewer, which
        // the test reads from the next started intent.
        list.performItemClick(null, 0, 0);
        assertTrue(Host.waitFor(5000, () -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        File opened = new File(view.getData().getPath());
        assertEquals(new File(FileUtil.getFileDecryptDir(), "beach"), opened);
        // Compared with the bytes written at the start, so a decrypted copy with any changed byte
        // fails here.
        assertArrayEquals(original, Files.readAllBytes(opened.toPath()));

        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_btn_delete).performClick();
        // Checked without waiting, because deleting removes both the entry and the stored file
        // before performClick returns.
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(stored.exists());
        // Leaving the screen removes the decrypted copy in the background, hence the wait.
        controller.pause().stop().destroy();
        assertTrue(Host.waitFor(5000, () -> !opened.exists()));
    }

    @Test
    public void encryptingWithoutSpaceOnThePhoneIsRefused() throws Exception {
        File record = Host.media(context, "Recordings/call.amr", 0, "audio/amr", 3000);
        // Registers the phone's storage with 0 free and 0 available blocks, so any non-empty file
        // exceeds the space left.
        ShadowStatFs.registerStats(Host.PHONE, 1 << 20, 0, 0);
        FileEncryptActivity activity = enter(Robolectric.buildActivity(FileEncryptActivity.class), "2468");
        addTheOneFile(activity, R.id.tv_encrypt_type_4);
        assertTrue(Host.waitFor(5000, () -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Target storage space is insufficient", ShadowToast.getTextOfLatestToast());
        // The request is refused before anything is touched, so the source recording stays in
        // place.
        assertTrue(record.exists());
    }

    @Test
    public void emptyOrWrongCodeIsRefused() {
        // The first activity stores 2468 as the code; the second activity then submits 1357, which
        // differs from it.
        enter(Robolectric.buildActivity(FileEncryptActivity.class), "2468");
        FileEncryptActivity again = enter(Robolectric.buildActivity(FileEncryptActivity.class), "1357");
        assertEquals(context.getString(R.string.act_file_encrypt_password_wrong), ShadowToast.getTextOfLatestToast());
        // After a wrong code the code panel stays on screen.
        assertTrue(again.findViewById(R.id.ll_encrypt_password).isShown());
        ((EditText) again.findViewById(R.id.et_encrypt_password)).setText("");
        again.findViewById(R.id.btn_encrypt_password).performClick();
        assertEquals(context.getString(R.string.act_file_encrypt_password_empty), ShadowToast.getTextOfLatestToast());
    }
}

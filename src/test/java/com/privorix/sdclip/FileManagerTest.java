/*
 * Seeds a media store with files of many kinds, including two camera pictures, then opens
 * FileManagerActivity. The test follows the category list through collecting files into favourites
 * and removing them again. counts, countsAre and open all read the same ListView, whose adapter
 * swaps between category rows (ClassificationInfo) and file rows, so each helper first checks
 * which kind is shown before trusting the counts. The last category, at position 8, is favourites,
 * and it starts at 0.
 */
package com.privorix.sdclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privorix.sdclip.activity.FileManagerActivity;
import com.privorix.sdclip.bean.BaseFileInfo;
import com.privorix.sdclip.bean.ClassificationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

/**
 * The file manager with its favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private FileManagerActivity activity;
    private ListView list;

    /**
     * Returns one count per category row, in list order; this is valid only while the adapter
     * holds ClassificationInfo items.
     */
    private List<Integer> counts() {
        List<Integer> counts = new ArrayList<Integer>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            counts.add(((ClassificationInfo) list.getAdapter().getItem(i)).getCount());
        }
        return counts;
    }

    private boolean countsAre(Integer... expected) throws Exception {
        // Checking item 0's type first keeps counts() from casting file rows while a category is
        // still open.
        return Host.waitFor(5000, () -> list.getAdapter().getItem(0) instanceof ClassificationInfo
                && counts().equals(Arrays.asList(expected)));
    }

    /** Opens the category at position and waits for its files. */
    private ListAdapter open(int position, int files) throws Exception {
        list.performItemClick(null, position, position);
        // Waits for the adapter to switch from categories to files and to hold exactly the
        // expected number of them.
        assertTrue(Host.waitFor(5000, () -> !(list.getAdapter().getItem(0) instanceof ClassificationInfo)
                && list.getAdapter().getCount() == files));
        return list.getAdapter();
    }

    private void check(ListAdapter files, int position) {
        // Clicks the checkbox area of a freshly built row; the test relies on this toggling the
        // item's checked state.
        files.getView(position, null, list).findViewById(R.id.rl_file_manager_operate_checkbox).performClick();
    }

    @Test
    public void categoriesCountFilesAndCheckedFilesGoIntoAndOutOfFavourites() throws Exception {
        File first = Host.media(context, "DCIM/Camera/a.jpg", 1, "image/jpeg", 2000);
        // Only this picture gets a real JPEG body, written here, so its thumbnail can be decoded
        // below.
        try (FileOutputStream out = new FileOutputStream(first)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        Host.media(context, "DCIM/Camera/b.jpg", 1, "image/jpeg", 3000);
        Host.media(context, "tencent/MicroMsg/WeiXin/chat.jpg", 1, "image/jpeg", 3500);
        Host.media(context, "Documents/app_log.txt", 0, "text/plain", 7500);
        Host.media(context, "Music/song.mp3", 2, "audio/mpeg", 4000);
        Host.media(context, "Movies/clip.mp4", 3, "video/mp4", 5000);
        Host.media(context, "Apps/tool.apk", 0, "application/vnd.android.package-archive", 6000);
        Host.media(context, "Documents/plan.txt", 0, "text/plain", 7000);
        Host.media(context, "Documents/old.zip", 0, "application/zip", 8000);
        Host.media(context, "Recordings/call.amr", 0, "audio/amr", 9000);
        Host.write(new File(Host.PHONE, "Download/manual.pdf"), new byte[100]);
        activity = Robolectric.buildActivity(FileManagerActivity.class).setup().get();
        list = activity.findViewById(R.id.lv_list);
        // Pictures, at position 1, counts a.jpg and b.jpg; favourites, the last row, is empty.
        assertTrue(countsAre(1, 2, 1, 1, 1, 1, 1, 1, 0));
        assertEquals("Pictures (2)", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.item_file_manager_name)).getText().toString());

        ListAdapter pictures = open(1, 2);
        assertEquals("a", ((BaseFileInfo) pictures.getItem(0)).getFilename());
        ImageView thumbnail = pictures.getView(0, null, list).findViewById(R.id.iv_file_manager_operate);
        // Thumbnails load asynchronously, so the test waits for a decoded bitmap instead of
        // reading the view at once.
        assertTrue(Host.waitFor(5000, () -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 10));
        check(pictures, 0);
        check(pictures, 1);
        Button button = activity.findViewById(R.id.btn_list);
        // The button label carries the number of checked files.
        assertEquals("Collect (2)", button.getText().toString());
        button.performClick();
        activity.onBackPressed();
        // Both pictures are now favourites, so the last count rises from 0 to 2 while Pictures
        // stays at 2.
        assertTrue(countsAre(1, 2, 1, 1, 1, 1, 1, 1, 2));

        // Deletes a.jpg on disk only. Favourites then lists one file and Pictures later reads 1,
        // so both lists drop a file that is missing on disk.
        first.delete();
        ListAdapter favourites = open(8, 1);
        check(favourites, 0);
        // In favourites the same button removes files instead of collecting them.
        assertEquals("Remove (1)", button.getText().toString());
        button.performClick();
        // Removal empties the open favourites list in the background.
        assertTrue(Host.waitFor(5000, () -> list.getAdapter().getCount() == 0));
        activity.onBackPressed();
        assertTrue(countsAre(1, 1, 1, 1, 1, 1, 1, 1, 0));
    }
}

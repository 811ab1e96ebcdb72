/*
 * Starts MainActivity under Robolectric and checks its home screen: the entry buttons and the
 * folders made at start, the cache ball's number and wave level, the result flow from
 * RubbishCleanActivity back to the ball, and the share popup. The ball's figure is computed in the
 * background, so ballShows polls the counter text. The base environment reads 60.0 MB, and tests
 * that need a different total add an installed app's cache on top of it.
 */
package com.privorix.sdclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privorix.sdclip.activity.MainActivity;
import com.privorix.sdclip.activity.RubbishCleanActivity;
import com.privorix.sdclip.view.WaveView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import host.Host;

/**
 * The home screen: start, cache ball, rubbish clean and share popup.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private boolean ballShows(Activity activity, String value) throws Exception {
        TextView count = activity.findViewById(R.id.textCounter);
        // Compares the exact text, so a different number format or a value with the unit attached
        // fails; the unit sits in its own view, tv_sufix.
        return Host.waitFor(10000, () -> value.equals(count.getText().toString()));
    }

    @Test
    public void startShowsBallDiskCardsAndEntriesAndMakesAppFolders() {
        MainActivity activity = start();
        assertNotNull(activity.findViewById(R.id.cwv_act_main_wave_circle));
        assertNotNull(activity.findViewById(R.id.custom_disk_info_view_phone));
        for (int id : new int[]{R.id.btn_main_onekey, R.id.btn_main_file_encrypt, R.id.btn_main_app_manager,
                R.id.btn_main_file_manager, R.id.btn_main_share}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        // Start creates the app's own folder on both the phone storage and the SD card.
        assertTrue(new File(Host.PHONE, "Android/data/com.privorix.sdclip").isDirectory());
        assertTrue(new File(Host.SD, "Android/data/com.privorix.sdclip").isDirectory());
    }

    @Test
    public void ballShowsTotalCacheAndWaveLevel() throws Exception {
        MainActivity activity = start();
        assertTrue(ballShows(activity, "60.0"));
        assertEquals("MB", ((TextView) activity.findViewById(R.id.tv_sufix)).getText().toString());
        // At 60 MB the wave is set to half full; getPress is compared with zero tolerance.
        assertEquals(0.5f, ((WaveView) activity.findViewById(R.id.cwv_act_main_wave_circle)).getPress(), 0);
    }

    @Test
    public void largeCacheFillsTheWaveMost() throws Exception {
        // Adds an app with 200 << 20 bytes of cache, which lifts the total from 60.0 to 260.0.
        Host.install(context.getPackageManager(), Host.app("com.example.game", "Game", 0), 200L << 20);
        MainActivity activity = start();
        assertTrue(ballShows(activity, "260.0"));
        // A total of 260 MB sets the wave to 0.9 rather than to full.
        assertEquals(0.9f, ((WaveView) activity.findViewById(R.id.cwv_act_main_wave_circle)).getPress(), 0);
    }

    @Test
    public void rubbishCleanReturnsTheFreedSizeToTheBallAndBackChangesNothing() throws Exception {
        MainActivity activity = start();
        assertTrue(ballShows(activity, "60.0"));
        // Installed after the ball has settled, so only the clean screen, which measures afresh,
        // sees the extra 40 MB: 60 + 40 gives the 100.0MB it shows.
        Host.install(context.getPackageManager(), Host.app("com.example.game", "Game", 0), 40L << 20);

        RubbishCleanActivity clean = openClean(activity);
        TextView cache = clean.findViewById(R.id.tv_rubbish_cache);
        assertTrue(Host.waitFor(2000, () -> cache.getText().toString().contains("100.0MB")));
        clean.findViewById(R.id.btn_rubbish_clean).performClick();
        assertTrue(clean.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(clean).getResultCode());
        // The freed size travels back as a long extra in bytes: 100 << 20 = 104857600.
        assertEquals(100L << 20, shadowOf(clean).getResultIntent().getLongExtra("clean_cache_size", 0));
        // Robolectric does not pass results between separately built activities, so the result is
        // handed to MainActivity by hand.
        shadowOf(activity).receiveResult(clean.getIntent(), Activity.RESULT_OK, shadowOf(clean).getResultIntent());
        // The ball then shows the freed amount, 100.0, instead of the earlier 60.0.
        assertTrue(ballShows(activity, "100.0"));

        RubbishCleanActivity back = openClean(activity);
        back.onBackPressed();
        // Backing out passes on whatever result code the clean screen set, with no data.
        shadowOf(activity).receiveResult(back.getIntent(), shadowOf(back).getResultCode(), null);
        // A plain pause whose result is ignored; it gives any background refresh time to change
        // the counter before the check.
        Host.waitFor(1500, () -> false);
        assertEquals("100.0", ((TextView) activity.findViewById(R.id.textCounter)).getText().toString());
    }

    /**
     * Clicking the ball must start RubbishCleanActivity for a result. The captured intent builds
     * that activity, so its getIntent is what receiveResult expects.
     */
    private RubbishCleanActivity openClean(MainActivity activity) {
        activity.findViewById(R.id.cwv_act_main_wave_circle).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RubbishCleanActivity.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(RubbishCleanActivity.class, started.intent).setup().get();
    }

    @Test
    public void sharePopupOpensAndCancelOrTopAreaDismissIt() {
        MainActivity activity = start();
        // Each pass reopens the popup and closes it a different way: first the cancel button, then
        // the top area.
        for (int dismiss : new int[]{R.id.share_cancel, R.id.share_top_view}) {
            activity.findViewById(R.id.btn_main_share).performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(dismiss).performClick();
            assertFalse(popup.isShowing());
        }
    }
}

/*
 * Drives MainActivity under Robolectric to check the storage cards and the SD speed test. Each
 * test shapes the mounted volumes or the stored speed result through Host and
 * SharedPreferencesUtil, then starts the screen with start, which waits on one card's size. It
 * then reads the cards' size fields, the tv_matching text and colour, toasts and the stored
 * preference. The kept controller lets a test close the screen and check what a measurement does
 * afterwards.
 */
package com.privorix.sdclip.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privorix.sdclip.R;
import com.privorix.sdclip.activity.MainActivity;
import com.privorix.sdclip.fragment.DiskcardFragment;
import com.privorix.sdclip.utils.SDCardUtil;
import com.privorix.sdclip.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import host.Host;

/**
 * The disk cards and the SD speed test.
 */
@RunWith(RobolectricTestRunner.class)
public class DiskCardsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept from start so a test can later take the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private CustomDiskInfoView card(int id) {
        return activity.findViewById(id);
    }

    private String matching() {
        return ((TextView) activity.findViewById(R.id.tv_matching)).getText().toString();
    }

    /** Starts the home screen and waits until the cards have their sizes. */
    private void start(int waitedCard) throws Exception {
        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Card sizes arrive later, so Host.waitFor advances the main looper in 50 ms steps for up
        // to 10 s until the chosen card's totalSize is above zero; a card that never gets a size
        // fails here.
        assertTrue(Host.waitFor(10000, () -> card(waitedCard).totalSize > 0));
    }

    @Test
    public void phoneAndSdCardsShowUsedFreeAndTotal() throws Exception {
        start(R.id.custom_disk_info_view_sd);
        CustomDiskInfoView phone = card(R.id.custom_disk_info_view_phone);
        CustomDiskInfoView sd = card(R.id.custom_disk_info_view_sd);
        // Phone volume is 1 << 20 blocks of 4096 bytes = 4 GiB with half free, so 2 GiB free and 2
        // GiB used.
        assertEquals(4L << 30, phone.totalSize);
        assertEquals(2L << 30, phone.residueSize);
        assertEquals(2L << 30, phone.usedSize);
        // SD card: 1 << 19 blocks = 2 GiB, a quarter free = 512 MiB, used = 2048 − 512 = 1536 MiB.
        assertEquals(2L << 30, sd.totalSize);
        assertEquals(512L << 20, sd.residueSize);
        assertEquals(1536L << 20, sd.usedSize);
        // Without a usb volume the otg card stays hidden.
        assertFalse(card(R.id.custom_disk_info_view_otg1).isShown());
    }

    @Test
    public void usbVolumeShowsThreeCards() throws Exception {
        // Volumes change before the activity starts, so the first layout already sees phone, SD
        // and usb; the wait is on the usb card.
        Host.remount(context, true, true);
        start(R.id.custom_disk_info_view_otg1);
        for (int id : new int[]{R.id.custom_disk_info_view_phone1, R.id.custom_disk_info_view_sd1,
                R.id.custom_disk_info_view_otg1, R.id.custom_disk_info_view_name_otg1}) {
            // With a usb volume the three-card set and the otg name label show, and the single
            // phone card is hidden.
            assertTrue(activity.findViewById(id).isShown());
        }
        assertFalse(card(R.id.custom_disk_info_view_phone).isShown());
        // Usb volume: 1 << 18 blocks of 4096 bytes = 1 GiB.
        assertEquals(1L << 30, card(R.id.custom_disk_info_view_otg1).totalSize);
        assertTrue(SDCardUtil.checkOtgDeviceExists());
    }

    @Test
    public void noSdCardShowsNoSdAndUnknownMatching() throws Exception {
        // Neither SD nor usb is mounted; start waits on the phone card because the SD card never
        // gets a size.
        Host.remount(context, false, false);
        start(R.id.custom_disk_info_view_phone);
        // The matching text is expected to turn to the unknown string within 5 s.
        assertTrue(Host.waitFor(5000, () -> context.getString(R.string.act_main_matching_unknow).equals(matching())));
        assertEquals(0, card(R.id.custom_disk_info_view_sd).totalSize);
        // The SD card keeps a size of zero but stays visible rather than hidden.
        assertEquals(View.VISIBLE, card(R.id.custom_disk_info_view_sd).getVisibility());
    }

    @Test
    public void speedTestKeepsItsResultAndTapWhileTestingIsRefused() throws Exception {
        start(R.id.custom_disk_info_view_sd);
        // The result stored by start is JSON whose speedLevel matches the tv_matching text and is
        // one of the three level strings.
        String first = SharedPreferencesUtil.getInstance().getSdSpeedPreferenceValue();
        JSONObject speed = new JSONObject(first);
        assertTrue(speed.getString("writeSpeed").endsWith("M/s"));
        assertEquals(speed.getString("speedLevel"), matching());
        assertTrue(Arrays.asList(context.getString(R.string.act_main_matching_very_good),
                context.getString(R.string.act_main_matching_good),
                context.getString(R.string.act_main_matching_normal)).contains(matching()));

        // A non-JSON marker replaces the kept result, so a later value containing writeSpeed can
        // only come from the run the tap starts.
        SharedPreferencesUtil.getInstance().setSdSpeedPreferenceValue("tested before");
        card(R.id.custom_disk_info_view_sd).performClick();
        // A tap on another card while the SD test runs is refused with the operate-frequently
        // toast.
        card(R.id.custom_disk_info_view_phone).performClick();
        assertEquals(context.getString(R.string.act_main_right_operate_frequently), ShadowToast.getTextOfLatestToast());
        // Up to 20 s for the tapped test to store its new result.
        assertTrue(Host.waitFor(20000, () -> SharedPreferencesUtil.getInstance().getSdSpeedPreferenceValue()
                .contains("writeSpeed")));
        controller.pause().stop().destroy();
    }

    @Test
    public void speedTestStillMeasuringWhenTheScreenCloses() throws Exception {
        start(R.id.custom_disk_info_view_sd);
        // The disk fragment in fl_main_disk owns the speed test.
        DiskcardFragment disks = (DiskcardFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_main_disk);
        SharedPreferencesUtil.getInstance().setSdSpeedPreferenceValue("tested before");
        CustomDiskInfoView sd = card(R.id.custom_disk_info_view_sd);
        disks.startAnimation(false);
        controller.pause().stop().destroy();
        // Closing the screen must leave the SD card's isStart false; the test has no direct access
        // to it, so reflection reads it.
        Field isStart = CustomDiskInfoView.class.getDeclaredField("isStart");
        isStart.setAccessible(true);
        assertFalse((Boolean) isStart.get(sd));
        // The rest of the measurement, as the task's thread runs it after the close.
        disks.doSpeedTestOperation(SDCardUtil.getSdcardPath(), true);
        // A measurement finishing after the close must not overwrite the marker with a result.
        assertEquals("tested before", SharedPreferencesUtil.getInstance().getSdSpeedPreferenceValue());
    }

    @Test
    public void keptSpeedIsReusedWithItsColour() throws Exception {
        // A kept JSON result at level good is stored before the screen starts.
        SharedPreferencesUtil.getInstance().setSdSpeedPreferenceValue(
                "{\"writeSpeed\":\"8.0M/s\",\"readSpeed\":\"9.0M/s\",\"speedLevel\":\""
                        + context.getString(R.string.act_main_matching_good) + "\"}");
        start(R.id.custom_disk_info_view_sd);
        assertEquals(context.getString(R.string.act_main_matching_good), matching());
        // The kept level is shown as it is, coloured with matching_good.
        assertEquals(context.getColor(R.color.matching_good),
                ((TextView) activity.findViewById(R.id.tv_matching)).getCurrentTextColor());
    }
}

/*
 * Sends storage broadcasts to StorageReceiver and checks that MyApplication.hasUsbStorageDevice
 * follows whether a usb volume is really mounted, not merely which action arrived.
 */
package com.privorix.sdclip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.privorix.sdclip.base.MyApplication;
import com.privorix.sdclip.receiver.StorageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;

/**
 * Storage broadcasts reach the manifest's StorageReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Addressed to the receiver: Robolectric does not match the manifest filter's file scheme. */
    private void broadcast(String action) {
        // The file URI of Host.USB is the data the filter expects; setClass addresses the intent
        // straight to the receiver, and idling the main looper runs it before the caller asserts.
        context.sendBroadcast(new Intent(action, Uri.fromFile(Host.USB)).setClass(context, StorageReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void usbMountSetsTheFlagAndUnmountOrBadRemovalClearIt() {
        // Proves the manifest filter itself would match a mount broadcast, since the helper skips
        // filter matching.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(
                new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Host.USB))));
        // With no usb volume added, a mount broadcast is expected to leave the flag false.
        MyApplication.hasUsbStorageDevice = false;
        broadcast(Intent.ACTION_MEDIA_MOUNTED);
        assertFalse(MyApplication.hasUsbStorageDevice);

        for (String clear : new String[]{Intent.ACTION_MEDIA_UNMOUNTED, Intent.ACTION_MEDIA_BAD_REMOVAL}) {
            Host.remount(context, true, true);
            broadcast(Intent.ACTION_MEDIA_MOUNTED);
            assertTrue(MyApplication.hasUsbStorageDevice);
            // Only the SD card is gone, so the clearing action leaves the flag set because the usb
            // volume remains.
            Host.remount(context, false, true);
            broadcast(clear);
            assertTrue(MyApplication.hasUsbStorageDevice);
            // Now the usb volume is gone and the same action clears the flag.
            Host.remount(context, true, false);
            broadcast(clear);
            assertFalse(MyApplication.hasUsbStorageDevice);
        }
    }
}

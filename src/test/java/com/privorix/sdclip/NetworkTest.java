/*
 * Exercises the network helpers without a server. It checks CallServer's two queues as shared
 * instances, and HttpUtil's feedback URL, server choice and network type. Robolectric shadows
 * supply the telephony and connectivity state that each helper reads.
 */
package com.privorix.sdclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.privorix.sdclip.nohttp.CallServer;
import com.privorix.sdclip.utils.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * CallServer's queues and HttpUtil's helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void callServerSharesOneRequestQueueAndOneDownloadQueue() {
        CallServer server = CallServer.getRequestInstance();
        assertSame(server, CallServer.getRequestInstance());
        assertSame(CallServer.getDownloadInstance(), CallServer.getDownloadInstance());
        // Cancel and stop calls on the shared queue must not throw, even when nothing is queued.
        server.cancelBySign("feedback");
        server.cancelAll();
        server.stopAll();
    }

    @Test
    public void feedbackUrlFallsBackToZeroImeiAndImsiAndPicksTheServerByChannel() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With null device and subscriber IDs, getURL falls back to fifteen zeros for each.
        shadowOf(tm).setDeviceId(null);
        shadowOf(tm).setSubscriberId(null);
        String url = HttpUtil.getURL(context, 1, "a@b.c", "too slow");
        // The email and text are form-encoded: @ becomes %40 and the space becomes +.
        assertEquals(HttpUtil.SERVER_URL + "/feedback?channel=-1&package=com.privorix.sdclip"
                + "&imsi=000000000000000&imei=000000000000000&email=a%40b.c&text=too+slow", url);
        // Passing true selects the backup server address.
        assertEquals(HttpUtil.SERVER_URL_BACK, HttpUtil.getServerURL(true));
    }

    @Test
    public void networkTypeByActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network maps to 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, HttpUtil.getNetworkType(context));
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, null));
        assertEquals(HttpUtil.NETTYPE_WIFI, HttpUtil.getNetworkType(context));
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, "CMNET"));
        assertEquals(HttpUtil.NETTYPE_CMNET, HttpUtil.getNetworkType(context));
        // Lower-case cmwap still maps to NETTYPE_CMWAP, so the match on the extra info accepts
        // lower case.
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, "cmwap"));
        assertEquals(HttpUtil.NETTYPE_CMWAP, HttpUtil.getNetworkType(context));
    }

    private static NetworkInfo network(int type, String extraInfo) {
        // Builds a connected network of the given type; the extra info is what lets getNetworkType
        // tell the mobile kinds apart.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(info).setExtraInfo(extraInfo);
        return info;
    }
}

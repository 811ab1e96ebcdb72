/*
 * Stand-in for the device's start of the app under Robolectric: the device (Host.setUp) is there
 * before MyApplication.onCreate runs, as on a phone.
 */
package host;

import com.privorix.sdclip.base.MyApplication;

public class HostApplication extends MyApplication {
    @Override
    public void onCreate() {
        Host.setUp(this);
        super.onCreate();
    }
}

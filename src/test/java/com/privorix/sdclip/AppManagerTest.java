/*
 * Drives AppManagerActivity under Robolectric and checks its app list, its row panel and the
 * system intents it starts. The test waits for the list to fill and checks the header rows and
 * counts. It then clicks into rows and reads the intents the activity started. Uninstalling a user
 * app must remove it from the list and update both the header and MyApplication.mUnSysAppCount
 * right away.
 */
package com.privorix.sdclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.privorix.sdclip.activity.AppManagerActivity;
import com.privorix.sdclip.base.MyApplication;
import com.privorix.sdclip.bean.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Host;

/**
 * The app manager screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    /**
     * Builds a new view for the row of the given package on each call, so any state a click leaves
     * must live in the adapter or its items, not in an earlier view. Every item, header rows
     * included, is cast to AppInfo.
     */
    private View row(ListView list, String packageName) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (packageName.equals(((AppInfo) adapter.getItem(i)).getPackageName())) {
                return adapter.getView(i, null, list);
            }
        }
        // Fails the test when no row has that package.
        throw new AssertionError(packageName + " not listed");
    }

    @Test
    public void listsUserThenSystemAppsAndItsPanelUninstallsOpensAndShowsDetails() throws Exception {
        AppManagerActivity activity = Robolectric.buildActivity(AppManagerActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_list);
        // Six rows: a user-apps header, three user apps, a system-apps header and one system app.
        assertTrue(Host.waitFor(5000, () -> list.getAdapter().getCount() == 6));
        assertEquals(3, MyApplication.mUnSysAppCount);
        // Headers are AppInfo items whose filename carries the group title and its count.
        assertEquals("User apps (3)", ((AppInfo) list.getAdapter().getItem(0)).getFilename());
        assertEquals("System apps (1)", ((AppInfo) list.getAdapter().getItem(4)).getFilename());
        assertEquals("com.example.settings", ((AppInfo) list.getAdapter().getItem(5)).getPackageName());
        // Size in bytes reported for the one system app.
        assertEquals(2048, ((AppInfo) list.getAdapter().getItem(5)).getSize());

        // Clicking the row must open its operation panel, which shows on a freshly built view of
        // the same row.
        row(list, "com.example.camera").findViewById(R.id.app_item).performClick();
        assertEquals(View.VISIBLE, row(list, "com.example.camera").findViewById(R.id.llItemOperate).getVisibility());
        row(list, "com.example.camera").findViewById(R.id.ivRun).performClick();
        // The Run action for this package must start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        row(list, "com.example.camera").findViewById(R.id.ivAppInfo).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.camera", details.getDataString());

        View uninstall = row(list, "com.example.notes").findViewById(R.id.linean_app_uninstall);
        // The uninstall button must use the same kind of background drawable as the run button.
        assertEquals(row(list, "com.example.notes").findViewById(R.id.ivRun).getBackground().getClass(),
                uninstall.getBackground().getClass());
        uninstall.performClick();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.notes", delete.getDataString());
        // The notes row is gone right after the delete intent, so the system header moves from
        // index 4 to 3.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(2, MyApplication.mUnSysAppCount);
        assertEquals("User apps (2)", ((AppInfo) list.getAdapter().getItem(0)).getFilename());
        assertEquals("System apps (1)", ((AppInfo) list.getAdapter().getItem(3)).getFilename());
    }
}

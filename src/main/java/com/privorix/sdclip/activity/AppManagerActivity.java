/*
 * Lists the installed packages as one list of user apps and one of system apps, each headed by a
 * title row. onCreate gives the list an empty adapter and starts LoadAppTask, which reads the
 * packages in the background and builds the list as header, user apps, header, system apps. It
 * stores that list and the user-app count in MyApplication's static fields, and showApps then
 * labels both headers from them. When the adapter reports an uninstall, the entry is removed from
 * that shared list and the count is kept in step before the list is shown again.
 */
package com.privorix.sdclip.activity;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.privorix.sdclip.R;
import com.privorix.sdclip.adapter.AppManagerAdapter;
import com.privorix.sdclip.base.MyApplication;
import com.privorix.sdclip.bean.AppInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Installed apps: a title row, the user apps, a second title row, the system apps.
 */
public class AppManagerActivity extends Activity implements AppManagerAdapter.onUnStallListener {
    private AppManagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ListView listView = (ListView) findViewById(R.id.lv_list);
        // The adapter starts with an empty list and a user count of 0, so the list stays blank
        // until LoadAppTask has finished.
        mAdapter = new AppManagerAdapter(this, new ArrayList<AppInfo>(), listView, 0);
        mAdapter.setOnUnStallListener(this);
        listView.setAdapter(mAdapter);
        new LoadAppTask().execute();
    }

    @Override
    public void onUnstall(AppInfo appInfo) {
        // The user count has to drop along with a removed user app, so that index count + 1 in
        // showApps still points at the system header.
        MyApplication.appInfos.remove(appInfo);
        if (!appInfo.isSystemApp) {
            MyApplication.mUnSysAppCount--;
        }
        showApps();
    }

    private void showApps() {
        ArrayList<AppInfo> apps = MyApplication.appInfos;
        int count = MyApplication.mUnSysAppCount;
        // This needs both header rows to exist, so it must not run before LoadAppTask has
        // finished. Example: 3 user apps and 5 system apps give a size of 10, the system header at
        // index 4 (3 + 1), and a system count of 10 - 3 - 2 = 5.
        apps.get(0).setFilename(getString(R.string.act_app_manager_user_apps, count));
        apps.get(count + 1).setFilename(getString(R.string.act_app_manager_system_apps, apps.size() - count - 2));
        mAdapter.setData(apps, count);
    }

    class LoadAppTask extends AsyncTask<Object, Object, ArrayList<AppInfo>> {
        /**
         * Set in doInBackground and read in onPostExecute, which runs after it.
         */
        private int userAppCount;

        @Override
        protected ArrayList<AppInfo> doInBackground(Object... params) {
            PackageManager pm = getPackageManager();
            ArrayList<AppInfo> userApps = new ArrayList<AppInfo>();
            ArrayList<AppInfo> systemApps = new ArrayList<AppInfo>();
            for (PackageInfo packageInfo : pm.getInstalledPackages(0)) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                AppInfo info = new AppInfo();
                info.setFilename(applicationInfo.loadLabel(pm).toString());
                info.setVersionName(packageInfo.versionName);
                info.setPath(applicationInfo.sourceDir);
                // A package without a source path gets size 0 instead of a File built on null.
                info.setSize(applicationInfo.sourceDir == null ? 0 : new File(applicationInfo.sourceDir).length());
                info.setPackageName(packageInfo.packageName);
                info.packageInfo = packageInfo;
                info.isSystemApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                (info.isSystemApp ? systemApps : userApps).add(info);
            }
            userAppCount = userApps.size();
            ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
            // Empty AppInfo objects act as the two header rows, and showApps later fills in their
            // labels.
            apps.add(new AppInfo());
            apps.addAll(userApps);
            apps.add(new AppInfo());
            apps.addAll(systemApps);
            return apps;
        }

        @Override
        protected void onPostExecute(ArrayList<AppInfo> apps) {
            // The shared list and the count are published together on the main thread, and then
            // the headers are labelled.
            MyApplication.appInfos = apps;
            MyApplication.mUnSysAppCount = userAppCount;
            showApps();
        }
    }
}

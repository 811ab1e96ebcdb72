/*
 * Adds up the cache size of every installed package by calling PackageManager's getPackageSizeInfo
 * through reflection. Each answer arrives later through an observer and is added to totalCacheSize
 * on the UI thread, which redraws the total. The clean button calls freeStorageAndNotify through
 * reflection, then finishes with the total gathered so far as the result.
 */
package com.privorix.sdclip.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privorix.sdclip.R;
import com.privorix.sdclip.utils.FileUtil;

/**
 * Shows the installed apps' total cache; the clean button frees it and returns the freed size as
 * "clean_cache_size".
 */
public class RubbishCleanActivity extends Activity {
    private TextView mTvCache;
    /**
     * Changed only inside runOnUiThread, so each answer adds to it on the main thread.
     */
    private long totalCacheSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rubbish_clean);
        mTvCache = (TextView) findViewById(R.id.tv_rubbish_cache);
        // Shows a total of zero until the first answers arrive.
        showCache();
        findViewById(R.id.btn_rubbish_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clean();
            }
        });
        PackageManager pm = getPackageManager();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            try {
                // The method is found by reflection. If the call fails for a package, the
                // exception is printed and that package is left out of the total.
                PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class)
                        .invoke(pm, info.packageName, new IPackageStatsObserver.Stub() {
                            @Override
                            public void onGetStatsCompleted(final PackageStats pStats, boolean succeeded) {
                                // The observer's answer is posted to the UI thread so the sum and
                                // the TextView are only touched there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        totalCacheSize += pStats.cacheSize;
                                        showCache();
                                    }
                                });
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showCache() {
        mTvCache.setText(getString(R.string.act_rubbish_clean_cache, FileUtil.convertStorage(totalCacheSize)));
    }

    /**
     * Asks the system to free all app caches; the result does not wait for its answer.
     */
    private void clean() {
        try {
            PackageManager.class.getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class)
                    .invoke(getPackageManager(), Long.MAX_VALUE, new IPackageDataObserver.Stub() {
                        @Override
                        public void onRemoveCompleted(String packageName, boolean succeeded) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is the cache total from whichever size answers had arrived by now, not a
        // measured amount.
        setResult(RESULT_OK, new Intent().putExtra("clean_cache_size", totalCacheSize));
        finish();
    }
}

/*
 * Shows the total app cache size on this device in a wave circle and counter, and opens the
 * rubbish-clean screen when the circle is tapped. At start a background task walks every installed
 * package through the hidden PackageManager method getPackageSizeInfo, whose observers add each
 * package's cache bytes into the shared totalCacheSize. After a fixed wait the task's
 * onPostExecute shows that total with a unit suffix and sets the wave level from it. When the
 * clean screen returns OK, the counter shows the size it reports instead.
 */
package com.privorix.sdclip.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privorix.sdclip.R;
import com.privorix.sdclip.activity.RubbishCleanActivity;
import com.privorix.sdclip.base.MyApplication;
import com.privorix.sdclip.bean.StorageSize;
import com.privorix.sdclip.utils.FileUtil;
import com.privorix.sdclip.view.WaveView;
import com.privorix.sdclip.view.countview.CountView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class CleanBallFragment extends Fragment implements View.OnClickListener {
    private WaveView mWaveView;
    private CountView mCountView;
    private TextView mTvSuffix;
    private Animation mRotateAnim;
    private PackageManager mPm;
    private volatile long totalCacheSize;
    private ImageView ivSdPhone;
    private RelativeLayout rlSdPhone;
    private CacheTask cacheTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Counter starts at zero and the wave at its lowest level, 0.2, until the scan finishes.
        View view = inflater.inflate(R.layout.view_act_main_left, null);
        mWaveView = (WaveView) view.findViewById(R.id.cwv_act_main_wave_circle);
        mCountView = (CountView) view.findViewById(R.id.textCounter);
        mTvSuffix = (TextView) view.findViewById(R.id.tv_sufix);
        StorageSize storageSize = FileUtil.convertStorageSize(0);
        mCountView.showNumberWithAnimation(0, storageSize.value);
        mWaveView.setPress(0.2f);
        mTvSuffix.setText(storageSize.suffix);
        mWaveView.setOnClickListener(this);
        // mPm must be set here because onStart, which follows onCreateView, starts the task that
        // reads it.
        initData();
        return view;
    }

    private void initData() {
        mPm = getActivity().getPackageManager();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cwv_act_main_wave_circle:
                // Request code 130 must match the check in onActivityResult.
                startActivityForResult(new Intent(getActivity(), RubbishCleanActivity.class), 130);
                break;
        }
    }

    public WaveView getWaveView() {
        return mWaveView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the first onStart launches a scan; later restarts of the fragment keep the old task
        // and do not rescan.
        if (null == cacheTask) {
            cacheTask = new CacheTask();
            cacheTask.executeOnExecutor(MyApplication.FULL_TASK_EXECUTOR,new Object());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != cacheTask && cacheTask.getStatus() != AsyncTask.Status.FINISHED) {
            // Cancelling with interruption wakes the background sleep early, and AsyncTask then
            // skips onPostExecute, so no views are touched after destroy.
            cacheTask.cancel(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (130 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // The count shown here is the size the clean screen reports under
                // clean_cache_size, zero if missing; the wave level and totalCacheSize are left as
                // they were.
                StorageSize storageSize = FileUtil.convertStorageSize(data.getLongExtra("clean_cache_size", 0));
                mCountView.showNumberWithAnimation(0, storageSize.value);
                mTvSuffix.setText(storageSize.suffix);
            }
        }
    }

    class CacheTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object... objects) {
            // Each package only queues a size request here; the results arrive later through
            // MyPackObserver.
            List<PackageInfo> packageInfoList = mPm.getInstalledPackages(0);
            for (PackageInfo packageInfo : packageInfoList) {
                getCacheSize(packageInfo);
            }
            try {
                // The size callbacks come back asynchronously, so this 5-second wait gives them
                // time to add into totalCacheSize before onPostExecute reads it; callbacks
                // arriving after that are not shown.
                Thread.sleep(5 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            StorageSize storageSize = FileUtil.convertStorageSize(totalCacheSize);
            mCountView.showNumberWithAnimation(0, storageSize.value);
            mTvSuffix.setText(storageSize.suffix);
            // Thresholds are 200, 150, 100 and 50 MiB (for example 209715200 = 200 × 1024 × 1024).
            // A total of 120 MiB fails the first two tests and passes the third, giving a wave
            // level of 0.6.
            if (totalCacheSize > 209715200L) {
                mWaveView.setPress(0.9f);
            } else if (totalCacheSize > 157286400L) {
                mWaveView.setPress(0.7f);
            } else if (totalCacheSize > 104857600L) {
                mWaveView.setPress(0.6f);
            } else if (totalCacheSize > 52428800L) {
                mWaveView.setPress(0.5f);
            } else {
                mWaveView.setPress(0.2f);
            }
        }
    }

    /**
     * 获取缓存大小
     */
    private void getCacheSize(final PackageInfo info) {
        try {
            // getPackageSizeInfo(String, IPackageStatsObserver) is not public API, so it is looked
            // up by name for each package. Any failure is only printed, and that package then adds
            // nothing to the total.
            Method methodGetPackageSizeInfo = PackageManager.class.getDeclaredMethod("getPackageSizeInfo", String.class, Class.forName("android.content.pm.IPackageStatsObserver"));
            methodGetPackageSizeInfo.invoke(mPm, info.packageName, new MyPackObserver(info));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Binder callback stub that receives the size statistics for one package.
     */
    private class MyPackObserver extends IPackageStatsObserver.Stub {

        private PackageInfo info;

        public MyPackObserver(PackageInfo info) {
            this.info = info;
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            // Adds this package's cache bytes to the running total that onPostExecute converts for
            // display.
            // Observers report on separate binder threads, so the additions take turns.
            synchronized (CleanBallFragment.this) {
                totalCacheSize += pStats.cacheSize;
            }
        }
    }
}

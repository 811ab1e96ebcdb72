/*
 * Shows the phone storage, SD card and, when present, an OTG device as cards, and rates the SD
 * card by timing a write and a read of a 10 MiB test file. onCreateView wires the cards and shows
 * the phone-and-SD layout. onStart runs LoadDiskInfoTask once, and a card click starts another
 * task with doCalculate set. The task calls getDiskInfo on a background thread, where the SD speed
 * is either measured or read back as JSON from shared preferences; onPostExecute then hands the
 * map to setDiskView on the main thread. The flags doCalculate and isCanceled are shared by both
 * threads: the first marks a user-started test, and the second stops a running one.
 */
package com.privorix.sdclip.fragment;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.privorix.sdclip.R;
import com.privorix.sdclip.base.MyApplication;
import com.privorix.sdclip.bean.DiskInfo;
import com.privorix.sdclip.bean.Speed;
import com.privorix.sdclip.utils.FileUtil;
import com.privorix.sdclip.utils.Mlog;
import com.privorix.sdclip.utils.SDCardUtil;
import com.privorix.sdclip.utils.SharedPreferencesUtil;
import com.privorix.sdclip.view.CustomDiskInfoView;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DiskcardFragment extends Fragment implements View.OnClickListener
{
    private static final String TAG = "DiskcardFragment";
    private TextView mTvNamePhone1;
    private TextView mTvNameSd1;
    private TextView mTvNameOtg1;
    private TextView mMatching;
    private CustomDiskInfoView mCustomDiskInfoViewPhone;
    private CustomDiskInfoView mCustomDiskInfoViewSd;
    private CustomDiskInfoView mCustomDiskInfoViewPhone1;
    private CustomDiskInfoView mCustomDiskInfoViewSd1;
    private CustomDiskInfoView mCustomDiskInfoViewOtg1;
    private TextView mTvNamePhone;
    private TextView mTvNameSd;
    /**
     * Holds the most recent task. onStart only starts a task while this is null, and onDestroy
     * cancels whatever is still running.
     */
    private LoadDiskInfoTask loadDiskInfoTask;
    /**
     * 是否取消测速
     */
    boolean isCanceled;
    /**
     * Hidden test file, created under the SD card's base directory and deleted again after each
     * measurement.
     */
    private final String TEST_FILE_NAME = ".SD_SPEED_TEXT";
    /**
     * 10 * 1024 * 1024 = 10485760 bytes, which the write loop fills in exactly 5120 chunks of 2048
     * bytes.
     */
    private final long TEST_FILE_LENGTH = 10 * 1024 * 1024;
    /**
     * 是否正在测试
     */
    boolean doCalculate;

    public DiskcardFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_disk_info_view,null);
        mMatching = (TextView) view.findViewById(R.id.tv_matching);
        mCustomDiskInfoViewPhone = (CustomDiskInfoView)view.findViewById(R.id.custom_disk_info_view_phone);
        mCustomDiskInfoViewSd = (CustomDiskInfoView)view.findViewById(R.id.custom_disk_info_view_sd);
        mTvNamePhone = (TextView) view.findViewById(R.id.custom_disk_info_view_name_phone);
        mTvNameSd = (TextView) view.findViewById(R.id.custom_disk_info_view_name_sd);
        //otg
        mCustomDiskInfoViewPhone1 = (CustomDiskInfoView)view.findViewById(R.id.custom_disk_info_view_phone1);
        mCustomDiskInfoViewSd1 = (CustomDiskInfoView)view.findViewById(R.id.custom_disk_info_view_sd1);
        mCustomDiskInfoViewOtg1 = (CustomDiskInfoView)view.findViewById(R.id.custom_disk_info_view_otg1);
        mTvNamePhone1 = (TextView) view.findViewById(R.id.custom_disk_info_view_name_phone1);
        mTvNameSd1 = (TextView) view.findViewById(R.id.custom_disk_info_view_name_sd1);
        mTvNameOtg1 = (TextView) view.findViewById(R.id.custom_disk_info_view_name_otg1);

        // All five cards share one handler, so a click on any card, in either layout, starts the
        // same full rescan and speed test.
        mCustomDiskInfoViewPhone.setOnClickListener(this);
        mCustomDiskInfoViewSd.setOnClickListener(this);
        mCustomDiskInfoViewPhone1.setOnClickListener(this);
        mCustomDiskInfoViewSd1.setOnClickListener(this);
        mCustomDiskInfoViewOtg1.setOnClickListener(this);
        // Starts on the phone-and-SD layout; setDiskView switches to the three-card layout once it
        // finds an OTG path.
        setOtgView(false);
        initData();
        return view;
    }


    /**
     * Shows one of the two layouts and hides the other with GONE, so the hidden cards take no
     * space: phone and SD for false, or phone, SD and OTG for true, each with its name labels.
     */
    private void setOtgView(boolean isOtg) {
        mCustomDiskInfoViewPhone.setVisibility(isOtg ? View.GONE : View.VISIBLE);
        mCustomDiskInfoViewSd.setVisibility(isOtg ? View.GONE : View.VISIBLE);
        mTvNamePhone.setVisibility(isOtg ? View.GONE : View.VISIBLE);
        mTvNameSd.setVisibility(isOtg ? View.GONE : View.VISIBLE);
        mCustomDiskInfoViewPhone1.setVisibility(isOtg ? View.VISIBLE : View.GONE);
        mCustomDiskInfoViewSd1.setVisibility(isOtg ? View.VISIBLE : View.GONE);
        mCustomDiskInfoViewOtg1.setVisibility(isOtg ? View.VISIBLE : View.GONE);
        mTvNamePhone1.setVisibility(isOtg ? View.VISIBLE : View.GONE);
        mTvNameSd1.setVisibility(isOtg ? View.VISIBLE : View.GONE);
        mTvNameOtg1.setVisibility(isOtg ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // While a test is running, doCalculate stays true until onPostExecute clears it, so a
        // further click only shows a toast instead of starting a second test.
        if (doCalculate) {
            Toast.makeText(getActivity(), getString(R.string.act_main_right_operate_frequently), Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before execute so that doInBackground sees it. There it forces getDiskInfo to
        // measure instead of reading the cache, and it pads the run to ten seconds.
        doCalculate = true;
        loadDiskInfoTask = new LoadDiskInfoTask();
        loadDiskInfoTask.execute();
        // The layout is chosen from the OTG path as it stands now; onPostExecute checks the path
        // again when it stops the animations.
        startAnimation(SDCardUtil.getOtgDevicePath() != null);
    }

    /**
     * Animates only the cards of the layout selected by isOtg: the three OTG-layout cards when
     * true, and the phone and SD pair otherwise.
     */
    public void startAnimation(boolean isOtg){
        if (!isOtg) {
            mCustomDiskInfoViewPhone.startAnimation();
            mCustomDiskInfoViewSd.startAnimation();
        } else {
            mCustomDiskInfoViewPhone1.startAnimation();
            mCustomDiskInfoViewSd1.startAnimation();
            mCustomDiskInfoViewOtg1.startAnimation();
        }
    }
    /**
     * Mirror of startAnimation; onDestroy calls it with both values so that every card stops.
     */
    public void stopAnimation(boolean isOtg){
        if (!isOtg) {
            mCustomDiskInfoViewPhone.stopAnimation();
            mCustomDiskInfoViewSd.stopAnimation();
        } else {
            mCustomDiskInfoViewPhone1.stopAnimation();
            mCustomDiskInfoViewSd1.stopAnimation();
            mCustomDiskInfoViewOtg1.stopAnimation();
        }
    }
    private void initData() {
        // Null disk info gives the phone and SD cards their initial look before the first task
        // delivers data.
        mCustomDiskInfoViewPhone.initBitmapAndDiskInfo(CustomDiskInfoView.TYPE_PHONE,null);
        mCustomDiskInfoViewSd.initBitmapAndDiskInfo(CustomDiskInfoView.TYPE_SD,null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the first onStart loads automatically. The field is not set back to null in this
        // class, so returning to the fragment keeps the data from the earlier run until a card is
        // clicked.
        if (loadDiskInfoTask == null) {
            loadDiskInfoTask = new LoadDiskInfoTask();
            loadDiskInfoTask.execute();
        }
    }


    /**
     * 获取存储设备信息
     */
    private Map<Integer, DiskInfo> getDiskInfo() {
        // Keys are fixed integers that setDiskView reads back: 16465 for the internal storage
        // path, 16464 for the SD card and 16466 for the OTG device. Paths matching none of these
        // are skipped, and an empty path list gives an empty map.
        Map<Integer, DiskInfo> map = new HashMap<Integer, DiskInfo>();
        if(MyApplication.paths.size() > 0){
            for(String path : MyApplication.paths){
                if(path.equals(SDCardUtil.getMobilecardPath())){ //内置
                    map.put(16465, SDCardUtil.getDiskInfo(path, MyApplication.getContext().getString(R.string.act_file_manager_phone)));
                }else if(path.equals(SDCardUtil.getSdcardPath())){ //SD卡
                    Speed speed;
                    // The SD card is measured on the first check or on a user-started run.
                    // Otherwise the cached JSON is used, and a missing or unreadable cache leaves
                    // the speed null, which setSdDiskView shows as the normal level.
                    if (SharedPreferencesUtil.getInstance().getIsFirstCheckDisk() || doCalculate) {
                        speed = doSpeedTestOperation(SDCardUtil.getSdcardPath(),true);
                    } else {
                        speed = parseJson(SharedPreferencesUtil.getInstance().getSdSpeedPreferenceValue());
                    }
                    DiskInfo diskInfo =SDCardUtil.getDiskInfo(path, MyApplication.getContext().getString(R.string.act_file_manager_sd));
                    diskInfo.setSpeed(speed);
                    map.put(16464, diskInfo);
                }else if(path.equals(SDCardUtil.getOtgDevicePath())){ //otg设备
                    map.put(16466, SDCardUtil.getDiskInfo(path, MyApplication.getContext().getString(R.string.act_file_manager_otg)));
                }
            }
        }
        return map;
    }

    /**
     * 获取速度的入口
     */
    public Speed doSpeedTestOperation(String path,boolean isTest){
        // Makes sure the base directory exists. When mkdirs fails on KitKat or later, FileUtil is
        // asked to create the app's external files directories instead, and the test goes on in
        // either case.
        File folder = new File(path + SDCardUtil.BASE_DIR);
        if (!folder.exists() && !folder.isDirectory()) {
            if (!folder.mkdirs()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    FileUtil.createFileByGetExternalFilesDirs(MyApplication.getContext());
                }
            }
        }
        File file = new File(folder, TEST_FILE_NAME);
        if (!file.exists()) {
            try {
                // A failure to create the file is only logged. The write step deletes and
                // recreates the file anyway, and any error there yields a speed of 0.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Mlog.saveLog(e.toString() + "\nno permission operator this file!"+" file:" + file.getAbsolutePath(), Mlog.getSavePath(),true);
            }
        }
        return calculateSpeed(file, isTest);
    }

    /**
     * 按照配置计算速度
     */
    protected Speed calculateSpeed(File file,boolean isTest) {
        // With isTest false a cached result wins and no I/O happens. getDiskInfo passes true, so
        // from that path a measurement is always taken.
        if (!isTest) {
            Speed speed = parseJson(SharedPreferencesUtil.getInstance().getSdSpeedPreferenceValue());
            if (speed != null) {
                return speed;
            }
        }
        Speed speed = new Speed();
        // Write must come first, because the read step times reading the file that the write step
        // has just filled.
        double writeSpeed = calculationWriteSpeed(file);
        double readSpeed = calculationReadSpeed(file);
        speed.readSpeed = formatDouble(readSpeed);
        speed.writeSpeed = formatDouble(writeSpeed);
        // The level is judged by write speed alone, using the unformatted double.
        speed.speedLevel = getSpeedLevel(writeSpeed);

        // A cancelled run measured nothing, so it keeps the cached result.
        if (!isCanceled) {
            SharedPreferencesUtil.getInstance().setSdSpeedPreferenceValue(toJson(speed));
        }
        // The test file is removed whether or not the run was cancelled.
        file.delete();
        return speed;
    }

    private double calculationWriteSpeed(File file) {
        long size = 0;
        double speed = 0;
        FileOutputStream os = null;
        try {
            //父级路径不存在，需要建立父级
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // Deleting and recreating the file means the timed loop always starts from an empty
            // file.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            os = new FileOutputStream(file);
            byte[] bytes = new byte[2048];
            Arrays.fill(bytes, (byte) 0x59);
            int len = bytes.length;
            long startTime = System.currentTimeMillis();
            // Cancellation is checked once per 2048-byte chunk, so onDestroy stops the loop within
            // one write.
            while (size < TEST_FILE_LENGTH && !isCanceled) {
                os.write(bytes, 0, len);
                size += len;
            }
            os.flush();
            long endTime = System.currentTimeMillis();
            double time = endTime - startTime;
            // Example: 10485760 bytes in 500 ms gives 10485760/1024/1024 = 10 (long division, so
            // whole MiB only), then 10 / 500 * 1000 = 20.0 MB/s. A cancelled run, or a time of 0
            // ms, keeps the speed at 0.
            if (!isCanceled && time > 0) {
                speed = ((double) (size / 1024 / 1024) / (time)) * 1000;
            }
            Mlog.e(TAG, "time=" + time + "size=" + size + " speed=" + speed);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(os);
        }
        return speed;
    }

    /**
     * 创建JSON
     */
    public String toJson(Speed speed) {
        // The values are the already formatted strings. A JSONException yields null, and
        // calculateSpeed passes that null on to the preferences setter.
        JSONObject obj = new JSONObject();
        try {
            obj.put("writeSpeed", speed.writeSpeed);
            obj.put("readSpeed", speed.readSpeed);
            obj.put("speedLevel", speed.speedLevel);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return obj.toString();
    }

    /**
     * 获取匹配程度
     */
    private String getSpeedLevel(double speed) {
        String result;
        // Thresholds are in MB/s: 20 and above is very good, and 5 up to 20 is good. Anything
        // lower, including the 0 of a cancelled or failed run, is normal. Example: 12.0 gives
        // good.
        if (speed >= 20) {
            result = MyApplication.getContext().getString(R.string.act_main_matching_very_good);
        } else if (speed >= 5 && speed < 20) {
            result = MyApplication.getContext().getString(R.string.act_main_matching_good);
        } else {
            result = MyApplication.getContext().getString(R.string.act_main_matching_normal);
        }
        return result;
    }

    private double calculationReadSpeed(File file) {
        long size = 0;
        double speed = 0;
        FileInputStream is = null;
        try {
            //父级路径不存在，需要建立父级
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            is = new FileInputStream(file);
            // The length is taken before reading, so the speed comes from the file size, not from
            // the bytes actually read. A file under 1 MiB counts as 0 MiB and yields 0.
            size = file.length();
            byte[] bytes = new byte[2048];
            // The loop on the next line has an empty body and just drains the stream 2048 bytes at
            // a time. The read happens before the cancel check, so one more chunk may be read
            // after onDestroy.
            long startTime = System.currentTimeMillis();
            while (is.read(bytes) != -1 && !isCanceled) ;
            long endTime = System.currentTimeMillis();
            double time = endTime - startTime;
            if (!isCanceled && time > 0) {
                // Same formula as the write step: whole MiB divided by milliseconds, times 1000.
                speed = ((double) (size / 1024 / 1024) / (time)) * 1000;
            }
            Mlog.e(TAG, "time=" + time + "size=" + size + " speed=" + speed);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(is);
        }
        return speed;
    }

    /**
     * 安全关闭资源
     */
    public void close(Closeable resource) {
        // Null is ignored so that finally blocks can call this even when opening the stream
        // failed; close errors are printed and swallowed.
        if (resource != null) {
            try {
                resource.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保留一位小数
     */
    private String formatDouble(double speed) {
        // Truncates to one decimal instead of rounding. Example: 12.345 becomes "12.345", the
        // point is at 2 and 2 < 4, so it keeps "12.3" and returns "12.3M/s". 20.0 already has one
        // decimal and becomes "20.0M/s".
        String speedS = String.valueOf(speed);
        int point = speedS.indexOf(".");
        if (point > 0 && point < speedS.length() - 2) {
            speedS = speedS.substring(0, point + 2);
        }
        speedS += "M/s";
        return speedS;
    }

    /**
     * 解析SPEED的JSON数据
     */
    public Speed parseJson(String speedString) {
        // All three keys must be present. A missing key or malformed text returns null, which
        // callers treat as no cached result.
        if (speedString == null) {
            return null;
        }
        JSONObject obj;
        try {
            obj = new JSONObject(speedString);
            Speed speed = new Speed();
            speed.writeSpeed = obj.getString("writeSpeed");
            speed.readSpeed = obj.getString("readSpeed");
            speed.speedLevel = obj.getString("speedLevel");
            return speed;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setDiskView(Map<Integer, DiskInfo> map){
        // A null or empty map leaves every view as it was.
        if(map != null && map.size() > 0){
            // The OTG path is checked again here, so the layout follows the device state when the
            // task finishes, not when it started.
            if(SDCardUtil.getOtgDevicePath() == null){ // 没有OTG存储设备
                setSdDiskView(map);
                setOtgView(false);
                // A key missing from the map passes null, which gives the same state that initData
                // sets up.
                mCustomDiskInfoViewPhone.initBitmapAndDiskInfo(CustomDiskInfoView.TYPE_PHONE,map.get(16465));
                mCustomDiskInfoViewSd.initBitmapAndDiskInfo(CustomDiskInfoView.TYPE_SD,map.get(16464));
            } else { // 有OTG存储设备
                setSdDiskView(map);
                setOtgView(true);
                mCustomDiskInfoViewPhone1.initBitmapAndDiskInfo(CustomDiskInfoView.TYPE_PHONE,map.get(16465));
                mCustomDiskInfoViewSd1.initBitmapAndDiskInfo(CustomDiskInfoView.TYPE_SD,map.get(16464));
                mCustomDiskInfoViewOtg1.initBitmapAndDiskInfo(CustomDiskInfoView.TYPE_OTG,map.get(16466));
            }
        }
    }

    private void setSdDiskView(Map<Integer, DiskInfo> map) {
        DiskInfo diskInfo = map.get(16464);
        if (diskInfo != null) {
            String msg = getString(R.string.act_main_matching_normal);
            // Without a speed, the normal level is shown.
            if (diskInfo.getSpeed() != null) {
                msg = diskInfo.getSpeed().speedLevel;
            }
            // The colour is chosen by comparing the stored level text with the current strings. A
            // stored level that matches none of them keeps the previous colour, but its text is
            // still shown.
            if (getString(R.string.act_main_matching_very_good).equals(msg)) {
                mMatching.setTextColor(getResources().getColor(R.color.matching_verygood));
            } else if (getString(R.string.act_main_matching_good).equals(msg)) {
                mMatching.setTextColor(getResources().getColor(R.color.matching_good));
            } else if (getString(R.string.act_main_matching_normal).equals(msg)) {
                mMatching.setTextColor(getResources().getColor(R.color.matching_normal));
            }

            mMatching.setText(msg);
        } else {
            // With no SD card entry, the rating is shown as unknown in the normal colour.
            mMatching.setTextColor(getResources().getColor(R.color.matching_normal));
            mMatching.setText(getString(R.string.act_main_matching_unknow));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onPostExecute from running, so views are not touched after the fragment
        // is destroyed, and isCanceled stops a speed test that is still measuring. The card
        // animations that onPostExecute would have stopped are stopped here.
        isCanceled = true;
        stopAnimation(false);
        stopAnimation(true);
        if(loadDiskInfoTask != null && loadDiskInfoTask.getStatus() != AsyncTask.Status.FINISHED){
            loadDiskInfoTask.cancel(true);
        }
    }

    class LoadDiskInfoTask extends AsyncTask<Object,Object,Object>{

        @Override
        protected Object doInBackground(Object... params) {
            // Runs getDiskInfo, including any speed test and its file I/O, off the main thread.
            long initTime = System.currentTimeMillis();
            Map<Integer, DiskInfo> map = getDiskInfo();
            // A user-started run lasts at least ten seconds. If the work took 3000 ms, the thread
            // sleeps 7000 ms more; work that takes longer than ten seconds adds no delay.
            if (doCalculate) {
                long operatorTime = System.currentTimeMillis() - initTime;
                long doDelayed = 10 * 1000;
                if (operatorTime < doDelayed) {
                    SystemClock.sleep(doDelayed - operatorTime);
                }
            }
            return map;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // doInBackground always returns the map from getDiskInfo, so the cast holds.
            setDiskView((Map<Integer, DiskInfo>) o);
            // Clearing doCalculate here re-enables card clicks. A run started from onStart with
            // doCalculate false leaves the animations alone.
            if (doCalculate) {
                doCalculate = false;
                stopAnimation(SDCardUtil.getOtgDevicePath() != null);
            }
        }
    }
}

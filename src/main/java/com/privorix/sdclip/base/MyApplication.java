/*
 * Sets up process-wide state when the app starts: volume paths, a shared seven-thread executor,
 * optional crash handling, a data folder on each volume and the NoHttp client. Other code reads
 * the public static fields directly, so the executor, paths and context are null until onCreate
 * has run.
 */
package com.privorix.sdclip.base;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.privorix.sdclip.bean.AppInfo;
import com.privorix.sdclip.bean.BaseFileInfo;
import com.privorix.sdclip.exception.CrashHandler;
import com.privorix.sdclip.utils.FileUtil;
import com.privorix.sdclip.utils.SDCardUtil;
import com.privorix.sdclip.utils.SharedPreferencesUtil;
import com.yolanda.nohttp.NoHttp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApplication extends Application {
    public static boolean isDebug = true;
    public static boolean isShowlog = true;
    public static boolean canShowDebugToast;
    public static int mUnSysAppCount;
    public static List<String> paths;
    public static ExecutorService FULL_TASK_EXECUTOR;
    public static List<BaseFileInfo> pasteBoard = new ArrayList<>();
    public static int fileOperate = -1;
    public static String channelId = "1007";
    public static boolean hasUsbStorageDevice = false;
    public static ArrayList <AppInfo> appInfos = new ArrayList<>();
    //异常处理
    private CrashHandler cHandler;
    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so getContext() already returns this application to anything the later
        // steps call.
        MyApplication.mContext = this;
        paths = SDCardUtil.getVolumePaths(this);
        SharedPreferencesUtil.getInstance();
        // A fixed pool, so at most seven tasks run at once and further ones wait in its queue.
        FULL_TASK_EXECUTOR = Executors.newFixedThreadPool(7);
        // The crash handler is installed only when isDebug is false, and isDebug starts as true.
        if (!MyApplication.isDebug) {
            cHandler = CrashHandler.getInstance();
            cHandler.init(getApplicationContext());
        }
        // Depends on paths having been assigned above.
        checkDirs(paths);
        NoHttp.initialize(this);
    }

    /**
     * 为每块SD卡创建 Android/data/com.privorix.sdclip 文件夹
     * @param paths
     */
    private void checkDirs(List<String> paths) {
        // For each volume the base folder is created when it is missing; if mkdirs fails, on
        // KitKat and later the folder is requested through
        // FileUtil.createFileByGetExternalFilesDirs instead, and on older releases the failure is
        // ignored.
        for (String path: paths){
            File file = new File(path + SDCardUtil.BASE_DIR);
            if (!file.exists()&& !file.isDirectory()){
                if (!file.mkdirs()){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                        FileUtil.createFileByGetExternalFilesDirs(this);
                    }
                }
            }
        }
    }

    private static Context mContext;

    public static Context getContext() {
        return mContext;
    }



    /**
     * Returns the same flag as canShowDebugToast().
     */
    public static boolean passwrod (){
        return canShowDebugToast;
    }

    public static boolean canShowDebugToast(){
        return canShowDebugToast;
    }
}

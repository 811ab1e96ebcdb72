/*
 * Installs itself as the process-wide handler for uncaught exceptions and writes each crash as one
 * ErrorInfo JSON line to the log file at Mlog.getSavePath(). init must run before any crash is
 * caught. It remembers the handler that was installed before, and uncaughtException passes every
 * exception on to it after logging.
 */
package com.privorix.sdclip.exception;

import android.content.Context;
import android.os.Build;

import com.privorix.sdclip.bean.ErrorInfo;
import com.privorix.sdclip.utils.Mlog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends every uncaught exception as ErrorInfo JSON to the log file, then hands it on to the
 * handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Lazily makes one shared instance; synchronized so two threads cannot create two.
     */
    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * A second call keeps the handler found by the first.
     */
    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Keeps this handler from being stored as its own predecessor, which would make
        // uncaughtException call itself without end.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        // Collects the full stack trace, causes included, as one string for the log entry.
        ex.printStackTrace(new PrintWriter(trace));
        ErrorInfo info = new ErrorInfo();
        info.setErrorType(ex.getClass().getName());
        info.setErrorPhone(Build.MANUFACTURER + " " + Build.MODEL);
        // Locale.US keeps the digits ASCII whatever the device language.
        info.setErrorTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        info.setErrorInfo(trace.toString());
        info.setErrorSavePath(Mlog.getSavePath());
        // The trailing newline keeps one JSON object per line in the file.
        Mlog.saveLog(ErrorInfo.ErrortoJson(info) + "\n", Mlog.getSavePath(), true);
        // With no earlier handler, nothing more happens after logging.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}

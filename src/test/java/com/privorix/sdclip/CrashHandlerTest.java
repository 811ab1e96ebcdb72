/*
 * Checks that, when the application starts with isDebug false, an exception escaping a plain
 * thread is written to the Mlog file as one JSON line per crash, which ErrorInfo.getError parses
 * back. The class hooks save and restore the JVM-wide default handler and the static flag, because
 * both outlive this class and would otherwise leak into later tests.
 */
package com.privorix.sdclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privorix.sdclip.base.MyApplication;
import com.privorix.sdclip.bean.ErrorInfo;
import com.privorix.sdclip.utils.FileCopyUtil;
import com.privorix.sdclip.utils.Mlog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * With isDebug false the start installs CrashHandler, which logs uncaught exceptions.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    private static Thread.UncaughtExceptionHandler jvmHandler;

    @BeforeClass
    public static void releaseBuild() {
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        MyApplication.isDebug = false;
    }

    @AfterClass
    public static void debugBuild() {
        MyApplication.isDebug = true;
        // Puts back the handler saved before the app replaced it, so later test classes see
        // uncaught exceptions handled as the JVM would.
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    @Test
    public void uncaughtExceptionIsAppendedToTheLogAsErrorInfoJson() throws Exception {
        // Two crashes let the test check that the second one is appended as a new line rather than
        // overwriting the first.
        for (int i = 0; i < 2; i++) {
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("disk gone");
            });
            thread.start();
            // join returns only after the thread has died, and by then its uncaught exception has
            // already passed through the default handler.
            thread.join();
        }
        String[] lines = FileCopyUtil.readFile(new File(Mlog.getSavePath()), null).split("\n");
        assertEquals(2, lines.length);
        ErrorInfo info = ErrorInfo.getError(lines[1]);
        assertEquals(IllegalStateException.class.getName(), info.getErrorType());
        assertTrue(info.getErrorInfo().contains("disk gone"));
        assertEquals(Mlog.getSavePath(), info.getErrorSavePath());
    }
}

/*
 * Keeps one lazily created NoHttp request queue behind a singleton and forwards cancel and stop
 * calls to it. A separate static download queue is created on first use with
 * NoHttp.newDownloadQueue(2) and shared by all callers.
 */
package com.privorix.sdclip.nohttp;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.rest.RequestQueue;

/**
 * <p>请求队列（CallServer），提供请求队列与下载队列，并可取消或停止请求</p>
 */
public class CallServer {

    private static CallServer callServer;
    private static DownloadQueue downloadQueue; // 下载队列
    private RequestQueue requestQueue;  // 请求队列

    private CallServer() {
        requestQueue = NoHttp.newRequestQueue();
    }

    // use singleton mode
    // synchronized类成员修饰符，适用于类的静态方法，作用是进行类级别加锁
    public synchronized static CallServer getRequestInstance() {
        // The class-level lock makes the null check and the creation one step, so concurrent first
        // callers share a single instance.
        if (callServer == null)
            callServer = new CallServer();
        return callServer;
    }

    public static DownloadQueue getDownloadInstance () {
        if (downloadQueue == null) {
            downloadQueue = NoHttp.newDownloadQueue(2);
        }
        return downloadQueue;
    }

    /**
     * cancel a request by sign.
     * @param sign sign.
     */
    public void cancelBySign(Object sign) {
        // Affects only requests on this instance's queue that were tagged with the same sign.
        requestQueue.cancelBySign(sign);
    }

    /**
     * cancel all requests.
     */
    public void cancelAll() {
        requestQueue.cancelAll();
    }

    /**
     * stop all requests.
     */
    public void stopAll() {
        requestQueue.stop();
    }


}

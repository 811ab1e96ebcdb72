/*
 * Stand-in for NoHttp's download queue: a request queue of its own size.
 */
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.rest.RequestQueue;

public class DownloadQueue extends RequestQueue {
    public DownloadQueue(int threadPoolSize) {
        super(threadPoolSize);
    }
}

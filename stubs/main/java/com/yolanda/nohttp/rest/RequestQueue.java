/*
 * Stand-in for NoHttp's request queue: a pool of worker threads whose queued work can be cancelled
 * by sign or all at once, and stopped.
 */
package com.yolanda.nohttp.rest;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class RequestQueue {
    protected final ExecutorService executor;
    protected final Map<Future<?>, Object> signs = new ConcurrentHashMap<>();

    public RequestQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public void cancelBySign(Object sign) {
        Iterator<Map.Entry<Future<?>, Object>> it = signs.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Future<?>, Object> entry = it.next();
            if (entry.getValue().equals(sign)) {
                entry.getKey().cancel(true);
                it.remove();
            }
        }
    }

    public void cancelAll() {
        for (Future<?> future : signs.keySet()) {
            future.cancel(true);
        }
        signs.clear();
    }

    /**
     * Cancels what is queued and takes no more work.
     */
    public void stop() {
        cancelAll();
        executor.shutdownNow();
    }
}

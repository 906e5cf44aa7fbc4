/*
 * Runs work on a shared pool of five background threads, optionally followed by a step posted back
 * through one shared Handler.
 */
package com.eltaro.app.JS.footbath.util;

import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    public interface CallBack{
        void run();
    }
    public interface ThreadCall {
        void run();
        void callBack();
    }

    public static ExecutorService executorService = Executors.newFixedThreadPool(5);
    /**
     * Created when the class loads, so it binds to the Looper of whichever thread first touches
     * ThreadUtil; callBack runs on that thread.
     */
    public static Handler handler = new Handler();
    public static void thread(final ThreadCall call){
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // callBack is posted only after run returns normally. If run throws, the pool
                // keeps the exception in the Future and callBack never runs.
                call.run();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        call.callBack();
                    }
                });
            }
        });
    }
    public static void thread(final CallBack callback){
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                callback.run();
            }
        });
    }
}

/*
 * Runs a named background thread with its own Looper and lets callers post or remove Runnables on
 * it. The constructor starts the thread at once. run prepares the Looper, creates the handler and
 * releases the latch, so every public method first waits on the latch and may block until the
 * handler exists. An interrupt during that wait drops the request silently.
 */
package com.orange.phone.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CountDownLatch;

public class LooperThread extends Thread {
    private static final String LOG_TAG = LooperThread.class.getSimpleName();
    private volatile Handler handler;
    private final CountDownLatch readyLatch = new CountDownLatch(1);

    public LooperThread(String name) {
        super();
        setName(name);
        start();
    }

    public void removeCallback(Runnable runnable) {
        try {
            readyLatch.await();
            this.handler.removeCallbacks(runnable);
        } catch (InterruptedException e) {
        }
    }

    public void removeAllCallbacks() {
        try {
            this.readyLatch.await();
            this.handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
        }
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        try {
            readyLatch.await();
            // A delay of zero or less posts the runnable immediately.
            if (delayMillis <= 0) {
                this.handler.post(runnable);
            } else {
                this.handler.postDelayed(runnable, delayMillis);
            }
        } catch (InterruptedException e) {

        }
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new LooperHandler(this);
        readyLatch.countDown();
        Looper.loop();
    }

    /**
     * Empty hook. Subclasses override it to handle the messages LooperHandler forwards.
     */
    public void onMessage(Message message) {
    }

    public void quit() {
        try {
            readyLatch.await();
            this.handler.getLooper().quit();
        } catch (InterruptedException e) {
        }
    }

    public void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }
}

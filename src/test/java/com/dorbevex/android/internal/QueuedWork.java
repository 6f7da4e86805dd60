package com.dorbevex.android.internal;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Robolectric's job scheduler keeps the jobs of JobIntentService.enqueueWork but drops their work:
 * this one also keeps the work, and runAll() hands it to the services, as Android would.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class QueuedWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    private static final Deque<Object[]> WORK = new ArrayDeque<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        WORK.add(new Object[] {job.getService(), work.getIntent()});
        return super.enqueue(job, work);
    }

    /** Runs the queued work, and the work that it queues, in order. */
    public static void runAll() throws Exception {
        while (!WORK.isEmpty()) {
            Object[] next = WORK.poll();
            Class<?> service = Class.forName(((ComponentName) next[0]).getClassName());
            Object instance = Robolectric.buildService(service.asSubclass(android.app.Service.class)).create().get();
            Method onHandleWork = service.getDeclaredMethod("onHandleWork", Intent.class);
            onHandleWork.setAccessible(true);
            onHandleWork.invoke(instance, (Intent) next[1]);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void clear() {
        WORK.clear();
    }
}

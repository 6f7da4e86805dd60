/*
 * Runs a task repeatedly on this Handler's thread at a fixed interval measured in uptime. start
 * resets the schedule and runs the task at once. Each tick posts the next one through
 * TimerTickRunnable before running the task, and stop removes the pending tick.
 */
package com.orange.incallui;

import android.os.Handler;
import android.os.SystemClock;

import com.google.common.base.Preconditions;

public class IntervalTimer extends Handler
{
    private long interval;
    private long nextTick;
    private boolean running;
    private Runnable task;
    private Runnable tickRunnable;

    public IntervalTimer(Runnable runnable)
    {
        Preconditions.checkNotNull(runnable);
        interval = 0L;
        nextTick = 0L;
        running = false;
        task = runnable;
        tickRunnable = new TimerTickRunnable(this);
    }

    private void tick()
    {
        if(!running)
            return;
        long now = SystemClock.uptimeMillis();
        long next = nextTick;
        long step = interval;
        // skip to the first tick that lies after now
        do
            next = step + next;
        while(now >= next);
        // Missed ticks are skipped, not replayed: with nextTick 1000, interval 300 and now 1650,
        // next becomes 1300, 1600, then 1900.
        postAtTime(tickRunnable, next);
        nextTick = next;
        // The next tick is posted first, so a task that calls stop() removes the tick just
        // scheduled.
        task.run();
    }

    public void stop()
    {
        removeCallbacks(tickRunnable);
        running = false;
    }

    public boolean start(long intervalMillis)
    {
        // A zero or negative interval is refused; with a zero step the loop in tick would never
        // end.
        if(intervalMillis <= 0L)
            return false;
        stop();
        interval = intervalMillis;
        nextTick = SystemClock.uptimeMillis();
        running = true;
        tick();
        return true;
    }

    static void runTick(IntervalTimer timer)
    {
        timer.tick();
    }


}

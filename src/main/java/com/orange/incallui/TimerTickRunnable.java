/*
 * Posted by IntervalTimer; each run calls back into the timer's tick through runTick.
 */
package com.orange.incallui;

/* package */ class TimerTickRunnable implements Runnable {
    final IntervalTimer timer;

    @Override
    public void run() {
        IntervalTimer.runTick(timer);
    }

    TimerTickRunnable(IntervalTimer timer) {
        this.timer = timer;
    }
}

/*
 * Lazily created process-wide singleton wrapping one java.util.Timer, whose single background
 * thread runs every scheduled task. The scheduling methods always go through getInstance().
 */
package com.selledor.ecodrive.utils;

import java.util.Timer;
import java.util.TimerTask;

public class Scheduler {
    private Timer timer = new Timer();

    private Scheduler() {
    }

    private static Scheduler singleton;

    public static Scheduler getInstance() {
        if (singleton == null) {
            singleton = new Scheduler();
        }
        return singleton;
    }

    public void schedulePeriodic(TimerTask task, long period) {
        Scheduler.getInstance().timer.schedule(task,0, period);
    }

    public void scheduleOnce(TimerTask task, long delay) {
        Scheduler.getInstance().timer.schedule(task,delay);
    }

    /**
     * A cancelled Timer cannot accept new tasks, so clearing the singleton makes the next
     * getInstance create a fresh Timer.
     */
    public void cancel() {
        timer.cancel();
        timer.purge();
        singleton = null;
    }
}

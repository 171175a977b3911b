/*
 * Records one scheduled alarm: its pending intent, its type, and its trigger time in epoch
 * milliseconds.
 */
package com.selledor.ecodrive.taskscheduler;

import android.app.PendingIntent;

public class UCAlarm {
    public PendingIntent alarm;
    public int type;
    public long expiration;

    UCAlarm(PendingIntent alarm, int type, long expiration) {
        this.alarm = alarm;
        this.type = type;
        this.expiration = expiration;
    }

    /**
     * True until the trigger time passes, including the exact millisecond.
     */
    public boolean isValid() {
        return expiration >= System.currentTimeMillis();
    }
}

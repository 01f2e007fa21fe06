package com.telbera.caddie.caddieapp;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

/**
 * Turns the screen on for a push that arrives while the device is locked.
 */
public class PushWakeLock {

    private static PowerManager.WakeLock sCpuWakeLock;

    static boolean isScreenlocknow(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardLocked();
    }

    // ON_AFTER_RELEASE keeps the screen on for a while after the caller releases at once.
    static void acquireCpuWakeLock(Context context) {
        if (sCpuWakeLock != null) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        sCpuWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "caddieapp:push");
        sCpuWakeLock.acquire();
    }

    static void releaseCpuLock() {
        if (sCpuWakeLock != null) {
            sCpuWakeLock.release();
            sCpuWakeLock = null;
        }
    }
}

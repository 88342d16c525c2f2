package fr.brivevio.dorreria.tasks;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import javax.swing.Timer;

/**
 * The application's one-second timer: calls executor() of the current screen (register or kiosk) on the Swing
 * thread, and tracks the user's last keyboard or mouse action to lock the register or reset the kiosk after a
 * time of inactivity.
 */
public class AppTimerTask {

    private static AppTimerTask instance;

    private AppTimerRunnable runnable;
    private final Timer timer;
    private volatile long lastActivity = System.currentTimeMillis();
    private long timeoutInactivity = 20 * 60 * 1000L;
    private boolean modeUnlockEnabled;
    private AWTEventListener activityListener;

    private AppTimerTask() {
        // javax.swing.Timer fires on the event dispatch thread, so executor() may touch Swing
        // components directly.
        timer = new Timer(1000, e -> {
            if (runnable != null) {
                runnable.executor();
            }
        });
        timer.start();
    }

    public static synchronized AppTimerTask getInstance(AppTimerRunnable runnable) {
        if (instance == null) {
            instance = new AppTimerTask();
        }
        // The previous screen is finalized before it is replaced. Passing the same screen again
        // does not finalize it.
        if (instance.runnable != null && instance.runnable != runnable) {
            instance.runnable.doFinalize();
        }
        instance.runnable = runnable;
        // Resetting the clock keeps a newly set screen from timing out at once.
        instance.lastActivity = System.currentTimeMillis();
        return instance;
    }

    public void setModeUnlockEnabled(boolean modeUnlockEnabled) {
        this.modeUnlockEnabled = modeUnlockEnabled;
    }

    /** Inactivity time in milliseconds. */
    public void setTimeoutInactivity(int timeoutInactivity) {
        // 0 or less turns the inactivity check off.
        this.timeoutInactivity = timeoutInactivity;
    }

    public void attachListenerActivity() {
        if (activityListener == null) {
            // Registered once for the whole application and never removed. Later calls only reset
            // the clock.
            activityListener = event -> lastActivity = System.currentTimeMillis();
            Toolkit.getDefaultToolkit().addAWTEventListener(activityListener,
                    AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        }
        lastActivity = System.currentTimeMillis();
    }

    private boolean inactive() {
        // The clock restarts when the timeout fires, so the check is true once per timeout: with
        // 20 minutes, after 20 idle minutes, then again 20 minutes later. Both shouldClose methods
        // share this clock, so whichever asks first uses it up.
        if (timeoutInactivity > 0 && System.currentTimeMillis() - lastActivity >= timeoutInactivity) {
            lastActivity = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /** True once when the register has been left unused for the timeout (the user is logged out). */
    public boolean shouldCloseAppView() {
        return inactive();
    }

    /** True once when the kiosk has been left unused for the timeout and auto-closing is on. */
    public boolean shouldCloseBorne() {
        // The && skips inactive() when auto-closing is off, so the clock is not reset.
        return modeUnlockEnabled && inactive();
    }

    public static void forceGarbageCollector() {
        System.gc();
    }
}

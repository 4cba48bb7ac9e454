package com.ss.android.sdk.minusscreen.user.mobile;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down the seconds until a new code may be asked for: resendTime seconds from startTime.
 * The listener hears the seconds left once a second, and 0 when the wait is over.
 */
public class ResendTimer {
    public interface TickListener {
        void onTick(long secondsLeft);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TickListener listener;
    private long startTime;
    private int resendTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = secondsLeft();
            listener.onTick(left);
            if (left > 0 && running) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public ResendTimer(long startTime, int resendTime, TickListener listener) {
        this.startTime = startTime;
        this.resendTime = resendTime;
        this.listener = listener;
    }

    long secondsLeft() {
        long elapsed = (System.currentTimeMillis() - startTime) / 1000;
        return Math.max(0, resendTime - elapsed);
    }

    /** Starts counting again from a new start time and wait. */
    public void restart(long startTime, int resendTime) {
        this.startTime = startTime;
        this.resendTime = resendTime;
        resume();
    }

    public void resume() {
        running = true;
        handler.removeCallbacks(tick);
        tick.run();
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(tick);
    }
}

package app.rentaza.app.utils;

import android.os.CountDownTimer;

import app.rentaza.app.listener.CountDownTimerListener;

/**
 * A countdown that starts when it is made (the SMS code button's 60 s wait) and tells its listener
 * each tick and the end.
 */
public class CountDownTimerUtil {
    public CountDownTimerUtil(long millisInFuture, long countDownInterval, final CountDownTimerListener listener) {
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        }.start();
    }
}

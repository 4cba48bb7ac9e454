package app.rentaza.app.listener;

/**
 * Receives the ticks of a CountDownTimerUtil: the milliseconds left at each interval, then the end.
 */
public interface CountDownTimerListener {

    void onTick(long millisUntilFinished);

    void onFinish();
}

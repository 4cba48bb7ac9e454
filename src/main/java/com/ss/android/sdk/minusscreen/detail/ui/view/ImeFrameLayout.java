/*
 * Frame layout that turns size changes and pre-IME back key presses into input method shown,
 * hidden and back callbacks. Both events are posted to its MessageHandler as runnables rather than
 * calling the listener inline during layout or key dispatch. The listener field is package-visible
 * because those runnables read it when they run.
 */
package com.ss.android.sdk.minusscreen.detail.ui.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.MessageHandler;

public class ImeFrameLayout extends FrameLayout implements MessageHandler.MessageCallback {
    private final static String TAG = "ImeFrameLayout";
    ImeEventListener listener;
    /**
     * Created with this view as its message callback. handleMsg ignores messages, so only posted
     * runnables do work.
     */
    private MessageHandler handler = new MessageHandler(this);

    public ImeFrameLayout(Context context) {
        super(context);
    }

    public ImeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnImeEventListener(ImeEventListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(Logger.isDebug()) {
            Logger.d(TAG, String.format("h-oldh=%d,     (w=%d, h=%d, oldw=%d, oldh=%d)", h - oldh, w, h, oldw, oldh));
        }

        // Without a listener nothing is posted, though the size change is still logged in debug
        // mode.
        if (listener == null)
            return;

        // The old and new heights are captured now, and ImeSizeChangeRunnable compares them when
        // it runs.
        handler.post(new ImeSizeChangeRunnable(this, oldh, h));
    }

    @Override
    public void handleMsg(Message msg) {

    }

    public interface ImeEventListener {
        void onImeShown();

        void onImeHidden();

        void onImeBackPressed();
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if(Logger.isDebug()) {
            Logger.d(TAG, "dispatchKeyEventPreIme("+event +")");
        }

        // Back is tracked on its first down event (repeats are ignored) and consumed. Only the up
        // event of that tracked, uncanceled press becomes onImeBackPressed. Every other key falls
        // through to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            if (state != null && listener != null) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    state.startTracking(event, this);
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP
                        && !event.isCanceled() && state.isTracking(event)) {
                    handler.post(new ImeBackKeyRunnable(this));
                    return true;
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Full display height in pixels, which ImeSizeChangeRunnable uses to judge whether the
     * keyboard has gone.
     */
    final int getWindowHeight() {
        return ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }
}

/*
 * Makes a user's name in a TextView clickable and shows a pressed highlight while a finger rests
 * on it. The span paints the name in a night-mode-aware color without underline and passes its
 * UserInfo to a weakly held listener on click. The nested movement method finds the span under
 * each touch, sets a background span and selection over it on down, clears them if the finger
 * moves off, and hands release to LinkMovementMethod to deliver the click.
 */
package com.ss.android.sdk.minusscreen.common.ui.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.minusscreen.common.model.user.UserInfo;

import java.lang.ref.WeakReference;

public class UserNameSpan extends ClickableSpan {

    /**
     * Weakly held, so the span does not keep the listener alive; a click after the listener is
     * collected does nothing.
     */
    private WeakReference<OnUserNameClickListener> listener;
    private UserInfo comment;
    private int color;

    public UserNameSpan(Context context, OnUserNameClickListener listener, UserInfo comment, boolean nightMode) {
        this.comment = comment;
        this.listener = new WeakReference<>(listener);
        this.color = context.getResources().getColor(NightModeManager.resolveColor(
           ResourcesId.inst().getId("color", "jrtt_god_comment_username"), nightMode));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        OnUserNameClickListener listener = this.listener.get();
        if (listener == null) {
            return;
        }
        listener.onNameClicked(this.comment);
    }

    public interface OnUserNameClickListener {
        public void onNameClicked(UserInfo comment);
    }

    public static class UserNameMovementMethod extends LinkMovementMethod {

        private UserNameSpan pressedSpan;
        private Object highlightSpan;
        /**
         * Set only on down, to whether a span was hit; every later event of the gesture returns
         * the same value.
         */
        private boolean pressed;
        private int highlightColor;

        public UserNameMovementMethod(Context cotext, boolean nightMode) {
            this.highlightColor = cotext.getResources().getColor(NightModeManager.resolveColor(
                ResourcesId.inst().getId("color", "jrtt_bg_update_user_name_pressed"), nightMode));
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer,
                                    MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pressedSpan = findSpanAt(widget, buffer, event);
                if (pressedSpan != null) {
                    // The old highlight is removed first, so at most one background span from this
                    // method sits on the buffer.
                    if (highlightSpan != null) {
                        buffer.removeSpan(highlightSpan);
                    }
                    buffer.setSpan(highlightSpan = new BackgroundColorSpan(highlightColor),
                            buffer.getSpanStart(pressedSpan),
                            buffer.getSpanEnd(pressedSpan),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(pressedSpan),
                            buffer.getSpanEnd(pressedSpan));
                    pressed = true;
                } else {
                    pressed = false;
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                UserNameSpan span = findSpanAt(widget, buffer, event);
                // Moving onto no span or a different span cancels the press for the rest of the
                // gesture; moving back does not restore it.
                if (pressedSpan != null && span != pressedSpan) {
                    if (highlightSpan != null) {
                        buffer.removeSpan(highlightSpan);
                        highlightSpan = null;
                    }
                    pressedSpan = null;
                    Selection.removeSelection(buffer);
                }
            } else {
                // Up, cancel or any other action: the click reaches LinkMovementMethod only while
                // the originally pressed span is still held.
                if (pressedSpan != null) {
                    if (highlightSpan != null) {
                        buffer.removeSpan(highlightSpan);
                        highlightSpan = null;
                    }
                    super.onTouchEvent(widget, buffer, event);
                }
                pressedSpan = null;
                Selection.removeSelection(buffer);
            }
            return pressed;
        }

        private UserNameSpan findSpanAt(TextView widget, Spannable buffer,
                                          MotionEvent event) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Touch coordinates become layout coordinates by removing the padding and adding the
            // scroll offset, before the line and character offset are looked up.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Only the first UserNameSpan at that offset is returned; other ClickableSpan types
            // are ignored.
            UserNameSpan[] links = buffer.getSpans(off, off, UserNameSpan.class);
            UserNameSpan link = null;
            if (links.length > 0) {
                link = links[0];
            }
            return link;
        }

    }
}

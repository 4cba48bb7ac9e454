package com.ss.android.common.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Builds styled text: startSpan(what) opens a span at the current end, endSpan() closes the last
 * open one over the text appended since.
 */
public class SpanBuilder {

    private final SpannableStringBuilder text = new SpannableStringBuilder();
    private final java.util.ArrayDeque<Object[]> open = new java.util.ArrayDeque<>();

    public SpanBuilder append(CharSequence s) {
        if (s != null) {
            text.append(s);
        }
        return this;
    }

    public SpanBuilder startSpan(Object span) {
        open.push(new Object[]{span, text.length()});
        return this;
    }

    public SpanBuilder endSpan() {
        if (!open.isEmpty()) {
            Object[] s = open.pop();
            text.setSpan(s[0], (Integer) s[1], text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public CharSequence build() {
        return text;
    }
}

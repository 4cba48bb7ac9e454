package com.ss.android.sdk.minusscreen.common.model.detail;

/**
 * A label the server gives an article's author or group: its type name and its text.
 */
public class LabelItem {
    public final String type;
    public final String label;

    public LabelItem(String type, String label) {
        this.type = type;
        this.label = label;
    }
}

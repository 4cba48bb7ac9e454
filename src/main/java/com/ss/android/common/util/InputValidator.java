package com.ss.android.common.util;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A form's checks, run in the order they were added: validate() stops at the first that fails,
 * shows its message and answers false.
 */
public class InputValidator {

    private interface Check {
        boolean passes();
    }

    private final Context context;
    private final List<Check> checks = new ArrayList<>();
    private final List<Integer> messages = new ArrayList<>();

    private InputValidator(Context context) {
        this.context = context;
    }

    public static InputValidator with(Context context) {
        return new InputValidator(context);
    }

    /** The field must not be empty. */
    public InputValidator requireText(final TextView view, int messageId) {
        return add(new Check() {
            public boolean passes() {
                return view.getText() != null && view.getText().toString().trim().length() > 0;
            }
        }, messageId);
    }

    /** The field must hold exactly length characters. */
    public InputValidator requireLength(final TextView view, final int length, int messageId) {
        return add(new Check() {
            public boolean passes() {
                return view.getText() != null && view.getText().toString().trim().length() == length;
            }
        }, messageId);
    }

    /** The box must be checked. */
    public InputValidator requireChecked(final CompoundButton button, int messageId) {
        return add(new Check() {
            public boolean passes() {
                return button.isChecked();
            }
        }, messageId);
    }

    private InputValidator add(Check check, int messageId) {
        checks.add(check);
        messages.add(messageId);
        return this;
    }

    public boolean validate() {
        for (int i = 0; i < checks.size(); i++) {
            if (!checks.get(i).passes()) {
                ViewUtils.showToast(context, messages.get(i));
                return false;
            }
        }
        return true;
    }

    public boolean isValid() {
        return validate();
    }
}

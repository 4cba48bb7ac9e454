package com.ss.android.common.util;

import android.telephony.TelephonyManager;

/**
 * The SIM's own phone number, to prefill the mobile field.
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    /** The line-1 number without a leading +86, or "" when it can't be read. */
    public static String getPhoneNumber(TelephonyManager tm) {
        try {
            String number = tm.getLine1Number();
            if (number == null) {
                return "";
            }
            number = number.trim();
            return number.startsWith("+86") ? number.substring(3) : number;
        } catch (Exception e) {
            return "";
        }
    }
}

/*
 * Returns true when the class named in isMiui loads through Class.forName, and false when the
 * lookup throws.
 */
package com.ss.android.sdk.applog.utils;

public class MiuiUtils {
	public static boolean isMiui() {
		Class miuiClass = null;
		try {
			miuiClass = Class.forName("miui.os.Build");
			return miuiClass != null;
		} catch (Exception e) {
		}
		return false;
	}
}

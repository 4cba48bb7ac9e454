package app.rentaza.app.utils;

/**
 * Values shared by the requests of one run.
 */
public class GlobalVariable {
    /** Milliseconds of the last signed request, sent with it as "timestamp". */
    public static String timestamp = "";
}

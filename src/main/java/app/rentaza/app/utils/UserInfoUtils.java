package app.rentaza.app.utils;

import app.rentaza.app.Constant;

/**
 * The logged-in user's details kept in {@link MySharedCache}.
 */
public class UserInfoUtils {

    /**
     * The login token that requests send in their "token" header; empty when nobody is logged in.
     */
    public static String getAuth() {
        return MySharedCache.get(Constant.AUTH_COOKIE_NAME, "");
    }
}

package com.ss.android.sdk.article.base.account.model;

/**
 * An account platform the user can be bound to and share or publish through. DEFAULT is the
 * SDK's own platform; currentUser is the signed-in user's entry.
 */
public class ActionUser {
    public static final ActionUser DEFAULT = new ActionUser("mobile", 0, 0);
    public static ActionUser currentUser = DEFAULT;

    /** Platform key, e.g. "sina_weibo"; platformKey is the same value. */
    public final String name;
    public final String platformKey;
    public final int nameResId;
    public final int iconRes;
    public String displayName;
    public boolean loggedIn;
    public boolean selected;
    public boolean altSelected;
    public boolean publishSelected;
    public boolean showed;
    public String platformUid;
    public String platformScreenName;
    public String profileImageUrl;
    public String accountName;
    public String accountDescription;
    public String mobile;
    /** Absolute time the binding expires (ms), -1 once rebound. */
    public long expireTime;
    /** The server's expires_in, in seconds. */
    public long expiresIn;
    public long lastPromptTime;

    public ActionUser(String name, int nameResId, int iconRes) {
        this.name = name;
        this.platformKey = name;
        this.nameResId = nameResId;
        this.iconRes = iconRes;
    }

    /** The name shown for the SDK's own platform. */
    public static void setPlatName(String platName) {
        DEFAULT.displayName = platName;
    }
}

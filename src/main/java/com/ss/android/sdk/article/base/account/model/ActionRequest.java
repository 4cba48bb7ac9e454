/*
 * Pairs an item action with what sending it needs (target item, request id, ad id, platforms to
 * share through), plus the fields filled in from the server's reply.
 */
package com.ss.android.sdk.article.base.account.model;

import java.util.List;

/**
 * An item action posted to the server, optionally shared to platforms, with the server's answer.
 * Counts the server leaves out are -1.
 */
public class ActionRequest extends ItemAction {
    public SpipeItem item;
    public long requestId;
    public long adId;
    public List<ActionUser> actionUsers;
    public boolean needUpdate;
    // result
    public int messageWhat;
    public boolean success;
    public String actionExist;
    public int errorCode;
    public int diggCount = -1;
    public int buryCount = -1;
    public int repinCount = -1;
    public int commentCount = -1;
    public int likeCount = -1;
    public boolean shareSuccess;
    public int shareErrorCode;
    public String expiredPlatforms;

    public ActionRequest(String action, long requestId, SpipeItem item, List<ActionUser> actionUsers) {
        // The request id also becomes the action's time, so both carry the same value; the type is
        // 0 and there is no extra.
        super(action, item, 0, requestId, null);
        this.requestId = requestId;
        this.item = item;
        this.actionUsers = actionUsers;
    }

    public ActionRequest(String action, ArticleItem item, int type, long time, String extra) {
        super(action, item, type, time, extra);
        this.requestId = time;
        // For a plain ArticleItem, item stays null and only the group id held by the superclass
        // identifies the target.
        if (item instanceof SpipeItem) {
            this.item = (SpipeItem) item;
        }
    }
}

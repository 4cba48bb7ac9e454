/*
 * Holds one reply and writes it out as the snake_case JSON object stored inside its update's JSON.
 */
package com.ss.android.sdk.minusscreen.common.model.update;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply under an update: its id, author and text.
 */
public class ReplyItem {
    public final long id;
    public long userId;
    public String userName;
    public String text;
    public long createTime;

    public ReplyItem(long id) {
        this.id = id;
    }

    /**
     * UpdateItem.toJson calls this for each reply; a null userName or text leaves that key out of
     * the object.
     */
    JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id", id);
        obj.put("user_id", userId);
        obj.put("user_name", userName);
        obj.put("text", text);
        obj.put("create_time", createTime);
        return obj;
    }
}

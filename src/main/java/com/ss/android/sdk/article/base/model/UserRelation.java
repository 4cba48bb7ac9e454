/*
 * Keeps follow and block flags and a message user id for one user id. The four flags live in a
 * RelationState that obtain takes from a static ForumCache keyed by user id. Relations built for
 * the same id while that state stays cached therefore read and write the same flags. The parse
 * methods copy a flag only when its key is present, parseRelation runs all five of them, and
 * toJson writes every flag and messageUserId under the same keys.
 */
package com.ss.android.sdk.article.base.model;

import com.ss.android.common.JsonResultChecker;
import com.ss.android.common.util.ForumCache;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRelation {
    public static class RelationState {

        protected static ForumCache<Long, RelationState> cache = new ForumCache();

        boolean following;
        boolean followed;
        boolean blocking;
        boolean blocked;
        final long userId;

        /**
         * The method is static and synchronized, so concurrent calls for one id cannot each miss
         * the cache and store separate states.
         */
        public static synchronized RelationState obtain(long pUserId) {
            RelationState state = cache.get(pUserId);
            if (state == null) {
                state = new RelationState(pUserId);
                cache.put(pUserId, state);
            }
            return state;
        }

        /**
         * The constructor is private, so obtain is the only way to create a state and each new
         * state is put in the cache.
         */
        private RelationState(long pUserId) {
            userId = pUserId;
        }

        public void setFollowing(boolean pFollowing) {
            following = pFollowing;
        }

        public boolean isFollowing() {
            return following;
        }

        public void setFollowed(boolean pFollowed) {
            followed = pFollowed;
        }

        public boolean isFollowed() {
            return followed;
        }

        public void setBlocking(boolean pBlocking) {
            blocking = pBlocking;
        }

        public boolean isBlocking() {
            return blocking;
        }

        public void setBlocked(boolean pBlocked) {
            blocked = pBlocked;
        }

        public boolean isBlocked() {
            return blocked;
        }
    }

    public long messageUserId = 0L;
    public boolean pendingSync;
    public int reasonType = 0;
    protected final RelationState state;
    public final long userId;
    private final String userIdString;

    /**
     * userIdString is the decimal id for ids of 0 and up (42 gives "42") and is empty for negative
     * ids. A state is still obtained for negative ids.
     */
    public UserRelation(long pUserId) {
        this.userId = pUserId;
        String userIdString = "";
        if (pUserId >= 0) {
            userIdString = String.valueOf(pUserId);
        }

        this.userIdString = userIdString;
        this.pendingSync = false;
        // The setters below write into this shared state, so other relations for the same cached
        // id see the change.
        this.state = RelationState.obtain(pUserId);
    }

    public void parseFollowing(JSONObject body) {
        // An absent key leaves the current flag untouched instead of resetting it to false; the
        // other parse methods follow the same rule.
        if (body != null && body.has("is_following")) {
            boolean following = JsonResultChecker.optBoolean(body, "is_following", false);
            setFollowing(following);
        }
    }

    public void setFollowing(boolean pFollowing) {
        this.state.setFollowing(pFollowing);
    }

    public boolean isFollowing() {
        return this.state.isFollowing();

    }

    public void parseFollowed(JSONObject body) {
        if (body != null && body.has("is_followed")) {
            boolean followed = JsonResultChecker.optBoolean(body, "is_followed", false);
            setFollowed(followed);
        }
    }

    public void setFollowed(boolean pFollowed) {
        this.state.setFollowed(pFollowed);
    }

    public boolean isFollowed() {
        return this.state.isFollowed();
    }

    public void parseBlocking(JSONObject body) {
        if (body != null && body.has("is_blocking")) {
            boolean blocking = JsonResultChecker.optBoolean(body, "is_blocking", false);
            setBlocking(blocking);
        }
    }

    public void setBlocking(boolean pBlocking) {
        this.state.setBlocking(pBlocking);
    }

    public boolean isBlocking() {
        return this.state.isBlocking();
    }

    public void parseBlocked(JSONObject body) {
        if (body != null && body.has("is_blocked")) {
            boolean blocked = JsonResultChecker.optBoolean(body, "is_blocked", false);
            setBlocked(blocked);
        }
    }

    public void setBlocked(boolean pBlocked) {
        this.state.setBlocked(pBlocked);
    }

    public boolean isBlocked() {
        return this.state.isBlocked();
    }

    public void parseMessageUserId(JSONObject body) {
        if (body != null && body.has("message_user_id")) {
            // optLong yields 0 when the value is not a number.
            this.messageUserId = body.optLong("message_user_id");
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject relationRoot = new JSONObject();
        relationRoot.put("is_following", isFollowing());
        relationRoot.put("is_followed", isFollowed());
        relationRoot.put("is_blocking", isBlocking());
        relationRoot.put("is_blocked", isBlocked());
        relationRoot.put("message_user_id", this.messageUserId);
        return relationRoot;
    }

    /**
     * Returns false only for null input. A body with none of the keys still returns true and
     * changes nothing.
     */
    public boolean parseRelation(JSONObject body) {
        if (body == null)
            return false;
        parseFollowed(body);
        parseBlocking(body);
        parseFollowing(body);
        parseBlocked(body);
        parseMessageUserId(body);
        return true;
    }
}

/*
 * Media account record, filled either by fillFromJson from an object keyed by "id" or by
 * fromMediaJson from one keyed by "media_id". Ordering uses sortValue in descending order, while
 * equality uses mediaId alone. As a result, two items can compare as 0 without being equal, and
 * equal items can compare unequal.
 */
package com.ss.android.sdk.minusscreen.common.model;

import org.json.JSONObject;

public class MediaItem implements Comparable {
    public long mediaId;
    public String name;
    public String description;
    public long sortValue;
    public String avatarUrl;
    public String openUrl;
    public String reason;
    public boolean userVerified;

    public MediaItem(long id) {
        this.mediaId = id;
    }

    /**
     * Replaces the constructor's id with the "id" key, which becomes 0 when that key is absent.
     */
    public void fillFromJson(JSONObject jsonObejct) {
        mediaId = jsonObejct.optLong("id");
        name = jsonObejct.optString("name");
        avatarUrl = jsonObejct.optString("avatar_url");
        description = jsonObejct.optString("description");
        reason = jsonObejct.optString("reason");
        openUrl = jsonObejct.optString("open_url");
        jsonObejct.optInt("is_like");
    }

    /**
     * Returns null for null input or a media_id of 0 or less, so every item it returns has a
     * positive id.
     */
    public static MediaItem fromMediaJson(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }

        long mMediaId = jsonObj.optLong("media_id");
        if (mMediaId <= 0) {
            return null;
        }

        MediaItem mediaItem = new MediaItem(mMediaId);
        mediaItem.avatarUrl = jsonObj.optString("avatar_url");
        mediaItem.name = jsonObj.optString("name");
        mediaItem.openUrl = jsonObj.optString("open_url");
        mediaItem.description = jsonObj.optString("description");
        mediaItem.userVerified = jsonObj.optBoolean("user_verified");
        return mediaItem;
    }

    @Override
    public int compareTo(Object o) {
        // The cast throws ClassCastException when the argument is not a MediaItem.
        return compareBySortValue((MediaItem) o);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        MediaItem other = (MediaItem) obj;
        return mediaId == other.mediaId ? true : false;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("id:");
        stringBuilder.append(this.mediaId);
        stringBuilder.append(";");
        stringBuilder.append("name: ");
        stringBuilder.append(this.name);
        return stringBuilder.toString();
    }

    /**
     * A higher sortValue sorts first: 10 against 5 gives -1, and 5 against 10 gives 1. A null
     * argument gives 1.
     */
    public int compareBySortValue(MediaItem another) {
        if (another == null) {
            return 1;
        }
        if (sortValue > another.sortValue) {
            return -1;
        } else if (sortValue == another.sortValue) {
            return 0;
        } else {
            return 1;
        }
    }

}

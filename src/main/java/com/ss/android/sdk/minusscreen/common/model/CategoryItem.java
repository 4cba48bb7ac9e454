/*
 * Describes one feed category, built either from constructor arguments or from a JSON object
 * through extractFields. isValid accepts a non-empty category whose type is one of the five TYPE_
 * constants, and requires web_url only for TYPE_WEB. equals and hashCode both use the category
 * string alone, so items in sets or lists match by category whatever their other fields hold.
 */
package com.ss.android.sdk.minusscreen.common.model;

import com.ss.android.common.util.StringUtils;

import org.json.JSONObject;

/**
 * 分类item
 */
public class CategoryItem {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_ESSAY = 3;
    public static final int TYPE_ARTICLE = 4;
    public static final int TYPE_WEB = 5;
    public static final int TYPE_SUBSCRIPTION = 6;

    /**
     * A bit in flags; supportJs needs it together with TYPE_WEB. For example, flags 3 on a web
     * category gives true, while flags 2 gives false.
     */
    public static final int FLAG_JS = 1;


    public int type;
    public String category;
    public String name;
    public String description;
    public String url;
    public String web_url;
    public String image;
    public long id;
    public int flags;
    public String reason;
    public boolean tip_new = false;
    public boolean default_add = false;

    public boolean selected = false;
    public boolean download = false;
    public boolean isLoading = false;

    public CategoryItem(int type, String category, String name, String description, String image, String web_url) {
        this.type = type;
        this.category = category;
        this.name = name;
        this.description = description;
        this.image = image;
        this.web_url = web_url;
    }

    /**
     * Type -1 and a null category keep isValid false until extractFields, or a caller, sets them.
     */
    public CategoryItem(long id) {
        this.id = id;
        this.web_url = null;
        this.type = -1;
        this.category = null;
    }

    public CategoryItem(String category, String name) {
        // Defaults to an article category with empty description and image and no web URL.
        this(TYPE_ARTICLE, category, name, "", "", null);
    }

    public CategoryItem(int type, String category, String name, String description, String image) {
        this(type, category, name, description, image, null);
    }

    public boolean isValid() {
        if (StringUtils.isEmpty(category)) {
            return false;
        }
        switch (type) {
            case TYPE_IMAGE:
            case TYPE_ESSAY:
            case TYPE_ARTICLE:
                return true;
            case TYPE_WEB:
                return StringUtils.isEmpty(web_url) ? false : true;
            case TYPE_SUBSCRIPTION:
                return true;
            default:
                return false;
        }
    }

    public boolean supportJs() {
        return type == TYPE_WEB && (flags & FLAG_JS) > 0;
    }

    public String getDisplayName() {
        return name;
    }

    /**
     * Overwrites every parsed field, so absent keys become empty strings or 0. An object without
     * "type" therefore leaves type 0 and isValid false. Any positive default_add counts as true.
     * The selected, download, isLoading and tip_new fields are left untouched.
     */
    public void extractFields(JSONObject obj) {
        this.description = obj.optString("description");
        this.image = obj.optString("icon");
        this.category = obj.optString("category");
        this.name = obj.optString("name");
        this.url = obj.optString("url");
        this.web_url = obj.optString("web_url");
        this.type = obj.optInt("type");
        this.id = obj.optLong("id");
        this.flags = obj.optInt("flags");
        this.reason = obj.optString("reason");
        this.default_add = obj.optInt("default_add") > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CategoryItem)) {
            return false;
        }
        String other = ((CategoryItem)o).category;
        return other == null ? this.category == null : other.equals(this.category);
    }

    @Override
    public int hashCode() {
        return category == null ? 0 : category.hashCode();
    }
}

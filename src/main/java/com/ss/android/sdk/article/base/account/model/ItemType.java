package com.ss.android.sdk.article.base.account.model;

/**
 * Kind of a spipe item; the value is what intents, the database (op_item_type) and the server use.
 */
public enum ItemType {
    ARTICLE(1),
    ESSAY(2),
    IMAGE(3);

    private final int value;

    ItemType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The type with the given value, or null when none has it. */
    public static ItemType fromValue(int value) {
        for (ItemType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}

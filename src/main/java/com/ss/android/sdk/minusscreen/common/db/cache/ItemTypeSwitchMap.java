/*
 * Maps ItemType ordinals to switch case numbers: ARTICLE is 1, ESSAY is 2, and every other entry
 * stays 0. The NoSuchFieldError catches let the class load even if a constant is missing.
 */
package com.ss.android.sdk.minusscreen.common.db.cache;

import com.ss.android.sdk.article.base.account.model.ItemType;

class ItemTypeSwitchMap
{
    static final int[] $SwitchMap$com$ss$android$sdk$article$base$account$model$ItemType = new int[ItemType.values().length];

    static
    {
        try{$SwitchMap$com$ss$android$sdk$article$base$account$model$ItemType[ItemType.ARTICLE.ordinal()] = 1;}catch (NoSuchFieldError ignored){}

        try{$SwitchMap$com$ss$android$sdk$article$base$account$model$ItemType[ItemType.ESSAY.ordinal()] = 2;}catch (NoSuchFieldError ignored){}
    }
}

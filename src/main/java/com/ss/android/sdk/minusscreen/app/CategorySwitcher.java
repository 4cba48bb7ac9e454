/*
 * Declares how a caller sets the category, switches to one with a local type, and reads back the
 * current category.
 */
package com.ss.android.sdk.minusscreen.app;

import com.ss.android.sdk.minusscreen.common.model.CategoryItem;

public interface CategorySwitcher {

    public void setSwitchCategory(CategoryItem category);

    public void switchCategory(CategoryItem category, int localType);

    public String getCategory();
}

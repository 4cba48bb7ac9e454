/*
 * Search result list item whose getItemType returns the type given at construction; the constants
 * 1 and 2 name the video and text kinds.
 */
package app.rentaza.app.ui.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SearchResultItem implements MultiItemEntity {
   public static final int VIDEO=1;//视频搜索
   public static final int TEXT=2;//文字搜索
   private int itemType;

    public SearchResultItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}

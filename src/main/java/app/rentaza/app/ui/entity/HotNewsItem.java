/*
 * Multi-type list item whose getItemType returns the type passed to the constructor, which lets a
 * multi-type adapter choose the row layout for it.
 */
package app.rentaza.app.ui.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 热点新闻
 */
public class HotNewsItem implements MultiItemEntity {
    private static final int HEIGHTTEXT=1;//高texview处理
    private static final int WIDTHTEXT=2;//宽texview处理
    private int hotitemType;


    public HotNewsItem(int itemType) {
        this.hotitemType = itemType;
    }
    @Override
    public int getItemType() {
        return hotitemType;
    }
}

package com.chad.library.adapter.base.entity;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (no registry serves that library):
 * an item that tells BaseMultiItemQuickAdapter which row layout it takes.
 */
public interface MultiItemEntity {
    int getItemType();
}

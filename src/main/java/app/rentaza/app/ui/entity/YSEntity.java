package app.rentaza.app.ui.entity;

import java.util.List;

/**
 * One page of findResource's resources: the list and the number of pages.
 */
public class YSEntity {
    private List<YangListEntity> list;
    private int pages;

    public List<YangListEntity> getList() {
        return list;
    }

    public int getPages() {
        return pages;
    }
}

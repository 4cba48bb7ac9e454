package app.rentaza.app.ui.entity;

import java.util.List;

/**
 * The home page's page of resources (pictures, notice ticker, articles).
 */
public class HealthListEntity {
    private List<YangListEntity> list;

    public List<YangListEntity> getList() {
        return list;
    }
}

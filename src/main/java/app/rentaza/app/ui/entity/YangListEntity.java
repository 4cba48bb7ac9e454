/*
 * Gson fills the fields by name, and one class serves every kind of resource, so which fields are
 * set depends on what is listed. Absent strings stay null and absent ints stay 0.
 */
package app.rentaza.app.ui.entity;

/**
 * A resource of the app's server (video, article, card, notice ticker item) as findResource and findResourceById list it.
 */
public class YangListEntity {
    private int id;
    private String name;
    private String title;
    private String url;
    private String imageUrl;
    private String content;
    private String createTime;
    private String userId;
    private int watchCount;
    private int isLike;
    private int isCollection;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUserId() {
        return userId;
    }

    public int getWatchCount() {
        return watchCount;
    }

    /**
     * The only setter: watchCount is the one field that code can change after parsing.
     */
    public void setWatchCount(int watchCount) {
        this.watchCount = watchCount;
    }

    public int getIsLike() {
        return isLike;
    }

    public int getIsCollection() {
        return isCollection;
    }
}

/*
 * Gson fills these fields from the server's JSON by name; with only getters, a parsed message is
 * never changed in memory.
 */
package app.rentaza.app.ui.entity;

/**
 * A system message of selectMessage / readMessage; isRead 0 is unread.
 */
public class NoListEntity {
    private int id;
    private String title;
    private String content;
    /**
     * The server's time text, kept as sent.
     */
    private String createTime;
    private int isRead;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getIsRead() {
        return isRead;
    }
}

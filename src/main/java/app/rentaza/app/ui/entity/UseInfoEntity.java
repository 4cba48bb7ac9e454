/*
 * Gson fills these three read-only fields by name; any field absent from the JSON stays null.
 */
package app.rentaza.app.ui.entity;

/**
 * The user's personal information of getPersonalInformation.
 */
public class UseInfoEntity {
    private String userId;
    private String nickName;
    private String profile;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProfile() {
        return profile;
    }
}

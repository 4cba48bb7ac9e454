package app.rentaza.app.ui.entity;

/**
 * The latest app version of getPersonalApp: its number, name, notes, APK address and whether the update is forced (1).
 */
public class UpDateEntity {
    private int versionNumber;
    private String version;
    private String remark;
    private String down;
    private int forceUpdate;

    public int getVersionNumber() {
        return versionNumber;
    }

    public String getVersion() {
        return version;
    }

    public String getRemark() {
        return remark;
    }

    public String getDown() {
        return down;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }
}

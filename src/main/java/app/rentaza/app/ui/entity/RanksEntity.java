/*
 * Data holder for one rank record. Its name, image and creation time are text, and its id, score
 * bounds and flag are ints; the accessors only store and return them.
 */
package app.rentaza.app.ui.entity;

public class RanksEntity {
    private String rankName;

    private String userrankImg;
    private String createTime;
    private int rankId;
    /**
     * startScore and endScore are independent ints; nothing here ties them together or checks that
     * the start is not above the end.
     */
    private int startScore;
    private int endScore;
    private int dataFlag;

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }
    public String getUserrankImg() {
        return userrankImg;
    }

    public void setUserrankImg(String userrankImg) {
        this.userrankImg = userrankImg;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getRankId() {
        return rankId;
    }

    public void setRankId(int rankId) {
        this.rankId = rankId;
    }

    public int getStartScore() {
        return startScore;
    }

    public void setStartScore(int startScore) {
        this.startScore = startScore;
    }

    public int getEndScore() {
        return endScore;
    }

    public void setEndScore(int endScore) {
        this.endScore = endScore;
    }

    public int getDataFlag() {
        return dataFlag;
    }

    public void setDataFlag(int dataFlag) {
        this.dataFlag = dataFlag;
    }
}

/*
 * Data holder for two strings, qr_code and qr_url, plus an int user id. The accessor names keep
 * the underscores of the fields, and nothing is validated.
 */
package app.rentaza.app.ui.entity;

public class MoCreatePosterEntity {

    private String qr_code;
    private String qr_url;
    private int stj_userId;

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public String getQr_url() {
        return qr_url;
    }

    public void setQr_url(String qr_url) {
        this.qr_url = qr_url;
    }

    public int getStj_userId() {
        return stj_userId;
    }

    public void setStj_userId(int stj_userId) {
        this.stj_userId = stj_userId;
    }
}

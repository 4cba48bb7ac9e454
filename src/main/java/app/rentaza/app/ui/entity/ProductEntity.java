/*
 * Gson fills the fields by name from one product's JSON; any field the JSON lacks stays null, the
 * carousel array included.
 */
package app.rentaza.app.ui.entity;

/**
 * A product of the shop: its texts, price (a decimal string), pictures and carousel pictures.
 */
public class ProductEntity {
    private String title;
    private String desc;
    /**
     * Kept as the text the server sends, such as "19.90", so no float rounding touches it.
     */
    private String price;
    private String specification;
    private String imgUrl;
    private String proDetailUrl;
    private String[] rotationImgUrl;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }

    public String getSpecification() {
        return specification;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getProDetailUrl() {
        return proDetailUrl;
    }

    public String[] getRotationImgUrl() {
        return rotationImgUrl;
    }
}

/*
 * Holds a single string, scalar, which its getter and setter store and return unchanged.
 */
package app.rentaza.app.ui.entity;

public class GoodsTipsEntity {

    private String scalar;

    public String getScalar() {
        return scalar;
    }

    public void setScalar(String scalar) {
        this.scalar = scalar;
    }
}

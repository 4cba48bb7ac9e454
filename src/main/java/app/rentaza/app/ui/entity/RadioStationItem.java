/*
 * Empty type with no fields; RadioStationAdapter uses it only as its row element type.
 */
package app.rentaza.app.ui.entity;

public class RadioStationItem {
}

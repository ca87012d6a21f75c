/*
 * Holds three shared d0.f_2 constants, each built from an int key, one ServiceListItems entry and
 * false.
 */
package app.telladex;

public abstract class ChipStyles {
    public static final d0.f_2 primaryStyle = new d0.f_2(1307015503, ServiceListItems.LOADING_ITEM, false);
    public static final d0.f_2 secondaryStyle = new d0.f_2(-869715464, ServiceListItems.EMPTY_ITEM, false);
    public static final d0.f_2 tertiaryStyle = new d0.f_2(-955469713, ServiceListItems.ADD_SERVICE_ITEM, false);
}

package app.popup;

/**
 * The callback an action item view holds to reach the popup of its submenu.
 */
public interface PopupCallback {
}

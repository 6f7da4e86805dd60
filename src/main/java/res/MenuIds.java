package res;

/**
 * Menus of the business screens.
 */
public final class MenuIds {
    // alias (business)
    public static final int aliasMenu = com.orange.phone.R.menu.alias_menu;
    public static final int debugMenu = com.orange.phone.R.menu.alias_debug_menu;
}

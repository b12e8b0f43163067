package ch.garsavel.timely.analytics;

/**
 * Screens of the shop, each sent with its screen name.
 */
public enum Screen {
    SHOP("shop_view");

    final String name;

    Screen(String name) {
        this.name = name;
    }
}

package ch.garsavel.timely.analytics;

/**
 * Events of the shop and purchase dialogs, each sent with its action name.
 */
public enum AnalyticsEvent {
    BUY("buy"),
    SHARE("share"),
    NEED_SHARES("need_shares"),
    CROSS_SELL("cross_sell");

    final String action;

    AnalyticsEvent(String action) {
        this.action = action;
    }
}

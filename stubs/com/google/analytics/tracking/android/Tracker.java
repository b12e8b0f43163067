// Stand-in for Google Analytics v3's Tracker (Analytics can't be had here). Hits go nowhere.
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

    Tracker() { }

    public void send(Map<String, String> params) {
    }
}

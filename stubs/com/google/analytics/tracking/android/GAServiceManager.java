// Stand-in for Google Analytics v3's GAServiceManager (Analytics can't be had here). No hit is kept,
// so a dispatch sends nothing; it only logs that it ran (tag "GAServiceManager").
package com.google.analytics.tracking.android;

import android.util.Log;

public class GAServiceManager {

    private static final GAServiceManager instance = new GAServiceManager();

    private GAServiceManager() { }

    public static GAServiceManager getInstance() {
        return instance;
    }

    public void dispatchLocalHits() {
        Log.i("GAServiceManager", "Dispatching local hits.");
    }
}

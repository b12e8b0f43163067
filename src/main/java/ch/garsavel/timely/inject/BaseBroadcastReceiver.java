/*
 * Injects a receiver's fields from the object graph of the TimelyApp application that the given
 * Context leads to.
 */
package ch.garsavel.timely.inject;

import android.content.BroadcastReceiver;
import android.content.Context;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
    protected void inject(Context context) {
        ((TimelyApp) context.getApplicationContext()).getObjectGraph().inject(this);
    }
}

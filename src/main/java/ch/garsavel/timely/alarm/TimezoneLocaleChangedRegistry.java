package ch.garsavel.timely.alarm;

import android.content.Context;

import ch.garsavel.timely.util.AmPmHelper;
import ch.garsavel.timely.util.WeakRegistry;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TimezoneLocaleChangedRegistry extends WeakRegistry<OnStopListener> {
    private final AmPmHelper ampmHelper;

    @Inject
    public TimezoneLocaleChangedRegistry(AmPmHelper ampmHelper) {
        this.ampmHelper = ampmHelper;
    }

    public void refresh(final Context context) {
        // Formats are rebuilt before any listener is notified, so each listener already sees the new
        // formats.
        ampmHelper.initFormats(context);
        forEach(new Visitor() {
            public void visit(OnStopListener listener) {
                listener.onTimezoneLocaleChanged();
            }
        });
    }
}

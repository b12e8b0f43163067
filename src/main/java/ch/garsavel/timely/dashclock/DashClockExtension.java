/*
 * Publishes the next stored alarm to a DashClock widget. The status shows the day name and time on
 * two lines and the expanded title shows them on one line. The item is hidden when no alarm is
 * stored, and a tap opens the main activity.
 */
package ch.garsavel.timely.dashclock;

import android.content.Intent;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.util.AlarmUtils;

import com.google.android.apps.dashclock.api.ExtensionData;

import org.joda.time.DateTime;

public class DashClockExtension extends com.google.android.apps.dashclock.api.DashClockExtension {
    @Override
    protected void onInitialize(boolean initial) {
        // Only on re-initialization is the alarm provider URI watched, so that changes there lead
        // to further onUpdateData calls.
        if (!initial) {
            addWatchContentUris(new String[]{AlarmUtils.buildProviderUri(this)});
        }
    }

    @Override
    protected void onUpdateData(int reason) {
        Intent intent = new Intent(getApplicationContext(), MainActivity_.class);
        intent.putExtra("startingPage", -1);

        DateTime whenNext = AlarmUtils.loadNextAlarm(this);

        publishUpdate(new ExtensionData().visible(whenNext != null).icon(R.drawable.ic_extension_next_alarm).status(AlarmUtils.formatDayName(whenNext) + "\n" + AlarmUtils.formatTime(this, whenNext)).expandedTitle(AlarmUtils.formatDayName(whenNext) + " " + AlarmUtils.formatTime(this, whenNext)).clickIntent(intent));
    }
}

package ch.garsavel.timely.dashclock;

import android.content.Intent;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.util.AlarmUtils;

import com.google.android.apps.dashclock.api.ExtensionData;

import org.a.a.c_2;

public class DashClockExtension extends com.google.android.apps.dashclock.api.DashClockExtension {
    @Override
    protected void a(boolean initial) {
        // Skipped on the initial call; every later call passes the provider URI built by
        // AlarmUtils.
        if (!initial) {
            a(new String[]{AlarmUtils.buildProviderUri(this)});
        }
    }

    @Override
    protected void a(int reason) {
        Intent intent = new Intent(getApplicationContext(), MainActivity_.class);
        intent.putExtra("startingPage", -1);

        c_2 whenNext = AlarmUtils.loadNextAlarm(this);

        // whenNext may be null; the boolean passed is whether it exists. The same day name and
        // time appear twice, once joined by a newline and once by a space.
        a(new ExtensionData().a(whenNext != null).a(R.drawable.ic_extension_next_alarm).a(AlarmUtils.formatDayName(whenNext) + "\n" + AlarmUtils.formatTime(this, whenNext)).b(AlarmUtils.formatDayName(whenNext) + " " + AlarmUtils.formatTime(this, whenNext)).a(intent));
    }
}

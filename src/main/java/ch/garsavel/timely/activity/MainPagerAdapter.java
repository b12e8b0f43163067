package ch.garsavel.timely.activity;

import android.support.v4.app.f;
import android.support.v4.app.i;
import android.support.v4.app.k;

import ch.garsavel.timely.fragment.AlarmFragment_;
import ch.garsavel.timely.fragment.CompatFragment;
import ch.garsavel.timely.fragment.TimerStopWatchFragment_;

public class MainPagerAdapter extends k {

    private AlarmFragment_ alarmFragment;
    private CompatFragment compatFragment;
    private TimerStopWatchFragment_ timerStopWatchFragment;

    public MainPagerAdapter(i fm) {
        super(fm);
    }

    /**
     * Each position from 0 to 2 creates its fragment once and returns the cached instance
     * afterwards. Any other position returns null.
     */
    @Override
    public f a(int i) {
        switch (i) {
            case 0:
                if (alarmFragment == null) {
                    alarmFragment = new AlarmFragment_();
                }
                return alarmFragment;
            case 1:
                if (compatFragment == null) {
                    compatFragment = new CompatFragment();
                }
                return compatFragment;
            case 2:
                if (timerStopWatchFragment == null) {
                    timerStopWatchFragment = new TimerStopWatchFragment_();
                }
                return timerStopWatchFragment;
        }
        return null;
    }

    @Override
    public int b() {
        // Must equal the number of positions handled in a(int). Any larger count would reach the
        // null return.
        return 3;
    }
}

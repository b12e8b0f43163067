package ch.garsavel.timely.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import ch.garsavel.timely.fragment.AlarmFragment_;
import ch.garsavel.timely.fragment.CompatFragment;
import ch.garsavel.timely.fragment.TimerStopWatchFragment_;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private AlarmFragment_ alarmFragment;
    private CompatFragment compatFragment;
    private TimerStopWatchFragment_ timerStopWatchFragment;
    private OnUpdateListener updateListener;
    private final FragmentManager fragmentManager;

    /**
     * Told after each pager update, once the page fragments it added are attached.
     */
    public interface OnUpdateListener {
        void onUpdateFinished();
    }

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    /**
     * The page's fragment once the pager has added it (under the tag FragmentPagerAdapter gives
     * it), else null.
     */
    public Fragment findItem(ViewGroup container, int position) {
        return fragmentManager.findFragmentByTag("android:switcher:" + container.getId() + ":" + getItemId(position));
    }

    public void setUpdateListener(OnUpdateListener listener) {
        updateListener = listener;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        if (updateListener != null) {
            updateListener.onUpdateFinished();
        }
    }

    /**
     * Each position from 0 to 2 creates its fragment once and returns the cached instance
     * afterwards. Any other position returns null.
     */
    @Override
    public Fragment getItem(int i) {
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
    public int getCount() {
        // Must equal the number of positions handled in getItem(int). Any larger count would reach the
        // null return.
        return 3;
    }
}

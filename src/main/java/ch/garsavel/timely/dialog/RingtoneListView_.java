/*
 * Subclass that assigns the inflater the base list needs and moves four methods between threads.
 * refreshOwnSounds and checkAvailability run their base versions on BackgroundExecutor, while
 * addOwnSounds and setUnavailable post theirs to a Handler, so the data read and URI probe leave
 * the view's thread and the child changes they cause return to it. The base methods reach these
 * overrides through ordinary virtual calls, which links the two halves.
 */
package ch.garsavel.timely.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.data.UserSound;
import ch.garsavel.timely.sound.OwnSoundsRingtoneItem;

import com.googlecode.androidannotations.api.BackgroundExecutor;

import java.util.List;

public final class RingtoneListView_ extends RingtoneListView {
    private Context context;
    private boolean injected = false;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the view.
     */
    private Handler handler = new Handler();

    public RingtoneListView_(Context context) {
        super(context);
        init();
    }

    public RingtoneListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onFinishInflate() {
        if (!injected) {
            injected = true;
            injectViews();
        }
        super.onFinishInflate();
    }

    private void injectViews() {
    }

    @Override
    public void addOwnSounds(final List<UserSound> userSounds, final Device.Id currentDevice) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                RingtoneListView_.super.addOwnSounds(userSounds, currentDevice);
            }
        });

    }

    @Override
    public void setUnavailable(final OwnSoundsRingtoneItem item) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                RingtoneListView_.super.setUnavailable(item);
            }
        });

    }

    @Override
    public void refreshOwnSounds() {
        // The base version's call to addOwnSounds goes through the override above, which posts the
        // child changes back.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RingtoneListView_.super.refreshOwnSounds();
            }
        });
    }

    @Override
    public void checkAvailability(final UserSound sound, final OwnSoundsRingtoneItem item) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RingtoneListView_.super.checkAvailability(sound, item);
            }
        });
    }
}

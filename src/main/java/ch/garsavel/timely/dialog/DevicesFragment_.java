/*
 * Extends DevicesFragment with view lookup, view binding, saved state and threading. onCreate
 * loads the exit animation and restores the saved device id, and onCreateView keeps the root so
 * findViewById works. onViewCreated then binds the views, which calls setUpListeners and
 * bindSampler. refreshDevices and deleteDevice run on a background executor, while showDevices is
 * posted back to a handler so that view updates happen on the handler's thread. reloadDevices
 * waits 350 ms before starting a refresh. The Builder creates instances with an empty arguments
 * bundle.
 */
package ch.garsavel.timely.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import ch.garsavel.timely.R;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.view.DevicesFragmentView;

import java.util.List;

public final class DevicesFragment_ extends DevicesFragment {
    private View contentView_;
    /**
     * Created when the fragment is constructed, so it posts to the Looper of the thread that
     * created the fragment.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and calls getActivity, so the fragment must already be
        // attached.
        initAnimations(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns null until onCreateView has stored the root, which is why bindViews runs only from
     * onViewCreated.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
    }

    public static DevicesFragment_.Builder builder() {
        return new DevicesFragment_.Builder();
    }

    @Override
    public void showDevices(final List<Device> devices, final boolean showAnimationIfFirstTime) {
        // refreshDevices loads on a background thread and then calls showDevices, and this
        // override moves that view update onto the handler's thread.
        this.handler_.post(new Runnable() {
            @Override
            public void run() {
                DevicesFragment_.super.showDevices(devices, showAnimationIfFirstTime);
            }
        });
    }

    @Override
    public void reloadDevices() {
        // A data change waits 350 ms, then the base reloadDevices calls refreshDevices(false).
        // That call reaches the background override, which in turn posts showDevices back to the
        // handler.
        this.handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                DevicesFragment_.super.reloadDevices();
            }
        }, 350);
    }

    @Override
    public void deleteDevice(final Device.Id deviceId) {
        // The device lookup and the delayed commit run on the background executor instead of the
        // caller's thread.
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DevicesFragment_.super.deleteDevice(deviceId);
            }
        }
        );
    }

    @Override
    public void refreshDevices(final boolean showAnimation) {
        // The base refreshDevices reads dataManager.getDevices() on this background thread and
        // then calls the overridden showDevices.
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DevicesFragment_.super.refreshDevices(showAnimation);
            }
        }
        );
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved under the same key that restoreState reads, so the two strings must match.
        savedInstanceState.putParcelable("lastDeletedDeviceId", this.lastDeletedDeviceId);
    }

    private void initAnimations(Bundle savedInstanceState) {
        exitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_exit);
        exitDuration = getActivity().getResources().getInteger(R.integer.config_activityShortDur);
        restoreState(savedInstanceState);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // getParcelable returns null when no id was saved, which leaves the field null.
        this.lastDeletedDeviceId = ((Device.Id) savedInstanceState.getParcelable("lastDeletedDeviceId"));
    }

    @Override
    public void animateDismiss(final Dialog dialog) {
        final View dialogView_ = this.dialogView;
        // Posting twice with postOnAnimation delays the base dismiss animation by two animation
        // frames of the dialog view.
        ViewCompat.postOnAnimation(dialogView_, new Runnable() {
            @Override
            public void run() {
                ViewCompat.postOnAnimation(dialogView_, new Runnable() {
                    @Override
                    public void run() {
                        DevicesFragment_.super.animateDismiss(dialog);
                    }
                });
            }
        });
    }

    private void bindViews() {
        // Both views must be assigned before setUpListeners, which uses devicesView and
        // dialogView.
        this.devicesView = ((DevicesFragmentView) findViewById(R.id.root));
        this.dialogView = ((DialogView) findViewById(R.id.parentPanel));
        setUpListeners();
        bindSampler();
    }

    public static class Builder {
        private Bundle args = new Bundle();

        private Builder() {
        }

        public DevicesFragment build() {
            DevicesFragment_ fragment = new DevicesFragment_();
            // Always an empty bundle, since this Builder sets no arguments.
            fragment.setArguments(this.args);
            return fragment;
        }
    }
}

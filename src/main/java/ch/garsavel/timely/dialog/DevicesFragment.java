/*
 * A dialog that lists the user's devices and lets them be renamed or deleted. onCreateView puts
 * the device layout into the dialog frame with a title and a "done" button. After the views are
 * bound, setUpListeners registers for data changes, loads the list and wires the button, and
 * onDestroyView undoes the registration. A rename commits a name change right away. A delete first
 * shows a confirmation dialog and remembers the device id, and the delete is committed only on its
 * positive click. Every data change reloads the list.
 */
package ch.garsavel.timely.dialog;

import android.animation.LayoutTransition;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.data.ChangeIds;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.data.DeviceChange;
import ch.garsavel.timely.view.DevicesFragmentView;
import ch.garsavel.timely.view.ManageDeviceItem;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.inject.Inject;

/**
 * Serves as its own click listener, data listener, confirmation-button listener and device-item
 * listener, so all callbacks land on this fragment.
 */
public class DevicesFragment extends BaseDialogFragment
        implements View.OnClickListener, DataListener,
        BaseAlertDialogFragment.ButtonListener, ManageDeviceItem.ManageDeviceItemListener {

    @Inject
    protected Analytics analytics;
    @Inject
    DataManager dataManager;
    @Inject
    DataListenerManager dataListenerManager;
    /**
     * Assigned from the layout by the subclass's view binding before setUpListeners runs; it is
     * null until then.
     */
    DevicesFragmentView devicesView;

    // Saved state
    Device.Id lastDeletedDeviceId;

    /**
     * Precondition: devicesView and dialogView must already be bound. The registration made here
     * is balanced by the unregister call in onDestroyView.
     */
    void setUpListeners() {
        dataListenerManager.register(this);
        // Passing true makes showDevices enable a layout transition only after the first list has
        // been set, so the first fill appears without animation and later changes are animated.
        refreshDevices(true);

        devicesView.setListener(this);

        dialogView.getPositiveButton().setOnClickListener(this);
    }

    void refreshDevices(final boolean showAnimation) {
        List<Device> devices = dataManager.getDevices();
        showDevices(devices, showAnimation);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null bundle means this is a first creation, so the view is tracked once and not again
        // when the fragment is recreated from saved state.
        if (savedInstanceState == null) {
            analytics.trackManageDeviceView();
        }

        // The base class builds the DialogView frame, and the devices layout is inflated with
        // attachToRoot false so that setContentWithTitle can add it to the content area.
        DialogView view = (DialogView) super.onCreateView(inflater, container, savedInstanceState);
        view.setContentWithTitle(R.string.manage_devices,
                inflater.inflate(R.layout.devices_fragment, view, false),
                R.string.done);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super.onActivityCreated, so the list receives the sampler field inherited
        // from the base class.
        devicesView.setSampler(sampler);

        // After recreation, a confirmation dialog that is still showing would still call back to
        // the previous instance. Setting its listener again sends its buttons to this fragment,
        // which holds the restored lastDeletedDeviceId. The cast requires the host activity to be
        // a MainActivity.
        ConfirmDeviceDeletionFragment confirmFragment = ((MainActivity) getActivity()).findFragment(ConfirmDeviceDeletionFragment.class);
        if (confirmFragment != null) {
            confirmFragment.setListener(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Asks the device list to refresh its items as the dialog closes.
        devicesView.refreshItems();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, so onChanged cannot reload into a destroyed
        // view.
        dataListenerManager.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Compares against the button container that DialogView returns, which is the view that
        // setUpListeners attached this listener to.
        if (v == dialogView.getPositiveButton()) {
            dismiss();
        }
    }

    void showDevices(List<Device> devices, boolean showAnimationIfFirstTime) {
        // The current device id is passed along so the view can tell that device apart from the
        // others in the list.
        devicesView.setDevices(devices, dataManager.getCurrentDeviceId());

        if (showAnimationIfFirstTime) {
            enableLayoutTransition();
        }
    }

    void enableLayoutTransition() {
        // Installs a new LayoutTransition on each call, replacing any earlier one.
        devicesView.setLayoutTransition(new LayoutTransition());
    }


    // Show confirmation for removal
    @Override
    public void onDeleteRequested(ManageDeviceItem item) {
        // The listener is attached right after show, and the device id is stored for
        // onPositiveClick, which deletes whichever id was stored last.
        ConfirmDeviceDeletionFragment dialog = ConfirmDeviceDeletionFragment_.builder().build();
        dialog.show(getFragmentManager(), ConfirmDeviceDeletionFragment.class.getName());
        dialog.setListener(this);
        lastDeletedDeviceId = item.getDevice().getId();
    }

    @Override
    public void onNameChanged(ManageDeviceItem item, String name) {
        Device device = item.getDevice();
        // Starts the change from the existing device, so only the name differs, and commits it as
        // a single change on the DATA topic.
        DeviceChange.DeviceChangeBuilder builder = DeviceChange.DeviceChangeBuilder.fromDevice(device);
        builder.setName(name);
        dataManager.commit(ImmutableList.of(builder.buildChange()),
                DataTopic.DATA, null);
    }

    @Override
    public void onChanged(ChangeIds ids, DataTopic topic) {
        // Every change on every topic triggers a reload; the ids and topic are not inspected.
        reloadDevices();
    }

    void reloadDevices() {
        // False, so no new layout transition is installed on reload.
        refreshDevices(false);
    }

    @Override
    public void onPositiveClick() {
        deleteDevice(lastDeletedDeviceId);
    }

    /**
     * Cancelling leaves the device in place, so there is nothing to do.
     */
    @Override
    public void onNegativeClick() {

    }

    void deleteDevice(Device.Id deviceId) {
        Device device = dataManager.getDevice(deviceId);
        // The device may already be gone by the time the user confirms; in that case nothing is
        // committed.
        if (device != null) {
            DeviceChange change = DeviceChange.DeviceChangeBuilder.forDelete(device);
            // Commits the deletion as a single change through the delayed commit path, with 200 as
            // the delay argument.
            dataManager.commitDelayed(ImmutableList.of(change), DataTopic.DATA, null, 200);
        }
    }
}

package ch.garsavel.timely.alarm;

/**
 * Told by LocalDeviceAddedRegistry when this device has been added to the account.
 */
public interface OnStartListener {
    void onLocalDeviceAdded();
}

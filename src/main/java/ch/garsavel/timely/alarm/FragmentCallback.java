package ch.garsavel.timely.alarm;

/**
 * Receives a fragment once it is ready to be used.
 */
public interface FragmentCallback {
    public void onFragmentReady(android.support.v4.app.Fragment fragment);
}

package ch.garsavel.timely.util;

/** Told when the cloud state changes. */
public interface CloudStateListener {
  /**
   * Implementations report results only through side effects, since nothing is returned.
   */
  void onCloudStateChanged();
}

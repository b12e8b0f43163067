package ch.garsavel.timely.util;

/** A function without any arguments that does not return a value. */
public interface Runnable2 {
  /**
   * Implementations report results only through side effects, since nothing is returned.
   */
  void onCloudStateChanged();
}

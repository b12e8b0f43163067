package ch.garsavel.timely.performance;

/**
 * Told by PerformanceLevelChangedRegistry when the stored performance level changes.
 */
public interface PerformanceLevelListener {
    void onPerformanceLevelChanged(int newLevel);
}

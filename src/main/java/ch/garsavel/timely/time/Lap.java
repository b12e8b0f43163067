package ch.garsavel.timely.time;

/**
 * One stopwatch lap: the stopwatch time at its end, its own duration (both in ms) and its
 * zero-based number.
 */
public class Lap {
    public final long totalTime;
    public final long lapTime;
    public final int index;
    /**
     * The same as totalTime; the lap list sizes its rows by it.
     */
    public final long time;

    public Lap(long totalTime, long lapTime, int index) {
        this.totalTime = totalTime;
        this.lapTime = lapTime;
        this.index = index;
        this.time = totalTime;
    }
}

/*
 * Runs an empty prepare step before ClockDream's own onCreate.
 */
package ch.garsavel.timely.daydream;

public final class ClockDream_
    extends ClockDream
{


    @Override
    public void onCreate() {
        prepare();
        super.onCreate();
    }

    private void prepare() {
    }
}

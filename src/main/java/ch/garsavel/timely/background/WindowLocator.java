/*
 * Answers ColorLookup queries from a BackgroundView with the translucent flag cleared, where
 * OverlayLocator sets it; setView must run before any query. Screen-relative methods turn screen
 * coordinates into view coordinates by subtracting the view's position on screen.
 */
package ch.garsavel.timely.background;

public class WindowLocator implements ColorLookup {
    private BackgroundView view;
    /**
     * Buffer reused by every screen-relative query.
     */
    private int[] location = new int[2];

    public void setView(BackgroundView view) {
        this.view = view;
    }

    @Override
    public final int getIndexAtYAbove(int y, int direction) {
        // Uses the view's horizontal centre, with smoothing on, in the given direction.
        return view.sampleColor(view.getWidth() / 2, y, true, direction, false);
    }

    @Override
    public final int getIndexAt(int x, int y, int direction) {
        return view.sampleColor(x, y, true, direction, false);
    }

    @Override
    public final int getIndexAtDirect(int x, int y) {
        // Direct sampling turns smoothing off and uses direction 0.
        return view.sampleColor(x, y, false, 0, false);
    }

    @Override
    public int getIndexAtY(int y) {
        return view.sampleColor(view.getWidth() / 2, y, false, 0, false);
    }

    @Override
    public final int getIndexAtLocation(int x, int y) {
        view.getLocationOnScreen(location);
        return getIndexAtDirect(x - location[0], y - location[1]);
    }

    @Override
    public final int getIndexAtScreenY(int screenY) {
        view.getLocationOnScreen(location);
        return getIndexAtY(screenY - location[1]);
    }

    @Override
    public final int getIndexAtLocationRotated(int x, int y) {
        view.getLocationOnScreen(location);
        // x is handed on as the direction, not as a position.
        return getIndexAtYAbove(y - location[1], x);
    }

    @Override
    public final Rgb getSampleAt(int yOffset) {
        Rgb sample = new Rgb();
        fillSampleAt(yOffset, sample);
        return sample;
    }

    @Override
    public final Rgb getTopSample() {
        Rgb sample = new Rgb();
        fillTopSample(sample);
        return sample;
    }

    public final void fillSampleAt(int yOffset, Rgb out) {
        view.fillColorSample(yOffset, out, false);
    }

    public final void fillTopSample(Rgb out) {
        // The top sample is requested with an offset of -1.
        view.fillColorSample(-1, out, false);
    }
}

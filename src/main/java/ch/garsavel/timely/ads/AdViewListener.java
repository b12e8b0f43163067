package ch.garsavel.timely.ads;

/**
 * Listener of an AdView.
 */
public interface AdViewListener {
}

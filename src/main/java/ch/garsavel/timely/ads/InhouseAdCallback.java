package ch.garsavel.timely.ads;

/**
 * Told when the user taps an in-house ad.
 */
public interface InhouseAdCallback {
    void onAdClicked(InhouseAdView adView);
}

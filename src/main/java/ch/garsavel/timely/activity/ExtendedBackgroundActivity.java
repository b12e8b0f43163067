/*
 * Adds tutorials and lazily created card and color-wheel resources to BackgroundActivity. The
 * tutorial manager is built in onCreate from the injected state, and it pauses and resumes
 * together with the background animations.
 */
package ch.garsavel.timely.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import ch.garsavel.timely.tutorial.TutorialManagerState;
import ch.garsavel.timely.tutorial.TutorialViewManager;
import ch.garsavel.timely.view.BitmapReadyListener;
import ch.garsavel.timely.view.CardBackgroundCache;
import ch.garsavel.timely.view.CardBackgroundCache_;
import ch.garsavel.timely.view.ColorWheelPicker;
import ch.garsavel.timely.view.ColorWheelRenderer;

import javax.inject.Inject;

public abstract class ExtendedBackgroundActivity extends BackgroundActivity {

    protected TutorialViewManager tutorialManager;
    private ColorWheelRenderer cardBackgroundProvider;

    @Inject
    TutorialManagerState tutorialManagerState;
    private CardBackgroundCache cardBackgroundCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, so tutorialManagerState has already been injected.
        tutorialManager = new TutorialViewManager(this, tutorialManagerState);
    }

    @Override
    protected void setUpContent() {
        tutorialManager.setSampler(sampler);
    }

    public TutorialViewManager getTutorialManager() {
        return tutorialManager;
    }

    /**
     * Returns the color wheel bitmap if it is ready. Otherwise it registers the listener if one is
     * given, starts rendering and returns null, so callers must wait for the listener.
     */
    public Bitmap getColorPickerBitmap(BitmapReadyListener listener) {
        if (cardBackgroundProvider == null) {
            cardBackgroundProvider = ColorWheelPicker.create(this);
        }
        Bitmap bitmap = cardBackgroundProvider.getBitmap();
        if (bitmap != null) {
            return bitmap;
        }
        if (listener != null) {
            cardBackgroundProvider.addReadyListener(listener);
        }
        cardBackgroundProvider.ensureBitmap();
        return null;
    }

    public CardBackgroundCache getCardBackgroundCache() {
        if (cardBackgroundCache == null) {
            // Created on first request and reused afterwards.
            cardBackgroundCache = CardBackgroundCache_.getInstance_(this);
        }
        return cardBackgroundCache;
    }

    @Override
    protected void hideBackground() {
        super.hideBackground();
        tutorialManager.pauseTutorials();
    }

    @Override
    protected void showBackground() {
        super.showBackground();
        tutorialManager.resumeTutorials();
    }
}

/*
 * Interface for types that hand out a BackgroundView and a ColorLookup.
 */
package ch.garsavel.timely.util;

import ch.garsavel.timely.background.BackgroundView;
import ch.garsavel.timely.background.ColorLookup;

public interface BackgroundProvider {
    BackgroundView getBackgroundView();

    ColorLookup getBackgroundController();
}

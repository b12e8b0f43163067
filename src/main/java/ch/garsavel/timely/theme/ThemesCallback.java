package ch.garsavel.timely.theme;

import ch.garsavel.timely.background.BackgroundTheme;

/**
 * Callback notifying that themes have been loaded in memory
 * are ready for use.
 */
public interface ThemesCallback {
    /**
     * Called on ThemeCache's handler thread with the cache's own array, so receivers must not
     * modify it.
     */
    void onThemesReady(BackgroundTheme[] backgroundThemes);
}

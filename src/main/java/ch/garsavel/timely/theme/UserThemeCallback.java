/*
 * Receives, one at a time, each user theme that ThemeManager.loadThemes looks up.
 */
package ch.garsavel.timely.theme;

import ch.garsavel.timely.data.UserTheme;

public interface UserThemeCallback {
    void onUserTheme(UserTheme userTheme);
}

/*
 * Builds the settings popup's entries as five ListPopupMenu.PopupItem objects, each made from a
 * string resource. The class is itself the list, and it keeps a field for each entry so the
 * getters return the exact instances stored in it.
 */
package ch.garsavel.timely.activity;

import ch.garsavel.timely.R;
import ch.garsavel.timely.util.ListPopupMenu;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;

public class SettingsMenuItems extends ArrayList<ListPopupMenu.PopupItem> {

    private ListPopupMenu.PopupItem chooseSound;
    private ListPopupMenu.PopupItem nightMode;
    private ListPopupMenu.PopupItem synchronize;
    private ListPopupMenu.PopupItem changeTheme;
    private ListPopupMenu.PopupItem settings;

    public SettingsMenuItems() {
        chooseSound = new ListPopupMenu.PopupItem(R.string.choose_sound);
        nightMode = new ListPopupMenu.PopupItem(R.string.night_mode);
        synchronize = new ListPopupMenu.PopupItem(R.string.synchronize);
        changeTheme = new ListPopupMenu.PopupItem(R.string.change_theme);
        settings = new ListPopupMenu.PopupItem(R.string.settings);

        // List order follows this call, with chooseSound first and settings last. The getters
        // return these same objects, so a caller can match a selected item against them by
        // reference.
        addAll(ImmutableList.of(
                chooseSound,
                nightMode,
                synchronize,
                changeTheme,
                settings));
    }

    public ListPopupMenu.PopupItem getSyncItem() {
        return synchronize;
    }

    public ListPopupMenu.PopupItem getNightModeItem() {
        return nightMode;
    }

    public ListPopupMenu.PopupItem getThemeItem() {
        return changeTheme;
    }

    public ListPopupMenu.PopupItem getSettingsItem() {
        return settings;
    }

    public ListPopupMenu.PopupItem getRingtoneItem() {
        return chooseSound;
    }
}

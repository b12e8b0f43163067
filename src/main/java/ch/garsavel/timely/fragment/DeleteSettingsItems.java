/*
 * Builds a two-entry popup menu list, delete first and settings second, and keeps a reference to
 * each entry so a picked item can be told apart.
 */
package ch.garsavel.timely.fragment;

import ch.garsavel.timely.R;
import ch.garsavel.timely.util.ListPopupMenu;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;

/**
 * Delete settings popup menu items.
 */
public class DeleteSettingsItems
    extends ArrayList<ListPopupMenu.PopupItem>
{

    /**
     * The delete menu item.
     */
    private ListPopupMenu.PopupItem deleteItem;

    /**
     * The settings menu item.
     */
    private ListPopupMenu.PopupItem settingsItem;

    public DeleteSettingsItems() {
        deleteItem = new ListPopupMenu.PopupItem(R.string.delete);
        settingsItem = new ListPopupMenu.PopupItem(R.string.settings);
        // The list holds the same objects the getters return, so an item picked from the menu can
        // be matched to getDeleteItem or getSettingsItem by reference.
        addAll(ImmutableList.of(deleteItem, settingsItem));
    }

    public ListPopupMenu.PopupItem getDeleteItem() {
        return deleteItem;
    }

    public ListPopupMenu.PopupItem getSettingsItem() {
        return settingsItem;
    }

}

/*
 * Builds a one-entry popup menu list holding the manage sounds item, and returns that same object
 * from its getter.
 */
package ch.garsavel.timely.fragment;

import ch.garsavel.timely.R;
import ch.garsavel.timely.util.ListPopupMenu;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;

/**
 * Popup items for manage sounds.
 */
public class ManageSoundsItems
    extends ArrayList<ListPopupMenu.PopupItem>
{

    /**
     * Manage sounds item.
     */
    private ListPopupMenu.PopupItem manageSoundsItem;

    public ManageSoundsItems() {
        manageSoundsItem = new ListPopupMenu.PopupItem(R.string.manage_sounds);
        // Added after the field is set, so the list entry and getManageSoundsItem are one object
        // and can be compared by reference.
        addAll(ImmutableList.of(manageSoundsItem));
    }

    public ListPopupMenu.PopupItem getManageSoundsItem() {
        return manageSoundsItem;
    }

}

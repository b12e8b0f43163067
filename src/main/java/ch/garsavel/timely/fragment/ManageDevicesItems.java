/*
 * Builds a one-entry popup menu list holding the manage devices item, and returns that same object
 * from its getter.
 */
package ch.garsavel.timely.fragment;

import ch.garsavel.timely.R;
import ch.garsavel.timely.util.ListPopupMenu;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;

/**
 * Popup items for manage devices.
 */
public class ManageDevicesItems
    extends ArrayList<ListPopupMenu.PopupItem>
{

    /**
     * Manage devices popup.
     */
    private ListPopupMenu.PopupItem manageDevicesItem;

    public ManageDevicesItems() {
        manageDevicesItem = new ListPopupMenu.PopupItem(R.string.manage_devices);
        // Added after the field is set, so the list entry and getManageDevicesItem are one object
        // and can be compared by reference.
        addAll(ImmutableList.of(manageDevicesItem));
    }

    public ListPopupMenu.PopupItem getManageDevicesItem() {
        return manageDevicesItem;
    }

}

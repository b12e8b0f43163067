/*
 * Supplies grid cells for a list of ShareApp entries, showing either the whole list or a fixed
 * number of cells depending on an expanded flag. Each cell reuses the recycled ShareGridItemView
 * when one is passed in, and otherwise inflates share_grid_view_item, then receives its ShareApp
 * and the shared base color. Every setter stores its value and calls notifyDataSetChanged so the
 * attached grid redraws.
 */
package ch.garsavel.timely.billing.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import ch.garsavel.timely.R;
import ch.garsavel.timely.billing.ShareApp;

import java.util.List;

public class ShareGridAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private int collapsedCount;
    private List<ShareApp> shareApps;
    private boolean expanded = false;
    private int baseColor;

    public ShareGridAdapter(int collapsedCount, LayoutInflater inflater, boolean expanded) {
        this.collapsedCount = collapsedCount;
        this.inflater = inflater;
        this.expanded = expanded;
    }

    @Override
    public int getCount() {
        // While collapsed, or before any list has been set, the count is collapsedCount, whatever
        // the size of the list.
        if (expanded && shareApps != null) {
            return shareApps.size();
        } else {
            return collapsedCount;
        }
    }

    @Override
    public Object getItem(int position) {
        return getShareApp(position);
    }

    public ShareApp getShareApp(int position) {
        return shareApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareGridItemView itemView;
        // A null convertView means no recycled cell is available, so a new one is inflated with
        // parent used only for layout parameters, not attached.
        if(convertView == null) {
            itemView = (ShareGridItemView) inflater.inflate(R.layout.share_grid_view_item, parent, false);
        } else {
            itemView = (ShareGridItemView) convertView;
        }
        itemView.setShareAppObject(getShareApp(position));
        // Applied on every bind, so a color change reaches recycled cells as well as new ones.
        itemView.setBaseColor(baseColor);
        return itemView;
    }

    public void setBaseColor(int baseColor) {
        this.baseColor = baseColor;
        notifyDataSetChanged();
    }

    public void setShareApps(List<ShareApp> shareApps, boolean expanded) {
        this.shareApps = shareApps;
        this.expanded = expanded;
        notifyDataSetChanged();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        notifyDataSetChanged();
    }

    public int getShareAppCount() {
        return shareApps.size();
    }

    public boolean isExpanded() {
        return expanded;
    }
}

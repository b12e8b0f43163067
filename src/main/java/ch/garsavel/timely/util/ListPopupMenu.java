/*
 * Shows a modal drop-down list of labelled items, anchored to one of two views, and reports the
 * chosen item to an ItemListener. Each show() computes a contrast text color, re-filters visible
 * items, measures every row to size the popup, tints a layered background, shows the window and
 * then styles its list view. The animation controller is started first and ended 300 ms later. A
 * click dismisses the popup before the listener is called, so setListener must come before any
 * selection.
 */
package ch.garsavel.timely.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import ch.garsavel.timely.R;
import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;

import java.util.Collections;
import java.util.List;

public class ListPopupMenu implements AdapterView.OnItemClickListener {
    private SoloAnimationController animationController;
    private Context context;
    private ListPopupWindow popup;
    private ItemAdapter adapter = new ItemAdapter();
    private ItemListener listener;
    private LayoutInflater inflater;
    /**
     * Output holder for ContrastColors, reused across show() calls; only its color field is read.
     */
    private ColorStyle measureHolder = new ColorStyle();
    private FrameLayout measureParent;
    private View anchorView, altAnchorView;
    /**
     * Vertical offsets in pixels from dimension resources, chosen on each show() by the anchoring
     * mode.
     */
    private int bottomCorrection, topCorrection;

    public ListPopupMenu(Context context, View anchor, List<PopupItem> items, SoloAnimationController animationController, View altAnchor) {
        this.context = context;

        popup = new ListPopupWindow(context);

        popup.setAnchorView(anchor);
        popup.setBackgroundDrawable(null);
        popup.setAdapter(adapter);
        popup.setModal(true);
        popup.setOnItemClickListener(this);
        adapter.setItems(items);

        inflater = LayoutInflater.from(context);
        bottomCorrection = context.getResources().getDimensionPixelOffset(R.dimen.popup_correction_bottom);
        topCorrection = context.getResources().getDimensionPixelOffset(R.dimen.popup_correction_top);
        this.animationController = animationController;

        anchorView = anchor;
        altAnchorView = altAnchor;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public void show(ColorLookup.Rgb colorRGB, int colorIndex, boolean bottomAnchored, boolean useAltAnchor) {
        animationController.startAnimation();

        int maxWidth = computeWidth(colorRGB, colorIndex);
        // The value from computeWidth is measureHolder.color and is used as the text color.
        // Applying it also re-filters the items, so PopupItem.visible changes made before show()
        // take effect here.
        adapter.applyTextColor(maxWidth);

        Drawable background = createBackground(colorIndex);
        popup.setBackgroundDrawable(background);

        popup.setContentWidth(measureMaxWidth(adapter));
        // With the alt anchor, the popup shifts left by half its content width; rows measuring 180
        // and 240 px give width 240 and offset -120. Rows are measured twice per show.
        popup.setHorizontalOffset(useAltAnchor ? - measureMaxWidth(adapter)/2 : 0);
        popup.setAnchorView(useAltAnchor ? altAnchorView : anchorView);
        // bottomCorrection applies whenever the popup is bottom-anchored or uses the alt anchor,
        // and topCorrection otherwise.
        popup.setVerticalOffset(bottomAnchored || useAltAnchor ? bottomCorrection : topCorrection);
        popup.show();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Show the popup a second time on API 18 and above
            popup.dismiss();
            popup.show();
        }

        // List view styling comes after show() because ListPopupWindow builds its list view when
        // shown.
        popup.getListView().setVerticalScrollBarEnabled(false);
        popup.getListView().setSelector(context.getResources().getDrawable(R.drawable.tab_button));
        popup.getListView().setDivider(new ColorDrawable(0x22ffffff));
        popup.getListView().setDividerHeight(context.getResources().getDimensionPixelSize(R.dimen.divider_height));

        // add key listener for the "Menu" key to close the popup
        popup.getListView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a Menu key-up while showing is consumed, with a click sound and a dismiss;
                // any other key returns false and passes through.
                if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU) {
                    if(popup.isShowing()) {
                        v.playSoundEffect(SoundEffectConstants.CLICK);
                        popup.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });

        // Ends the controller's animation 300 ms later, whether or not the popup is still showing.
        popup.getListView().postDelayed(new Runnable() {
            @Override
            public void run() {
                animationController.endAnimation();
            }
        }, 300);
    }

    private Drawable createBackground(int color) {
        // Background
        Drawable background = context.getResources().getDrawable(R.drawable.popup_background);
        // ANDs the alpha byte with 0xBB and keeps the RGB, so 0xFF336699 becomes 0xBB336699. Only
        // this color layer is inset by the four popup_inset dimensions.
        ColorDrawable colorDrawable = new ColorDrawable(0xBBFFFFFF & color);
        LayerDrawable bg = new LayerDrawable(new Drawable[] {colorDrawable, background});
        bg.setLayerInset(0,
                context.getResources().getDimensionPixelSize(R.dimen.popup_inset_left),
                context.getResources().getDimensionPixelSize(R.dimen.popup_inset_top),
                context.getResources().getDimensionPixelSize(R.dimen.popup_inset_right),
                context.getResources().getDimensionPixelSize(R.dimen.popup_inset_bottom)
                );
        return bg;
    }

    private int computeWidth(ColorLookup.Rgb rgbBackgroundColor, int popupColorCode) {
        ContrastColors.computeBackgroundColorInto(rgbBackgroundColor, popupColorCode, ContrastColors.ColorPreset.TEXT_ULTRA_BRIGHT, measureHolder);
        return measureHolder.color;
    }

    /**
     * Measures each row with unspecified specs and returns the widest, or 0 for an empty adapter.
     * A row view is reused as convertView while consecutive rows share a view type and is dropped
     * when the type changes. measureParent is created once and serves only as the inflation
     * parent.
     */
    private int measureMaxWidth(ListAdapter adapter) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int maxWidth = 0;
        View view = null;
        int type = 0;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            int positionType = adapter.getItemViewType(i);
            if (positionType != type) {
                type = positionType;
                view = null;
            }

            if (measureParent == null) {
                measureParent = new FrameLayout(context);
            }

            view = adapter.getView(i, view, measureParent);

            view.measure(widthMeasureSpec, heightMeasureSpec);

            maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
        }
        return maxWidth;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        popup.dismiss();

        // The position indexes the visible items, so the listener receives the same PopupItem
        // instance the caller supplied.
        listener.onItemSelected((PopupItem) adapter.getItem(position));
    }

    public interface ItemListener {
        public void onItemSelected(PopupItem item);
    }

    public static class PopupItem {
        /**
         * String resource id passed to TextView.setText; items with visible set to false are left
         * out on each re-filter.
         */
        public int label;
        public boolean visible = true;

        public PopupItem(int label) {
            this.label = label;
        }
    }

    private class ItemAdapter extends BaseAdapter {
        /**
         * visibleItems is rebuilt from allItems on every applyTextColor. allItems holds the
         * caller's list as given and is empty until setItems.
         */
        private List<PopupItem> visibleItems = com.google.api.client.util.Lists.newArrayList();
        private List<PopupItem> allItems = Collections.emptyList();
        private int textColor;

        @Override
        public int getCount() {
            return visibleItems.size();
        }

        @Override
        public Object getItem(int i) {
            return visibleItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            TextView item = (convertView == null) ? (TextView) inflater.inflate(R.layout.list_item, parent, false) : (TextView) convertView;
            item.setText(visibleItems.get(i).label);
            item.setTextColor(textColor);
            return item;
        }

        public void setItems(List<PopupItem> items) {
            allItems = items;
            // Rows are white until show() applies the computed color.
            applyTextColor(Color.WHITE);
        }

        public void applyTextColor(int color) {
            textColor = color;
            visibleItems.clear();
            for(PopupItem item : allItems) {
                if(item.visible) {
                    visibleItems.add(item);
                }
            }
            notifyDataSetChanged();
        }
    }
}

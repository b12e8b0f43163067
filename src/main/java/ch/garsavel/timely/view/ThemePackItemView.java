/*
 * One theme pack entry in a horizontal strip: a header button over a colored background, sized to
 * fit its themes. bind stores the pack and count, sets the width and shows the pack name on a
 * header that does not take clicks; incrementThemeCount and decrementThemeCount keep the width in
 * step with the count. updateBackground needs the header, background and drawables set, because it
 * reads the background color and builds the state drawable that setFocusT later retints.
 */
package ch.garsavel.timely.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import ch.garsavel.timely.tint.TintedStateListDrawable;
import ch.garsavel.timely.util.ColorUtils;
import ch.garsavel.timely.util.ThemeRegistry;

public class ThemePackItemView extends FrameLayout {
    Button headerButton;

    View background;

    /**
     * Null for the user's own themes; ThemePacksView finds the user entry by this null.
     */
    ThemeRegistry.Pack themePack;

    Drawable normalDrawable;
    Drawable pressedDrawable;
    int backgroundColor;
    private TintedStateListDrawable stateDrawable;
    private float focus;
    /**
     * Number of themes shown; it sets the width and can reach 0 through decrementThemeCount.
     */
    private int themeCount;

    int itemSize;
    int selectionPadding;
    int iconPadding;

    public ThemeRegistry.Pack getThemePack() {
        return themePack;
    }

    public int getNumberOfThemes() {
        return themeCount;
    }

    public ThemePackItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemePackItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ThemePackItemView(Context context) {
        this(context, null);
    }

    void updateBackground() {
        // The background must hold a ColorDrawable or the cast fails; its color is the base alpha
        // for setFocusT.
        backgroundColor = ((ColorDrawable) background.getBackground()).getColor();
        headerButton.setBackgroundDrawable(stateDrawable = createBackgroundDrawable());
    }

    private TintedStateListDrawable createBackgroundDrawable() {
        TintedStateListDrawable drawable = new TintedStateListDrawable();
        // Mutated so the color filters applied to it do not change other drawables sharing its
        // state.
        normalDrawable.mutate();

        int[] focus = { android.R.attr.state_focused };
        drawable.addState(focus, pressedDrawable);

        int[] pressed = { android.R.attr.state_pressed };
        drawable.addState(pressed, pressedDrawable);

        int[] unselected = {};
        drawable.addState(unselected, normalDrawable);

        drawable.setColorFilterFor(normalDrawable, new PorterDuffColorFilter(Color.argb(67, 255, 255, 255), PorterDuff.Mode.MULTIPLY));
        return drawable;
    }

    public void bind(ThemeRegistry.Pack pack, int numberOfThemes) {
        themeCount = numberOfThemes;
        updateLayoutWidth();

        themePack = pack;
        String packName = ThemeRegistry.packName(getContext(), pack);
        headerButton.setText(packName);
        headerButton.setClickable(false);
    }

    private void updateLayoutWidth() {
        // Layout params must already be set, since their width is overwritten here.
        ViewGroup.LayoutParams params = getLayoutParams();
        // item spacing and padding around the item
        params.width = (int) (themeCount * (itemSize + selectionPadding*2));
        setLayoutParams(params);
    }

    public void setFocusT(float f) {
        this.focus = f;

        // Scales alpha linearly with f: 0 keeps it, 0.5 doubles it, e.g. alpha 64 becomes 128.
        // updateBackground must have run first so stateDrawable is set.
        float viewCoefficient = (f*2+1);
        int bgAlpha = (int) (Color.alpha(backgroundColor) * viewCoefficient);

        int bgColor = ColorUtils.withAlpha(backgroundColor, bgAlpha);
        background.setBackgroundColor(bgColor);
        // The header filter alpha is bgAlpha / 128 * 255, e.g. bgAlpha 64 gives 127 and 128 gives
        // 255.
        stateDrawable.setColorFilterFor(normalDrawable,
                new PorterDuffColorFilter(Color.argb((int) (bgAlpha / 128f * 255f), 255, 255, 255), PorterDuff.Mode.MULTIPLY));
    }

    public Button getThemeHeaderButton() {
        return headerButton;
    }

    public void incrementThemeCount() {
        themeCount++;
        updateLayoutWidth();
    }

    public void decrementThemeCount() {
        themeCount--;
        updateLayoutWidth();
    }

}

/*
 * Horizontal strip of theme pack items and padding items inflated from layouts. Index 1 is
 * special: a pack item with a null pack there is the user's theme entry. addUserTheme either
 * creates it at index 1 or increments its count, and removeUserTheme decrements it and removes it
 * and the next child once empty. On API 16 and later each add or remove first installs a layout
 * transition that animates size changes, delayed after a removal.
 */
package ch.garsavel.timely.view;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ch.garsavel.timely.R;
import ch.garsavel.timely.util.ThemeRegistry;

public class ThemePacksView extends LinearLayout {
	/**
	 * System inflater cached at construction and used for each added item.
	 */
	LayoutInflater inflater;

	public ThemePacksView(Context context) {
		this(context, null);
	}

	public ThemePacksView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    private void setLayoutTransitionIfSupported(boolean fromAddition) {
        // Below API 16 no transition is installed, so changes are not animated.
        if (Build.VERSION.SDK_INT >= 16) {
            setLayoutTransitions(fromAddition);
        }
    }

    @TargetApi(16)
    private void setLayoutTransitions(boolean fromAddition) {
        LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.CHANGING);

        // delay the transition if it is due to a removal
        if (!fromAddition) {
            // Delays size-change animation by one full changing duration, e.g. a 300 ms duration
            // starts after 300 ms.
            transition.setStartDelay(LayoutTransition.CHANGING, transition.getDuration(LayoutTransition.CHANGING));
        }
        setLayoutTransition(transition);
    }

    public void addThemePack(ThemeRegistry.Pack pack, int themeCount, boolean animate) {
		// Inflated with this as parent but not attached, so the item has layout params before bind
		// reads them.
		ThemePackItemView item = (ThemePackItemView) inflater.inflate(R.layout.theme_pack_item, this, false);
        item.bind(pack, themeCount);
        if (animate) {
            // Animated additions go to index 1, the slot getUserThemesView checks, keeping child 0
            // first.
            addView(item, 1);
        } else {
            addView(item);
        }
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

	}

    public void addPaddingItem(int padding, boolean animateIfPossible) {
        View item = inflater.inflate(R.layout.padding_item, this, false);
        ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
        // Only the width is overridden, in pixels as given.
        layoutParams.width = padding;
        item.setLayoutParams(layoutParams);
        if (!animateIfPossible) {
            addView(item);
        } else {
            addView(item, 1);
        }
    }

    public boolean addUserTheme() {
        // The transition is set before the children change, so the addition animates.
        setLayoutTransitionIfSupported(true);

        ThemePackItemView themesView = getUserThemesView();
        if (themesView == null) {
            // Returns true only when a new user entry, holding one theme, was created.
            addThemePack(null, 1, true);
            return true;
        } else {
            themesView.incrementThemeCount();
            return false;
        }
    }

    public void removeUserTheme() {
        setLayoutTransitionIfSupported(false);

        ThemePackItemView themesView = getUserThemesView();
        if (themesView != null) {
            themesView.decrementThemeCount();
            // When empty, the first removal at index 1 shifts the next child into index 1, so the
            // second removal takes it.
            if (themesView.getNumberOfThemes() == 0) {
                // remove theme pane
                removeViewAt(1);
                // remove padding item
                removeViewAt(1);
            }
        }
    }

    private ThemePackItemView getUserThemesView() {
        // Null when there is no child at 1, it is not a pack item, or it holds a real pack.
        View child = getChildAt(1);
        if (!(child instanceof ThemePackItemView)) {
            return null;
        }
        ThemePackItemView themesView = (ThemePackItemView) child;
        if (themesView.getThemePack() == null) {
            return themesView;
        }
        return null;
    }

    public boolean hasUserTheme() {
        return getUserThemesView() != null;
    }

    public int getNumberOfUserThemes() {
        ThemePackItemView view = getUserThemesView();
        // Counts 0 when no user entry exists.
        return view != null ? view.getNumberOfThemes() : 0;
    }
}

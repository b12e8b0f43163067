/*
 * Theme pack item variant that reads sizes, paddings and header drawables from resources in each
 * constructor. On the first onFinishInflate it looks up the header button and background and
 * builds the background drawables. Construction finishes before inflation does, so
 * updateBackground finds the drawables loaded.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.Button;

import ch.garsavel.timely.R;

public final class ThemePackItemView_ extends ThemePackItemView {
    private Context context;
    private boolean initialized = false;

    private void initResources() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
        }
        Resources resources = context.getResources();
        iconPadding = resources.getDimensionPixelSize(R.dimen.theme_pack_icon_padding);
        selectionPadding = resources.getDimensionPixelSize(R.dimen.theme_selection_padding);
        // These pixel sizes feed the width formula, so they must be set before bind.
        itemSize = resources.getDimensionPixelSize(R.dimen.theme_selection_item_size);

        pressedDrawable = resources.getDrawable(R.drawable.theme_header_pressed);
        normalDrawable = resources.getDrawable(R.drawable.theme_header_pressed);
    }

    @Override
    public void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            initViews();
        }
        super.onFinishInflate();
    }

    private void initViews() {
        headerButton = (Button) findViewById(R.id.theme_header_name);
        background = findViewById(R.id.theme_pack_background);
        // Runs after both lookups, since it reads the background color and sets the header's
        // background.
        updateBackground();
    }

    public ThemePackItemView_(Context context) {
        super(context);
        initResources();
    }

    public ThemePackItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

    public ThemePackItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initResources();
    }

}

/*
 * Tablet tab bar variant that reads the indicator height from resources in each constructor, so it
 * is set before any draw. On first inflation it binds the three separators and three tab buttons,
 * then mutates the icons.
 */
package ch.garsavel.timely.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import ch.garsavel.timely.R;

public final class TabViewTablet_ extends TabViewTablet {
    private Context context;
    private boolean initialized = false;

    private void initResources() {
        context = getContext();
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
        }
        // Converted to whole pixels, so onDraw can use it directly as the strip height.
        indicatorHeight = context.getResources().getDimensionPixelSize(R.dimen.tab_indicator_height);
    }

    private void initSeparators() {
        firstSeparator = findViewById(R.id.first_separator);
        thirdSeparator = findViewById(R.id.third_separator);
        secondSeparator = findViewById(R.id.second_separator);
        secondTabButton = (ImageButton) findViewById(R.id.middleButton);
        thirdTabButton = (ImageButton) findViewById(R.id.rightButton);
        firstTabButton = (ImageButton) findViewById(R.id.leftButton);
        mutateIcons();
    }

    @Override
    public void onFinishInflate() {
        // Binding runs before super.onFinishInflate, so the separators and buttons are already set
        // when the superclass handler runs.
        if (!initialized) {
            initialized = true;
            initSeparators();
        }
        super.onFinishInflate();
    }

    public TabViewTablet_(Context context) {
        super(context);
        initResources();
    }

    public TabViewTablet_(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources();
    }

}

/*
 * Binds the three tab buttons from the inflated layout the first time inflation finishes, and
 * mutates their icons, before the superclass's own onFinishInflate handling runs.
 */
package ch.garsavel.timely.view;

import android.widget.ImageButton;

import ch.garsavel.timely.R;

public final class TabViewBase_ extends TabViewBase {
    private boolean initialized;

    @Override
    public void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            initButtons();
        }
        super.onFinishInflate();
    }

    private void initButtons() {
        secondTabButton = (ImageButton) findViewById(R.id.middleButton);
        firstTabButton = (ImageButton) findViewById(R.id.leftButton);
        thirdTabButton = (ImageButton) findViewById(R.id.rightButton);
        mutateIcons();
    }

    protected TabViewBase_() {
        super(null);
    }

}

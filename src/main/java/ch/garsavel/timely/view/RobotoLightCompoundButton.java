/*
 * Compound button with an injectable cache field and one protected constructor that passes a null
 * context to its superclass.
 */
package ch.garsavel.timely.view;

import android.widget.CompoundButton;

import ch.garsavel.timely.cache.Cache;

import javax.inject.Inject;

public class RobotoLightCompoundButton extends CompoundButton {

    @Inject
    Cache cache;

    protected RobotoLightCompoundButton() {
        super(null);
    }
}

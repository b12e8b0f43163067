/*
 * ImageView subclass whose only constructor is protected and passes a null context.
 */
package ch.garsavel.timely.view;

import android.widget.ImageView;

public class InjectableImageView extends ImageView {
    protected InjectableImageView() {
        super(null);
    }
}
